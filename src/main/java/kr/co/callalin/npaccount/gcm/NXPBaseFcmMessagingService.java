package kr.co.callalin.npaccount.gcm;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.callalin.platform.ui.push.NUIBaseFcmMessagingServiceImpl;
import com.callalin.platform.ui.push.model.NUINotificationMessage;

/**
 * 알림(Push 메시지)을 받기 위해 FirebaseMessagingService를 오버라이딩하여 구현합니다.
 */
@Deprecated
public class NXPBaseFcmMessagingService extends FirebaseMessagingService {
    /**
     * All push handling is delegated to this shared implementation; the service only forwards
     * calls.
     */
    private final NUIBaseFcmMessagingServiceImpl serviceImpl = new NUIBaseFcmMessagingServiceImpl();

    /**
     * 앱의 새로운 푸시 토큰이 생성됐을 때 실행됩니다. 처리는 serviceImpl에 위임합니다.
     *
     * @param token 새로운 푸시 토큰.
     */
    @Deprecated
    @Override
    public void onNewToken(String token) {
        // The superclass is called first, then the token is passed on with the application context
        // rather than the service itself.
        super.onNewToken(token);
        serviceImpl.onNewToken(getApplicationContext(), token);
    }

    /**
     * 앱에 푸시 메시지 도착 시 실행됩니다. 처리는 serviceImpl에 위임합니다.
     *
     * @param remoteMessage FCM 구조에 맞춰진 서버로부터 온 메시지.
     */
    @Deprecated
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The superclass is not called here; every incoming message goes straight to serviceImpl.
        serviceImpl.onMessageReceived(getApplicationContext(), remoteMessage);
    }


    /**
     * 번들로부터 알림 메시지를 만들어 로컬 푸시로 처리합니다.
     *
     * @param context
     * @param bundle  알림 데이터가 담긴 번들입니다.
     */
    @Deprecated
    public void onLocalPush(Context context, Bundle bundle) {
        // The notification message is built from the same bundle and context that are forwarded,
        // so both must describe the same push.
        serviceImpl.onLocalPush(context, bundle, NUINotificationMessage.Companion.from(context, bundle));
    }
}
