package com.callalin.mod.adpf;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * This registers with PowerManager for thermal status changes and passes each one to one client
 * listener through a single-thread executor.
 */
public class AndroidThermalManager implements PowerManager.OnThermalStatusChangedListener
{
    /**
     * This is static and shared by all instances. It is set once, by the first construction.
     */
    private static PowerManager manager;

    public static boolean isSupportHeadroom = false;

    public boolean isInitialized = false;

    private Executor executor = null;

    private AndroidThermalInterface thermalListener = null;

    private boolean listenerAdded = false;

    AndroidThermalManager()
    {
        InitPowerManager();

        // If PowerManager is unavailable, every method does nothing and the executor stays null.
        isInitialized = (manager != null);

        if(isInitialized)
        {
            executor = Executors.newSingleThreadExecutor();
            // The listener is registered immediately, so a new instance is already receiving
            // events.
            onResume();
        }
    }

    private static void InitPowerManager()
    {
        if(manager == null)
        {
            manager = (PowerManager)UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            if(manager == null)
            {
                Log.e(AndroidAdaptivePerformance.TAG, "PowerManager is null.");
                return;
            }

            // The flag is set to true only after a probe call does not throw, on API 30 and above.
            isSupportHeadroom = false;

            //thermal headroom 을 사용할 수 있는 디바이스는 제한적이다 Android 11이상이고 AOSP 기반의 기기에서만 지원된다한다 그래서 exception 처리로 분기한다
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                try
                {
                    manager.getThermalHeadroom(0);
                }
                catch (Exception e)
                {
                    Log.e(AndroidAdaptivePerformance.TAG, "The device is not support \"getThermalHeadroom\".");
                    return;
                }
                isSupportHeadroom = true;
            }
        }
    }

    //Headroom 값을 반환한다  1.0~0.0까지 떨어진다. 1.0에 가까울수록 aggressive한 mitigation이 행해진다. 그렇기에 1.0은 thermal status throttled 상태에 가깝고
    //0.0에 가까울수록 unthrottled 상태에 가깝다.
    //기기의 thermal sensor로부터 얻어온 온도정보와 기기가 온도에따라 조절할 throttle 값을 알고 있는 상태에서 값을 계산한다.
    //예측치에 대한 것이기에 현재 기기의 온도정보와 thermal status와 일치하지 않을 수 있다. 따라서 사용자의 편의성에 직접적으로 영향을 주는곳에서 사용하는것은 비 권장한다.
    //지원하지 않거나 값을 얻을 수 없으면 -1.0을 반환한다.
    public float getThermalHeadroom()
    {
        // This returns -1.0f when there is no manager, when headroom is not supported, or when the
        // value is NaN.
        if (manager == null)
        {
            Log.e(AndroidAdaptivePerformance.TAG,"PowerManager is null.");
            return -1.0f;
        }

        if(!isSupportHeadroom)
        {
            return -1.0f;
        }

        //0~60초의 예측을 할 수 있다. 해당 기능은 실시간이 아니다.
        float headroom = manager.getThermalHeadroom(0);

        if(Float.isNaN(headroom))
        {
            return -1.0f;
        }

        return headroom;
    }

    public void SetThermalListener(AndroidThermalInterface listener)
    {
        thermalListener = listener;
    }

    public void UnsetThermalListener()
    {
        thermalListener = null;
    }

    @Override
    protected void finalize() {
        // 등록된 thermal 상태 리스너를 해제한다.
        onPause();
    }

    @Override
    public void onThermalStatusChanged(int status)
    {
        // thermalListener is read without synchronization. The runnable below checks it again
        // before calling it.
        if (thermalListener == null || !isInitialized)
        {
            return;
        }

        Runnable callback = new Runnable() {
            @Override
            public void run() {
                if (thermalListener == null)
                {
                    //만약 Task가 실제 실행되기까지의 딜레이 동안 클라이언트가 등록된 콜백을 지운다면 null인 콜백에 접근할 수 있기에
                    //한번 더 체크
                    return;
                }

                thermalListener.OnThermalStatusChanged(status);
            }
        };

        // The single thread keeps the order of events. The client callback never blocks the system
        // callback thread.
        executor.execute(callback);
    }

    public void onResume() {
        // The listenerAdded flag keeps onResume from registering twice and onPause from removing a
        // listener that was never added.
        if (!isInitialized || listenerAdded)
        {
            return;
        }

        manager.addThermalStatusListener(this);
        listenerAdded = true;
    }

    public void onPause() {
        if (!isInitialized || !listenerAdded)
        {
            return;
        }

        manager.removeThermalStatusListener(this);
        listenerAdded = false;
    }
}
