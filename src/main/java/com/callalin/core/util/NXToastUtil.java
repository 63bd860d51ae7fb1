/*
 * Shows toasts one after another on the main thread by posting each one behind the toasts still
 * pending.
 */
package com.callalin.core.util;

import android.content.Context;
import android.widget.Toast;

import com.callalin.core_ktx.core.utils.NXPActivityUtil;

public class NXToastUtil {

    private static final int SHORT_DELAY = 2600;
    private static final int LONG_DELAY = 4100;
    /**
     * Total delay queued ahead of the next toast. Three quick short calls post at 0, 2600 and 5200
     * ms.
     */
    private static long delayMillis = 0;
    public static void show(final Context context, final CharSequence message) {
        /*
         * 이 함수는 입력받은 context의 ApplicationContext 기반으로 Toast 메시지를 출력한다
         */
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static synchronized void show(final Context context, final CharSequence message, final int duration) {
        if(context == null) return;

        int delay;

        if(duration == Toast.LENGTH_LONG) {
            delay = LONG_DELAY;
        } else {
            delay = SHORT_DELAY;
        }

        NXPActivityUtil.INSTANCE.getMainHandler().postDelayed(()->{
            Toast.makeText(context.getApplicationContext(), message, duration).show();
            delayMillis-=delay;
        }, delayMillis);
        // Added after posting, so this toast waits only for earlier ones. The runnable subtracts
        // the same amount once it shows.
        delayMillis+= delay;
    }

}
