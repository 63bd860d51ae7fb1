/*
 * Adapts the Ngsm game security library to the NPNexonGameSecurity interface. The constructor
 * checks that the Ngsm class can be found and throws ClassNotFoundException if it cannot, so an
 * instance only exists when the library is on the classpath. Lifecycle calls go straight to the
 * Ngsm singleton. initialize and run pass the library's NgsmResult on to a Kotlin callback as a
 * success flag, a response code and a message. getNgsToken uses the current session to look up a
 * token and reports either the token or a localized error to the listener.
 */
package kr.co.callalin.npaccount.security;

import android.app.Activity;
import android.content.Context;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.ngsm.Ngsm;
import com.callalin.ngsm.NgsmResult;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.lang.reflect.Method;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import kr.co.callalin.npaccount.listener.NPNgsListener;
import kr.co.callalin.npaccount.listener.NXPGetNgsmTokenListener;
import kr.co.callalin.npaccount.security.ngsm.result.NXPGetNgsmTokenResult;

@ExcludeFromDocs
public class NXPNgsm implements NPNexonGameSecurity {
    /**
     * These are sentinel strings that GetNgsmToken can return in place of a token. getNgsToken
     * maps each one to its own NXToyErrorCode and localized message.
     */
    private final String ERROR_NGSM_TOKEN_INVALID_USER = "E5000";
    private final String ERROR_NGSM_TOKEN_NOT_EXIST = "E5001";
    private final String ERROR_NGSM_TOKEN_VERIFY_NOT_COMPLETED = "E5002";

    /**
     * Passing false to Class.forName loads Ngsm without running its static initializers, so the
     * constructor only checks that the class is present.
     */
    public NXPNgsm() throws ClassNotFoundException{
        //---------------------------------------------
        // check ngsm
        //---------------------------------------------
        // ngsm이 런타임에 존재하지 않을 수도 있으므로 NXPNgsm 생성 시 ngsm 존재 여부를 체크함.
        // 없다면 ClassNotFoundException이 발생함.
        Class.forName("com.callalin.ngsm.Ngsm", false, getClass().getClassLoader());
    }

    @Override
    public void onResume() {
        Ngsm.getInst().ngsmResume();
    }

    @Override
    public void onPause() {
        Ngsm.getInst().ngsmPause();
    }

    @Override
    public void initialize(Activity activity, int toyBiGameId, final Function3<? super Boolean, ? super Integer, ? super String, Unit> finished) {
        ToyLog.it(NXToyIntegrationTestCode.UseNGSM, "initialize ngsm. native version:" + Ngsm.getInst().getNativeVersion());
        // finished is called only from inside the Ngsm callback, with isSuccess, getResponse and
        // getMessage passed in that order.
        Ngsm.getInst().ngsmInit(activity, toyBiGameId, (NgsmResult ngsmResult) -> {
            ToyLog.d("ngsmInit completed. response:" + ngsmResult.getResponse() + ", message:" + ngsmResult.getMessage());
            finished.invoke( ngsmResult.isSuccess(), ngsmResult.getResponse(), ngsmResult.getMessage());
        });
    }

    @Override
    public void setNgsDetect(NPNgsListener npNgsListener) {

    }

    @Override
    public void run(String ngsmCode, String nexonSn, final Function3<? super Boolean, ? super Integer, ? super String, Unit> finished) {
        // This works the same way as initialize: the Ngsm result is logged, then passed on
        // unchanged to finished.
        Ngsm.getInst().ngsmRun(ngsmCode, nexonSn, (NgsmResult ngsmResult) -> {
            ToyLog.d("ngsmRun completed. response:" + ngsmResult.getResponse() + ", message:" + ngsmResult.getMessage());
            finished.invoke(ngsmResult.isSuccess(), ngsmResult.getResponse(), ngsmResult.getMessage());
        });
    }

    @Override
    public void getNgsToken(Context context, final NXPGetNgsmTokenListener listener){
        final NXPGetNgsmTokenResult nxpGetNgsmTokenResult = new NXPGetNgsmTokenResult();
        // The not-logged-in branch reports its error and returns early. Every other path,
        // including exceptions, falls through to the single onResult call at the end.
        try {
            NXToySession session = NXToySessionManager.getInstance().getSession();
            if (session.getType() == NXToyLoginType.LoginTypeNotLogined.getValue()) {
                nxpGetNgsmTokenResult.errorCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode();
                nxpGetNgsmTokenResult.errorDetail = NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail);
                listener.onResult(nxpGetNgsmTokenResult);
                return;
            }

            Class<?> ngsmClass = Class.forName("com.callalin.ngsm.Ngsm");
            // GetNgsmToken is looked up by reflection with two String parameters. If the Ngsm
            // library has no such method, getMethod throws NoSuchMethodException, and the catch
            // below reports it as feature-not-supported.
            final Method getNgsmTokenMethod = ngsmClass.getMethod("GetNgsmToken", new Class<?>[]{String.class, String.class});
            final String clientId = session.getNpaCode();
            final String userId = session.getUserId();
            final String token = (String) getNgsmTokenMethod.invoke(Ngsm.getInst(), clientId, NXStringUtil.getOrEmpty(userId));

            if (ERROR_NGSM_TOKEN_INVALID_USER.equals(token)) {
                nxpGetNgsmTokenResult.errorCode = NXToyErrorCode.NGSM_INVALID_USER.getCode();
                nxpGetNgsmTokenResult.errorDetail = NUILocaleManager.localizedContext(context).getString(com.callalin.platform.ui.R.string.ngsm_invalid_user);
            } else if (ERROR_NGSM_TOKEN_NOT_EXIST.equals(token)) {
                nxpGetNgsmTokenResult.errorCode = NXToyErrorCode.NGSM_TOKEN_NOT_EXIST.getCode();
                nxpGetNgsmTokenResult.errorDetail = NUILocaleManager.localizedContext(context).getString(com.callalin.platform.ui.R.string.ngsm_token_not_exist);
            } else if (ERROR_NGSM_TOKEN_VERIFY_NOT_COMPLETED.equals(token)) {
                nxpGetNgsmTokenResult.errorCode = NXToyErrorCode.NGSM_TOKEN_VERIFY_NOT_COMPLETED.getCode();
                nxpGetNgsmTokenResult.errorDetail = NUILocaleManager.localizedContext(context).getString(com.callalin.platform.ui.R.string.ngsm_token_verify_not_completed);
            } else {
                // Any value that matches none of the three sentinels, including null, is taken as
                // the token. For example, "E5001" becomes NGSM_TOKEN_NOT_EXIST, while any other
                // string is stored here as the token.
                nxpGetNgsmTokenResult.result.ngsmToken = token;
            }
        }catch (Exception e){
            ToyLog.dd("getNgsmToken exception : " + e.toString());
            // Every exception thrown in the try is reported as NGSM_FEATURE_NOT_SUPPORTED with its
            // localized text. This covers the session lookup, the reflective lookup, the invoked
            // method and the string lookups.
            nxpGetNgsmTokenResult.errorCode = NXToyErrorCode.NGSM_FEATURE_NOT_SUPPORTED.getCode();
            nxpGetNgsmTokenResult.errorDetail = NUILocaleManager.localizedContext(context).getString(com.callalin.platform.ui.R.string.ngsm_feature_not_supported);
        }
        listener.onResult(nxpGetNgsmTokenResult);
    }
}
