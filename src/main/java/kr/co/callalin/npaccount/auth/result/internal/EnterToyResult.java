/*
 * Holds the reply to the enter request, the call that returns startup settings. Its result gathers
 * logging switches, terms to agree, sign-in info, country, maintenance lists and details, service
 * and end-banner data, an arena region number and penalty info. The shorter constructors chain
 * down with the EnterToy tag.
 */
package kr.co.callalin.npaccount.auth.result.internal;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.internal.model.NsrrsPenaltyInfo;
import kr.co.callalin.npaccount.auth.result.internal.model.ToyMaintenanceInfo;
import kr.co.callalin.npaccount.auth.result.model.NXPToyInSign;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.auth.result.model.NXToyMaintenance;
import kr.co.callalin.npaccount.auth.result.model.NXToyService;

public class EnterToyResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public EnterToyResult() {
        this(0, "", "");
    }

    public EnterToyResult(int errorCode, String errMessage) {
        this(errorCode, errMessage, "");
    }

    public EnterToyResult(int errorCode, String moreDescription, String errMessage) {
        super(errorCode, moreDescription, errMessage, NXToyRequestTag.EnterToy.getValue());
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * Both switches start false, so they stay off unless the reply sets them.
         */
        public boolean enablePlexLogging = false;
        public boolean enableForcePingLogging = false;

        public List<NXToyTerm> termsAgree;
        public NXPToyInSign insign;

        public String country;
        /**
         * Maintenance arrives in two shapes: this list of NXToyMaintenance and the single detailed
         * maintenanceInfo below.
         */
        public List<NXToyMaintenance> maintenance;
        public NXToyService service;
        public NXToyBanner endBanner;

        public ToyMaintenanceInfo maintenanceInfo;

        /**
         * Kept as a plain int; ArenaRegion.valueOf(int) turns such a code into a constant and
         * yields NONE for unknown numbers.
         */
        public int userArenaRegion;

        /**
         * Read from and written to the JSON key "nsrrs" instead of the field name.
         */
        @SerializedName("nsrrs")
        public NsrrsPenaltyInfo nsrrsPenaltyInfo;
    }
}
