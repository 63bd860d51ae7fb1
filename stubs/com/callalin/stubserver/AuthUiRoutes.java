/*
 * Part of the stand-in for the game's servers: the sign-in UI's calls (logout, account deletion,
 * guest data restore with a backup code). Each is a bolt route of CoreRoutes, so it checks the
 * user's token and answers in the SDK's own encryption. A logged-out user's token stops being
 * current, as on the servers; a backup code restores the guest it was issued for, once.
 */
package com.callalin.stubserver;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AuthUiRoutes {
    public static final String LOGOUT = "/sdk/logoutSVC.nx";
    public static final String DELETE_ACCOUNT = "/sdk/deleteAccount.nx";
    public static final String VALIDATE_BACKUP_CODE = "/sdk/validateMGToken.nx";
    public static final String RESTORE = "/sdk/migration.nx";

    /** The servers' answer to a backup code they never issued. */
    public static final int INVALID_BACKUP_CODE = 2516;

    private final Map<String, Long> backupCodes = new ConcurrentHashMap<>();

    private AuthUiRoutes() {
    }

    public static AuthUiRoutes install(CoreRoutes core) {
        AuthUiRoutes routes = new AuthUiRoutes();
        core.bolt(LOGOUT, CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN, (call, body) -> {
            core.expireToken(CoreRoutes.npsn(call));
            return CoreRoutes.success();
        }, true);
        core.bolt(DELETE_ACCOUNT, CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN,
                (call, body) -> CoreRoutes.success(), true);
        core.bolt(VALIDATE_BACKUP_CODE, CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN,
                (call, body) -> routes.backupCodes.containsKey(body.optString("mgToken"))
                        ? CoreRoutes.success()
                        : CoreRoutes.error(INVALID_BACKUP_CODE, "Invalid backup code."), true);
        core.bolt(RESTORE, CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN, (call, body) -> {
            Long npsn = routes.backupCodes.remove(body.optString("mgToken"));
            if (npsn == null) {
                return CoreRoutes.error(INVALID_BACKUP_CODE, "Invalid backup code.");
            }
            String token = UUID.randomUUID().toString();
            core.addUser(npsn, token);
            return CoreRoutes.success().put("result", new JSONObject()
                    .put("guid", String.valueOf(npsn)).put("npToken", token).put("npsn", npsn));
        }, true);
        return routes;
    }

    /** A guest's data backed up under the code. */
    public void backUp(String code, long npsn) {
        backupCodes.put(code, npsn);
    }
}
