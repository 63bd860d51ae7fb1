/*
 * Builds colon-separated identifier strings for OTP authentication. One comes from a random UUID
 * and the current time, and the other from app and device values.
 */
package com.callalin.platform.auth.util;

import android.content.Context;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.util.NXToyApplicationInfoUtil;

import java.util.UUID;

public class NXPIdentifierUtil
{
    public static String generateOtpAuthIdentifier()
    {
        // UUID 와 현재 시각(초)을 결합한 식별자
        String userIdentifier = UUID.randomUUID().toString();
        // Integer division drops the milliseconds: for example 5999 ms becomes 5, so the result
        // looks like the UUID, a colon and then 5.
        long timeSec = System.currentTimeMillis() / 1000L;
        return userIdentifier + ":" + timeSec;
    }

    public static String getOtpDeviceIdentifier(Context context)
    {
        StringBuilder sb = new StringBuilder();
        // 서비스 패키지명
        sb.append(context.getPackageName());
        sb.append(":");
        // 서비스키
        sb.append(NXToyApplicationInfoUtil.getServiceKey(context));
        sb.append(":");
        // 디바이스 식별자
        sb.append(NXToyCommonPreferenceController.getInstance().getUUID2());
        sb.append(":");
        // 디바이스 모델
        sb.append(NXToyCommonPreferenceController.getInstance().getDeviceModel());

        return sb.toString();
    }
}
