/*
 * Wraps one PerformanceHintManager session per thread, cached in a static map keyed by kernel
 * thread id, so repeated GetSession calls on a thread return the same object. GetSession returns
 * null below API 31, when the hint service can't be obtained, or when no session is created. The
 * first session starts with a 16,666,666 ns target. The service is fetched lazily from
 * UnityPlayer.currentActivity, so an activity must exist before the first call.
 */
package com.callalin.mod.adpf;

import android.content.Context;
import android.os.Build;
import android.os.PerformanceHintManager;
import android.os.Process;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import j$.util.concurrent.ConcurrentHashMap;

public class AndroidAdaptivePerformance {
    protected final static String TAG = "MODAndroidADPF";
    //세션은 쓰레드 별로 개별적으로 생성해야 한다. 쓰레드의 tid를 키값으로 하여 session을 보관하는 딕셔너리이다.
    private static final ConcurrentHashMap<Integer, AndroidAdaptivePerformance> sessions = new ConcurrentHashMap<>();

    /**
     * Shared by all instances and set lazily; a null result is fetched again on the next
     * GetSession.
     */
    private static PerformanceHintManager hintManager = null;

    /**
     * Set to null by CloseSession, after which every later report or close call returns early.
     */
    private PerformanceHintManager.Session session;

    //현재 쓰레드의 Session을 연다. 이미 열려있는 쓰레드라면 기존 Session을 반환한다
    public static AndroidAdaptivePerformance GetSession()
    {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
        {
            Log.i(TAG, "PerformanceHintManager doesn't support below Android 11 version.");
            return null;
        }

        int tid = GetCurrentThreadTid();

        if(sessions.containsKey(tid))
        {
            Log.w(TAG, "Initialized the Hint session twice or more on same thread.");
            return sessions.get(tid);
        }

        int[] tids = { tid }; //현재 쓰레드 하나만 대상으로 한다

        if (hintManager == null)
        {
            InitHintManager();
        }

        if (hintManager == null)
        {
            Log.w(TAG, "Failed Initialized the hintManager.");
            return null;
        }

        //초기 목표 작업 시간은 약 16.67ms(60fps)이다
        PerformanceHintManager.Session session = hintManager.createHintSession(tids, 16666666L);
        if (session == null)
        {
            Log.w(TAG, "Failed Initialized Session.");
            return null;
        }

        AndroidAdaptivePerformance newASP = new AndroidAdaptivePerformance(session);
        sessions.put(tid, newASP);
        return newASP;
    }

    private static void InitHintManager()
    {
        hintManager = (PerformanceHintManager)UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.PERFORMANCE_HINT_SERVICE);
    }

    public static int GetCurrentThreadTid() {
        return Process.myTid();
    }

    private AndroidAdaptivePerformance(PerformanceHintManager.Session session) {
        this.session = session;
    }

    //세션을 닫는다.
    public void CloseSession()
    {
        if (session == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
        {
            return;
        }

        // The map entry removed belongs to the calling thread, so call this on the thread that
        // opened the session.
        int tid = Process.myTid();

        session.close();
        session = null;

        sessions.remove(tid);
    }

    @Override
    protected void finalize() {
        // 세션이 아직 열려있다면 닫는다. CloseSession 내부에서 null 체크를 하므로 중복 호출되어도 안전하다.
        CloseSession();
    }

    //이전 프레임에서의 작업에 좌우되는 측정값을 넘긴다
    public void reportWorkDuration(long actualWorkDuration, long targetWorkDuration)
    {
        if (session == null || actualWorkDuration <= 0 || targetWorkDuration <= 0)
        {
            return;
        }

        // Durations are in nanoseconds. With a target of 16,666,666, an actual of 20,000,000
        // reports a frame over budget, and passing 33,333,333 as the target moves it to 30 fps.
        session.reportActualWorkDuration(actualWorkDuration);
        session.updateTargetWorkDuration(targetWorkDuration);
    }

}
