/*
 * Builds an Info_User log whose body comes entirely from the user-info singleton, with a fixed
 * priority of 2. createLogBody returns false, leaving no body set, when the singleton reports no
 * data or its assembled map is null.
 */
package com.callalin.datasdk.log;

import com.callalin.datasdk.feature.infouser.NPAInfoUser;
import com.callalin.datasdk.util.NPALogger;

import java.util.HashMap;
import java.util.Map;

public class NPAInfoUserLog extends NXPLog {
    private String infoUserKey;
    private Object infoUserValue;

    public NPAInfoUserLog() {
        super(true, "Info_User", 2);
    }

    @Override
    public boolean createLogBody() {
        NPALogger.i("setLogBody in NxInfoUserLog");

        NPAInfoUser npaInfoUser = NPAInfoUser.getInstance();

        if (npaInfoUser.isEmptyInfoUserData()) {
            NPALogger.d("Info User Body is empty. Unable to create Info_User Log.");
            return false;
        }

        Map<String, Object> data = npaInfoUser.makeUpInfoUser();

        if (data == null)
            return false;

        // Copies the map, so later changes to the map the singleton returned do not alter this
        // log's body.
        super.setLogBody(new HashMap<>(data));
        return true;
    }

    public String getInfoUserKey() {
        return infoUserKey;
    }

    public void setInfoUserKey(String infoUserKey) {
        this.infoUserKey = infoUserKey;
    }

    public Object getInfoUserValue() {
        return infoUserValue;
    }

    public void setInfoUserValue(Object infoUserValue) {
        this.infoUserValue = infoUserValue;
    }

}
