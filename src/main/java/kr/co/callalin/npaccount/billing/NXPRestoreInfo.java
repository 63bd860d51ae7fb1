/*
 * Holds optional JSON meta and a service payload for a restore and turns them into store UI
 * restore params. Both setters chain. createRestoreParams encodes each object that is set and
 * takes the purchases flag from the caller.
 */
package kr.co.callalin.npaccount.billing;

import android.util.Base64;

import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.ui.store.model.NUIRestoreParams;

import org.json.JSONObject;

public class NXPRestoreInfo {

    private JSONObject servicePayload;
    private JSONObject meta;

    public NXPRestoreInfo() {}

    public NXPRestoreInfo setServicePayload(JSONObject servicePayload) {
        this.servicePayload = servicePayload;
        return this;
    }

    public NXPRestoreInfo setMeta(JSONObject meta) {
        this.meta = meta;
        return this;
    }

    public JSONObject getServicePayload() {
        return servicePayload;
    }

    public JSONObject getMeta() {
        return meta;
    }

    /**
     * usePurchases is not stored on the object; each call passes its own value straight to the
     * builder.
     */
    @ExcludeFromDocs
    public NUIRestoreParams createRestoreParams(boolean usePurchases) {
        // meta, servicePayload base64 encode
        String metaStr = null;
        String servicePayloadStr = null;
        // A null object leaves its string null. Otherwise its JSON text is Base64-encoded on one
        // line via NO_WRAP.
        if (this.meta != null) {
            metaStr = NXStringUtil.base64EncodeStr(this.meta.toString(), Base64.NO_WRAP);
        }
        if (this.servicePayload != null) {
            servicePayloadStr = NXStringUtil.base64EncodeStr(this.servicePayload.toString(), Base64.NO_WRAP);
        }
        //복구
        final NUIRestoreParams restoreParams = new NUIRestoreParams.Builder(metaStr, servicePayloadStr, usePurchases).build();
        return restoreParams;
    }

    @Override
    @ExcludeFromDocs
    public String toString() {
        // Prints hidden for both fields whether or not they are set, so the dump never shows
        // payload content.
        StringBuilder builder = new StringBuilder();
        builder.append("NXPRestoreInfo { ");
        builder.append("servicePayload:").append("hidden").append(",\n");
        builder.append("meta:").append("hidden");
        builder.append(" }");
        return builder.toString();
    }
}
