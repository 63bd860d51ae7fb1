/*
 * Generic result bridge: onResult serializes any NXToyResult to JSON, rewrites some numeric fields
 * as JSON strings according to the result's runtime type, then hands the text and the stored
 * resultType to native OnResult. The rewriting works on the JSON text, not on the object. With
 * isNeedFree set, the first delivery zeroes the pointer so later results and finalize make no
 * native call.
 */
package kr.co.callalin.npaccount.jnisupport;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.auth.result.NXToyFriendsResult;
import kr.co.callalin.npaccount.auth.result.NXToyLeaderboardScoreResult;
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;
import kr.co.callalin.npaccount.auth.result.NXToyUserInfoResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.toy.listener.NPListener;

public class NXPListenerJNISupport implements NPListener {

    private long nativePtr = 0;
    private boolean isNeedFree = false;

    public NXPListenerJNISupport(long nativePtr, int resultType) {
        this.nativePtr = nativePtr;
        this.resultType = resultType;
    }

    /**
     * Passed back unchanged with every result, so native code can tell which call this listener
     * answers.
     */
    private int resultType;

    public void setIsNeedFree(boolean isNeedFree) {
        this.isNeedFree = isNeedFree;
    }


    public static native void Finalize(long nativePtr);

    @Override
    protected void finalize() throws Throwable {
        try {
            if (nativePtr != 0) {
                Finalize(nativePtr);
            }
        } finally {
            super.finalize();
        }
    }

    public static native void OnResult(long nativePtr, int resultType, String payload);

    // Wraps the numeric value following targetKey in quotes so native code receives it as a string
    public String replaceNumberToString(String payload, String targetKey) {
        // A payload without targetKey ("{}" when serialization failed, or the field's object null)
        // is left as it is.
        if (!payload.contains(targetKey)) {
            return payload;
        }
        // startIndex now points at the first character of the value; for {"rank":-12,"x":1} and
        // key "rank": it is the '-'.
        int startIndex =  payload.indexOf(targetKey) + targetKey.length();

        // An already quoted value is left as is. A value that starts with neither '-' nor a digit
        // is left as is too, so a space after the colon leaves the payload unchanged.
        if (payload.charAt(startIndex) == '"') {
            return payload;
        }
        else if (payload.charAt(startIndex) != '-' && !Character.isDigit(payload.charAt(startIndex))) {
            return payload;
        }

        // The first character, the sign or first digit, was already checked, and the loop stops at
        // the first non-digit; in the example it passes '1' and '2' and stops at ',', giving
        // "-12".
        startIndex += 1;
        while (Character.isDigit(payload.charAt(startIndex))){
            startIndex += 1;
        }

        String replaceString = payload.substring(payload.indexOf(targetKey) + targetKey.length() , startIndex);
        // replaceAll treats the key as a regex and rewrites every occurrence of key plus that
        // exact number, not a longer one it begins, e.g. "rank":5 becomes "rank":"5".
        return payload.replaceAll(targetKey + replaceString + "(?!\\d)",targetKey + "\"" + replaceString + "\"");

    }

    @Override
    public void onResult(NXToyResult nxToyResult) {
        String payload = "{}";
        if (nxToyResult == null || nativePtr == 0) return;

        try {
            payload = NXJsonUtil.toJsonString(nxToyResult);
        } catch (Exception e) {
            ToyLog.d("Failed to convert result to json string : " + nxToyResult);
            e.printStackTrace();
        }

        // The instanceof order matters only for a class that matches more than one branch; the
        // first match decides which keys are rewritten.
        if (nxToyResult instanceof ToyLoginResult) {
            String targetKey = "\"npSN\":";
            payload = replaceNumberToString(payload, targetKey);
        }
        else if (nxToyResult instanceof NXToyUserInfoResult) {
            String targetKey = "\"npsn\":";
            payload = replaceNumberToString(payload, targetKey);
            targetKey = "\"NexonSN\":";
            payload = replaceNumberToString(payload, targetKey);
        }
        else if (nxToyResult instanceof NXToyLeaderboardScoreResult) {
            String targetKey = "\"rank\":";
            payload = replaceNumberToString(payload, targetKey);
            targetKey = "\"rawScore\":";
            payload = replaceNumberToString(payload, targetKey);
            targetKey = "\"timestampMillis\":";
            payload = replaceNumberToString(payload, targetKey);
        }
        else if (nxToyResult instanceof NXToyNexonSNResult) {
            String targetKey = "\"nexonSN\":";
            payload = replaceNumberToString(payload, targetKey);
        }
        else if (nxToyResult instanceof NXToyFriendsResult) {
            // Friends results discard the NXJsonUtil text and are serialized with the shared Gson
            // instead, even when NXJsonUtil failed.
            payload = NXPToyResultListenerJNISupport.sharedDefaultGson().toJson(nxToyResult);
        }

        // All result types go through this one native entry point, distinguished by resultType.
        OnResult(nativePtr, resultType, payload);

        if (isNeedFree) {
            nativePtr = 0;
        }
    }
}
