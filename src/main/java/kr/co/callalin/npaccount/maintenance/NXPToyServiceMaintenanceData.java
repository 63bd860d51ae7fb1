/*
 * Final-field snapshot built from a ToyMaintenanceInfo: numeric category and detail codes become
 * enum constants, the start and finish times and the exposure flag are copied, and the optional
 * exposure message is copied into a holder of its own. The enum constants carry Gson serialized
 * names equal to their codes, so Gson reads and writes them as those numbers.
 */
package kr.co.callalin.npaccount.maintenance;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.requestpostman.result.NXClassInfo;

import kr.co.callalin.npaccount.auth.result.internal.model.ToyMaintenanceInfo;

public class NXPToyServiceMaintenanceData extends NXClassInfo {
    public final Category category;
    public final DetailType detailType;
    public final long startTime;
    public final long finishTime;
    public final boolean useExposureMessage;
    public final ExposureMessage exposureMessage;

    public NXPToyServiceMaintenanceData(ToyMaintenanceInfo info) {
        category = Category.valueOf(info.category);
        detailType = DetailType.valueOf(info.detailType);
        startTime = info.startTime;
        finishTime = info.finishTime;
        useExposureMessage = info.useExposureMessage;
        // The message is copied field by field into a new ExposureMessage, so this object holds
        // its own instance; a missing message stays null.
        if (info.exposureMessage != null) {
            this.exposureMessage = new ExposureMessage();
            this.exposureMessage.language = info.exposureMessage.language;
            this.exposureMessage.message = info.exposureMessage.message;
        } else {
            this.exposureMessage = null;
        }

    }

    public enum Category {
        @SerializedName("1") Maintenance(1),
        @SerializedName("2") CountryBlock(2),
        @SerializedName("3") ArenaCountryBlock(3);

        private int value;

        Category(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear scan of the constants by code; an unlisted code such as 4 returns null instead of
         * throwing, so callers must handle a null category.
         */
        public static Category valueOf(int value) {
            for (Category category : Category.values()) {
                if (category.getValue() == value) return category;
            }

            return null;
        }
    }

    public enum DetailType {
        @SerializedName("10") GameService(10),
        @SerializedName("11") GameServer(11),
        @SerializedName("20") CountryBlock(20),
        @SerializedName("21") ArenaCountryBlock(21);

        private int value;

        DetailType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Same lookup as Category.valueOf(int): code 20 gives CountryBlock here, while Category's
         * CountryBlock is code 2; unlisted codes return null.
         */
        public static DetailType valueOf(int value) {
            for (DetailType category : DetailType.values()) {
                if (category.getValue() == value) return category;
            }

            return null;
        }
    }

    public static class ExposureMessage {
        public String language;
        public String message;
    }
}
