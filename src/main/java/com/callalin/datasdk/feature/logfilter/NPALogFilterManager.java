/*
 * Singleton registry mapping header field names to one filter each: exclude, hashing or masking.
 * addFilterKey fills it before analytics start, and filterCommonLogHeader applies it to a header
 * map in place. One lazily created filter instance per type is shared by every key that uses that
 * type. Keys are accepted only if they are common header fields outside the unfiltered list.
 */
package com.callalin.datasdk.feature.logfilter;

import com.callalin.datasdk.core.NPAStateManager;
import com.callalin.datasdk.util.NPALogger;

import j$.util.DesugarCollections;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public enum NPALogFilterManager {
    INSTANCE;

    /**
     * Created on the first accepted key; while null or empty, header filtering is a no-op.
     */
    private Map<String, INPAFilter> filterData;
    private NPAExcludeFilter excludeFilter;
    private NPAHashingFilter hashingFilter;
    private NPAMaskingFilter maskingFilter;

    /**
     * Fields that can never be filtered; each also appears in COMMON_FIELD_TYPES, so the
     * filterable keys are the common fields minus these, e.g. "adid" is accepted and "createdate"
     * is rejected.
     */
    private final Set<String> UNFILTERED_LIST_ALL_TYPES = DesugarCollections.unmodifiableSet(new HashSet<>(Arrays.asList(new String[]{"createdate", "sequenceno", "typeseqno", "type", "serviceid", "currentstep", "version", "timesync", "sdk_iid", "datasender"})));
    /**
     * Only these header names may carry a filter; any key outside this set is rejected by
     * checkUnfilteredKey.
     */
    private final Set<String> COMMON_FIELD_TYPES = DesugarCollections.unmodifiableSet(new HashSet<>(Arrays.asList(new String[]{"version", "serviceid", "sessionid", "timesync", "ipaddress", "type", "sequenceno", "typeseqno", "createdate", "currentstep", "mid", "uuid", "uuid2", "adid", "countryname", "applocale", "carriername", "ostype", "osname", "devicename", "appversioncode", "appversion", "appid", "appplayertype", "sdk_iid", "datasender", "npsn", "guid", "accountno", "accounttype", "umk", "nexonsn", "nexonsntype", "tpatype"})));

    public boolean addFilterKey(String key, NXDFieldFilterType type) {
        if (key == null || key.isEmpty() || type == null) {
            NPALogger.e("key / filter type null or empty!");
            return false;
        }

        // Filters can only be set while the state is below 1, so the filter set is fixed once
        // analytics starts.
        if (NPAStateManager.getInstance().getCurrentState() >= 1) {
            NPALogger.e("Already analytics start! You must set filter before analytics start.");
            return false;
        }

        if (checkUnfilteredKey(key)) {
            NPALogger.e("This key is unfiltered key! key : " + key + ", Filter type : " + type);
            return false;
        }

        if (filterData == null) {
            filterData = new HashMap<>();
        }

        // A type with no matching filter clears any existing mapping for the key and still reports
        // success.
        INPAFilter filter = getLogFilter(type);
        if (filter != null) {
            filterData.put(key, filter);
        } else {
            if (filterData.containsKey(key)) {
                filterData.remove(key);
            }
        }
        NPALogger.i("set filter key: " + key + ", Filter type : " + type);
        return true;
    }

    public Map<String, Object> filterCommonLogHeader(Map<String, Object> headerData) {
        // With no filters, the same map is returned untouched; otherwise it is modified in place
        // and then returned.
        if (filterData == null || filterData.isEmpty()) {
            return headerData;
        }

        Set<String> keys = filterData.keySet();
        for (String key : keys) {
            if (!headerData.containsKey(key)) {
                continue;
            }

            Object value = headerData.get(key);
            // A null value is removed whichever filter type is registered for the key.
            if (value == null) {
                headerData.remove(key);
                continue;
            }

            // Non-string values are converted by concatenation, e.g. Integer 42 becomes "42", so a
            // filtered value is stored back as a String.
            String valueStr = (value instanceof String) ? (String) value : "" + value;
            INPAFilter filter = filterData.get(key);
            String result = filter.filter(valueStr); // if result null, origin value 사용
            if (result == null) {
                continue;
            }

            // Only an exclude filter removes the key; an empty result from any other filter is
            // stored, e.g. "" masked stays as "".
            if (result.isEmpty() && (filter instanceof NPAExcludeFilter)) { // remove 대상은 exclude 일때만 처리
                headerData.remove(key);
            } else {
                headerData.put(key, result);
            }
        }
        return headerData;
    }


    private INPAFilter getLogFilter(NXDFieldFilterType filterType) {
        if (filterType.equals(NXDFieldFilterType.NXDFieldFilterTypeExclude)) {
            if (excludeFilter == null) {
                excludeFilter = new NPAExcludeFilter();
            }
            return excludeFilter;
        } else if (filterType.equals(NXDFieldFilterType.NXDFieldFilterTypeHashing)) {
            if (hashingFilter == null) {
                hashingFilter = new NPAHashingFilter();
            }
            return hashingFilter;
        } else if (filterType.equals(NXDFieldFilterType.NXDFieldFilterTypeMasking)) {
            if (maskingFilter == null) {
                maskingFilter = new NPAMaskingFilter();
            }
            return maskingFilter;
        } else {
            return null;
        }
    }

    /**
     * Returns true for keys that must stay unfiltered: any key outside the common fields, or one
     * listed as always unfiltered.
     */
    private boolean checkUnfilteredKey(String key) {
        if (!COMMON_FIELD_TYPES.contains(key)) {
            return true;
        } else {
            if (UNFILTERED_LIST_ALL_TYPES.contains(key)) {
                return true;
            }
        }
        return false;
    }
}
