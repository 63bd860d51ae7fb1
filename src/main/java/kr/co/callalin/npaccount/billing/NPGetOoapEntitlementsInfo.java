/*
 * Holds the single filterMarket option for fetching Ooap entitlements and turns it into store UI
 * params.
 */
package kr.co.callalin.npaccount.billing;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.ui.store.model.NUIGetOoapEntitlementsParams;

public class NPGetOoapEntitlementsInfo {
    /**
     * This stays false unless setFilterMarket(true) is called. The setter returns this for
     * chaining.
     */
    private boolean filterMarket = false;

    public NPGetOoapEntitlementsInfo() {

    }

    public NPGetOoapEntitlementsInfo setFilterMarket(boolean filterMarket) {
        this.filterMarket = filterMarket;
        return this;
    }

    public boolean getFilterMarket() {
        return this.filterMarket;
    }

    @ExcludeFromDocs
    public NUIGetOoapEntitlementsParams createParams() {
        // Builds params from the flag alone, so it can be called straight after construction.
        final NUIGetOoapEntitlementsParams getOoapEntitlementsParams = new NUIGetOoapEntitlementsParams.Builder(this.filterMarket)
                .build();
        return getOoapEntitlementsParams;
    }

    @Override
    @ExcludeFromDocs
    public String toString() {
        return "NPGetOoapEntitlementsInfo { filterMarket:" + this.filterMarket + " }";
    }
}
