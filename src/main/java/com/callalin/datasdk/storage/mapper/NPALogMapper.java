/*
 * Turns stored log models and summary records into plain maps and lists ready for serialization.
 * The two map helpers write keys straight into the caller's map and return that same map, so their
 * calls can be chained. The three list helpers walk a list of log models once and pull out one
 * field per entry, keeping input order, so their results line up index by index.
 * convertToSummaryInfo counts summary records by outcome and log type, then passes each
 * per-outcome count map to convertToSummaryInfoList to build the entry lists stored in its result.
 */
package com.callalin.datasdk.storage.mapper;

import com.callalin.datasdk.feature.summary.NPASummaryLogInfo;
import com.callalin.datasdk.storage.NPALogModel;
import com.callalin.datasdk.storage.NPASummaryModel;
import com.callalin.datasdk.util.NPAConvertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p> NPALogModel to Map Converter </p>
 *
 */
public enum NPALogMapper {
    INSTANCE;

    /**
     * Mutates and returns the given map. createdate is the millisecond time formatted by
     * NPAConvertUtil.convertToTimeString as a UTC string such as 1970-01-01T00:00:00.000Z, or null
     * if that formatting throws.
     */
    public Map<String, Object> mapTimeSyncAndCurrentTime(Map<String, Object> originMap, boolean timesync, long timeMillis) {
        originMap.put("timesync", timesync);
        originMap.put("createdate", NPAConvertUtil.convertToTimeString(timeMillis));
        return originMap;
    }

    /**
     * Overwrites any earlier countryname value already in the given map.
     */
    public Map<String, Object> mapToCountryName(Map<String, Object> originMap, String countryName) {
        originMap.put("countryname", countryName);

        return originMap;
    }

    /**
     * Adds one entry per model, in input order, with each contents map added exactly as
     * getLogContents returns it. An empty input gives an empty list.
     */
    public List<Map<String,Object>> mapToLogContents(List<NPALogModel> nxLogModels) {
        List<Map<String,Object>> list = new ArrayList<Map<String, Object>>();

        for (NPALogModel nxLogModel : nxLogModels) {
            list.add(nxLogModel.getLogContents());
        }

        return list;
    }

    /**
     * Same walk as above but collects file names, so index i here matches index i of the contents
     * list for the same input.
     */
    public List<String> mapToLogFileName(List<NPALogModel> nxLogModels) {
        List<String> list = new ArrayList<String>();

        for (NPALogModel nxLogModel : nxLogModels) {
            list.add(nxLogModel.getLogFileName());
        }

        return list;
    }

    /**
     * Same walk again for ids, so all three lists stay aligned when built from one input list.
     */
    public List<Long> mapToLogId(List<NPALogModel> nxLogModels) {
        List<Long> list = new ArrayList<Long>();

        for (NPALogModel nxLogModel : nxLogModels) {
            list.add(nxLogModel.getLogId());
        }

        return list;
    }

    /**
     * Counts records per outcome and per log type in one pass. Example: two requested records of
     * type A and one failed record of type B give requested entries A=2 and total=2, failed
     * entries B=1 and total=1, and no sent or deleted key at all.
     */
    public Map<String, Object> convertToSummaryInfo(List<NPASummaryModel> summaryList) {
        int totalReq = 0;
        Map<String,Integer> reqDetailMap = new HashMap<String,Integer>();
        int totalFail = 0;
        Map<String,Integer> failDetailMap = new HashMap<String,Integer>();
        int totalSend = 0;
        Map<String,Integer> sendDetailMap = new HashMap<String,Integer>();
        int totalDel = 0;
        Map<String,Integer> delDetailMap = new HashMap<String,Integer>();

        // divide summary model by type
        for(NPASummaryModel summaryModel : summaryList) {
            // A record with no log type is skipped entirely and adds to no total, which keeps each
            // total equal to the sum of its type counts.
            if (summaryModel.getLogType() == null)
                continue;
            /*
            ERROR：1，REQUEST：2，SENT: 3 , DELETED：4
             */
            if (summaryModel.getSummaryType() == NPASummaryLogInfo.VALUE_SUMMARY_REQUESTED) {
                // Each branch bumps the outcome total and this log type's count, starting a new
                // type at 1. A summary type matching none of the four constants falls through
                // every branch and is not counted.
                totalReq++;
                if (reqDetailMap.containsKey(summaryModel.getLogType())) {
                    int logTypeCount = reqDetailMap.get(summaryModel.getLogType());
                    reqDetailMap.put(summaryModel.getLogType(), logTypeCount + 1);
                } else {
                    reqDetailMap.put(summaryModel.getLogType(), 1);
                }
            } else if (summaryModel.getSummaryType() == NPASummaryLogInfo.VALUE_SUMMARY_FAILED) {
                totalFail++;
                if (failDetailMap.containsKey(summaryModel.getLogType())) {
                    int logTypeCount = failDetailMap.get(summaryModel.getLogType());
                    failDetailMap.put(summaryModel.getLogType(), logTypeCount + 1);
                } else {
                    failDetailMap.put(summaryModel.getLogType(), 1);
                }
            } else if (summaryModel.getSummaryType() == NPASummaryLogInfo.VALUE_SUMMARY_SENT) {
                totalSend++;
                if (sendDetailMap.containsKey(summaryModel.getLogType())) {
                    int logTypeCount = sendDetailMap.get(summaryModel.getLogType());
                    sendDetailMap.put(summaryModel.getLogType(), logTypeCount + 1);
                } else {
                    sendDetailMap.put(summaryModel.getLogType(), 1);
                }
            } else if (summaryModel.getSummaryType() == NPASummaryLogInfo.VALUE_SUMMARY_DELETED) {
                totalDel++;
                if (delDetailMap.containsKey(summaryModel.getLogType())) {
                    int logTypeCount = delDetailMap.get(summaryModel.getLogType());
                    delDetailMap.put(summaryModel.getLogType(), logTypeCount + 1);
                } else {
                    delDetailMap.put(summaryModel.getLogType(), 1);
                }
            }
        }

        // summary info map
        // each array node : typename, count
        Map<String,Object> summaryInfo = new HashMap<String,Object>();
        // An outcome with no counted records gets null back, so its key is left out of the result
        // instead of holding an empty list.
        List<Map<String,Object>> reqList = convertToSummaryInfoList(reqDetailMap, totalReq);
        if (reqList != null)
            summaryInfo.put(NPASummaryLogInfo.KEY_REQUESTED_MESSAGES, reqList);
        List<Map<String,Object>> failList = convertToSummaryInfoList(failDetailMap, totalFail);
        if (failList != null)
            summaryInfo.put(NPASummaryLogInfo.KEY_FAILED_MESSAGES, failList);
        List<Map<String,Object>> sendList = convertToSummaryInfoList(sendDetailMap, totalSend);
        if (sendList != null)
            summaryInfo.put(NPASummaryLogInfo.KEY_SENT_MESSAGES, sendList);
        List<Map<String,Object>> delList = convertToSummaryInfoList(delDetailMap, totalDel);
        if (delList != null)
            summaryInfo.put(NPASummaryLogInfo.KEY_DELETED_MESSAGES, delList);


        return summaryInfo;
    }

    /**
     * Builds one map per log type holding its name and count, in HashMap iteration order, then
     * appends a final entry named total carrying the given total, so the total entry is always
     * last.
     */
    public List<Map<String,Object>> convertToSummaryInfoList(Map<String,Integer> detailMap, int total) {
        // Returning null here is what lets convertToSummaryInfo drop an outcome's key.
        if (detailMap.isEmpty())
            return null;

        List<Map<String,Object>> detailList = new ArrayList<Map<String,Object>>();

        // summary info detail map
        // typename : value, count : value
        Map<String,Object> detailInfoMap;
        for (String key : detailMap.keySet()) {
            int value = detailMap.get(key);
            // A fresh map per iteration is needed because the variable is reused; putting into one
            // shared map would leave every list slot pointing at the last type.
            detailInfoMap = new HashMap<String,Object>();
            detailInfoMap.put(NPASummaryLogInfo.KEY_TYPENAME, key);
            detailInfoMap.put(NPASummaryLogInfo.KEY_COUNT, value);
            detailList.add(detailInfoMap);
        }
        Map<String,Object> totalInfoMap = new HashMap<String,Object>();
        // The total is taken from the caller as is and is not checked against the sum of the type
        // counts.
        totalInfoMap.put(NPASummaryLogInfo.KEY_TYPENAME, "total");
        totalInfoMap.put(NPASummaryLogInfo.KEY_COUNT, total);
        detailList.add(totalInfoMap);

        return detailList;
    }

}
