// Stand-in for the Kakao game SDK (com.kakaogame, not served): only the members the app calls.
package com.kakaogame.core;

import com.kakaogame.KGSessionForCustomUI;

public class CoreManager {
    private static final CoreManager INSTANCE = new CoreManager();

    public static CoreManager getInstance() {
        return INSTANCE;
    }

    public void logout() {
        KGSessionForCustomUI.logout(null, result -> { });
    }
}
