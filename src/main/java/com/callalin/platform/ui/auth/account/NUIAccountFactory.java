/*
 * Picks the account implementation for an authentication environment and hands it the current
 * session from the session manager singleton. TPA and KRPC share one implementation, and any other
 * environment yields null, so callers must check the result.
 */
package com.callalin.platform.ui.auth.account;

import android.content.Context;

import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NUIAccountFactory {

    public static NUIAccount getAccount(Context context, NXPAuthenticationEnvironment type) {
        NXToySession session = NXToySessionManager.getInstance().getSession();
        switch (type) {
            case TPA:
            case KRPC:
                return new NUIKrpcAccount(context, session);
            case MINTROCKET:
                return new NUIMintRocketAccount(context, session);
            case ARENA:
                return new NUIArenaAccount(context, session);
        }

        return null;
    }
}
