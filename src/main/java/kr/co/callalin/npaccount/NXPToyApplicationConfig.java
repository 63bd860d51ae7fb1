/*
 * Application settings in which a service key set at runtime overrides the configured service key,
 * service ID, client ID and game ID. setServiceKey splits the key into its three parts. Each
 * getter returns its own field when set and otherwise falls back to the inherited value.
 */
package kr.co.callalin.npaccount;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.android.NXPContextInterface;
import com.callalin.core.android.NXPDefaultApplicationConfig;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXToyApplicationInfoUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * 앱의 설정값
 */
@ExcludeFromDocs
public class NXPToyApplicationConfig extends NXPDefaultApplicationConfig {
    private String serviceKey;
    private String serviceId;
    private String clientId;
    private String gameId;

    public NXPToyApplicationConfig(NXPContextInterface contextInterface) {
        super(contextInterface);
    }

    /**
     * Binds to the NXPApplicationManager singleton as the context source.
     */
    private NXPToyApplicationConfig() {
        super(NXPApplicationManager.getInstance());
    }

    @Override
    public String getServiceKey() {
        // Stays null until setServiceKey succeeds, so the inherited value is used until then.
        if (serviceKey == null) {
            return super.getServiceKey();
        }
        return serviceKey;
    }

    @Override
    public String getServiceId() {
        if (serviceId == null) {
            return super.getServiceId();
        }
        return serviceId;
    }

    @Override
    public String getClientId() {
        if (clientId == null) {
            return super.getClientId();
        }
        return clientId;
    }

    @Override
    public String getGameId() {
        if (gameId == null) {
            return super.getGameId();
        }
        return gameId;
    }

    public boolean setServiceKey(String key) throws IllegalArgumentException {
        try {
            // Index 0 fills the service ID, 1 the client ID and 2 the game ID. If any extraction
            // throws, the catch runs before any field is written, so an invalid key leaves all
            // four earlier values unchanged.
            String rawServiceId = NXToyApplicationInfoUtil.getValueOfServiceKeyAtIndex(key, 0);
            String rawClientId = NXToyApplicationInfoUtil.getValueOfServiceKeyAtIndex(key, 1);
            String rawGameId = NXToyApplicationInfoUtil.getValueOfServiceKeyAtIndex(key, 2);

            this.serviceKey = key;
            this.serviceId = rawServiceId;
            this.clientId = rawClientId;
            this.gameId = rawGameId;

            return true;
        } catch (Exception e) {
            // Failure is reported only through the false return and this debug log; the caught
            // exception is not rethrown.
            ToyLog.d("Invalid ServiceKey: " + key + ". Exception: " + e.toString());
            e.printStackTrace();
            return false;
        }
    }
}
