/*
 * Describes a maintenance window: category and detail type, an optional exposure message, target
 * OS, countries, packages and game servers, and start and finish times. The nested classes give
 * the message and package entries their own fields.
 */
package kr.co.callalin.npaccount.auth.result.internal.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

import java.util.List;

public class ToyMaintenanceInfo extends NXClassInfo {
    public int category;
    public int detailType;
    /**
     * Pairs with exposureMessage below, which carries the language and message text.
     */
    public boolean useExposureMessage;
    public ExposureMessageInfo exposureMessage;
    public String utc;
    public List<String> os;
    public String title;
    public List<String> country;
    public List<ToyMaintenancePackageInfo> packages;
    public List<String> gameServers;
    public long startTime;
    public long finishTime;

    public static class ExposureMessageInfo{
        public String language;
        public String message;
    }

    /**
     * Declared private, so code outside ToyMaintenanceInfo cannot name this type even though the
     * packages list itself is public.
     */
    private static class ToyMaintenancePackageInfo{
        public String mk;
        public String pkg;
    }
}
