/*
 * Static wrapper over the sperf performance SDK. Init sets up the SDK once and caches its
 * PerformanceManager, and the request methods build CustomParams and start them on it. SetBigCore
 * and SetCpuLevel log and return when Init hasn't succeeded, Stop just returns, and SetDebugMode
 * doesn't go through pm.
 */
package com.callalin.mod.adpf;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class SamsungPerformanceManager {
    private static com.samsung.sdk.sperf.PerformanceManager pm;

    public static boolean Init()
    {
        if (pm == null)
        {
            if (!com.samsung.sdk.sperf.SPerf.initialize(UnityPlayer.currentActivity.getApplicationContext()))
            {
                Log.i(AndroidAdaptivePerformance.TAG, "Samsung Performance Manager initialize failed.");
                return false;
            }

            // pm stays null if either step fails, so a later Init tries again.
            pm = com.samsung.sdk.sperf.PerformanceManager.getInstance();
            if (pm == null) {
                return false;
            }
        }

        return true;
    }

    public static void SetDebugMode(boolean b)
    {
        com.samsung.sdk.sperf.SPerf.setDebugModeEnabled(b);
    }

    public static void SetBigCore(boolean bSet)
    {
        if(pm == null)
        {
            Log.e(AndroidAdaptivePerformance.TAG, "Performance Manager is null");
            return;
        }

        com.samsung.sdk.sperf.CustomParams params = new com.samsung.sdk.sperf.CustomParams();
        // Only the value differs between the branches: 1 when bSet is true, 0 otherwise.
        if(bSet)
        {
            params.add(8,1, 0);
        }
        else
        {
            params.add(8,0, 0);
        }
        pm.start(params);
    }

    public static void SetCpuLevel(int level)
    {
        if(pm == null)
        {
            Log.e(AndroidAdaptivePerformance.TAG, "Performance Manager is null");
            return;
        }

        // Clamped to 0..4; for example, 7 becomes 4 and -2 becomes 0.
        int setLevel = level;

        //0~4 범위로 제한한다
        if(level < 0)
        {
            setLevel = 0;
        }
        if(level > 4)
        {
            setLevel = 4;
        }

        com.samsung.sdk.sperf.CustomParams params = new com.samsung.sdk.sperf.CustomParams();
        // The same clamped level goes to all four parameter keys in one start call.
        params.add(0, setLevel, 0);
        params.add(4, setLevel, 0);
        params.add(1, setLevel, 0);
        params.add(5, setLevel, 0);
        pm.start(params);
    }

    public static void Stop()
    {
        if(pm == null)
        {
            return;
        }

        //해당 메소드는 최상위 priority를 가지지 않는다 기존 boost계열 동작들을 중지하고, 최하위 상태로 만든다.
        //그렇기에 디바이스의 초기 CPU 상태가 하위 에너지 프로파일을 가지고 있을 수 있으므로 해당 메소드의 호출을 조심해야한다.
        pm.stop();
    }
}
