package com.callalin.core.util;

import android.util.Base64;

import com.callalin.core.toylog.ToyLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * isEmpty : null 이거나 빈스트링이거나
 * isBlank : null 이거나 공백으로만 이루어진 스트링
 */
public class NXStringUtil {

    public static boolean isNull(String data) {

        // Despite the name, this also returns true for whitespace-only strings, because of trim().
        return data == null || data.trim().length() == 0;

    }

    public static boolean isNotNull(String data) {

        return !isNull(data);
    }

    public static boolean isNullOrEmpty(final CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0;
    }

    public static boolean isNotEmpty(final CharSequence charSequence) {
        return !isNullOrEmpty(charSequence);
    }

    public static boolean isNullOrBlank(final CharSequence charSequence) {
        return charSequence == null || trim(charSequence).length() == 0;
    }

    public static boolean isNotBlank(final CharSequence charSequence) {
        return !isNullOrBlank(charSequence);
    }

    /**
     * Matches String.trim(): every character at or below ' ' counts as whitespace. Returns the
     * same instance when there is nothing to strip. charSequence must not be null.
     */
    public static CharSequence trim(final CharSequence charSequence) {
        int length = charSequence.length();
        int st = 0;

        while (st < length && charSequence.charAt(st) <= ' ') {
            st++;
        }

        while (st < length && charSequence.charAt(length - 1) <= ' ') {
            length--;
        }
        return (st > 0 || length < charSequence.length()) ? charSequence.subSequence(st, length) : charSequence;
    }

    public static boolean containsEmail(String data) {

        // The pattern is anchored at both ends, so find() effectively tests whether the whole
        // input is one address, not whether it contains one.
        String reg = "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$";

        if (NXStringUtil.isNull(data)) {
            return false;
        }

        Pattern pattern = Pattern.compile(reg, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(data);
        return matcher.find();
    }

    public static boolean isValidEmail(final CharSequence charSequence) {
        // 이메일은 @가 포함되어야 한다
        boolean result = false;
        if (isNullOrEmpty(charSequence)) {
            return result;
        }
        // The only requirement is an '@' somewhere, so "@" alone counts as valid.
        if (indexOf(charSequence, "@", 0) > -1) {
            result = true;
        }
        return result;
    }

    // CharSequence 용 String.indexOf
    public static int indexOf(CharSequence source, CharSequence target, int fromIndex) {
        int sourceLength = source.length();
        int targetLength = target.length();
        if (fromIndex >= sourceLength) {
            return targetLength == 0 ? sourceLength : -1;
        } else {
            if (fromIndex < 0) {
                fromIndex = 0;
            }

            if (targetLength == 0) {
                return fromIndex;
            } else {
                char first = target.charAt(0);
                // max is the last start position where target still fits. For source length 10 and
                // target length 3, max is 7.
                int max = sourceLength - targetLength;

                while(true) {
                    search:
                    while(fromIndex <= max) {
                        if (source.charAt(fromIndex) != first) {
                            do {
                                ++fromIndex;
                                if (fromIndex > max) {
                                    // Jumping back to the labelled loop re-tests fromIndex <= max,
                                    // which then fails and falls through to return -1.
                                    continue search;
                                }
                            } while(source.charAt(fromIndex) != first);
                        }

                        if (fromIndex <= max) {
                            int j = fromIndex + 1;
                            int end = j + targetLength - 1;

                            for(int k = 1; j < end && source.charAt(j) == target.charAt(k); ++k) {
                                ++j;
                            }

                            if (j == end) {
                                return fromIndex;
                            }
                        }

                        ++fromIndex;
                    }

                    return -1;
                }
            }
        }
    }

    public static String getMaskedEmail(String data){
        if (!isValidEmail(data)) {
            return "";
        }
        int reveal = (int) Math.ceil(data.split("@")[0].length() / 2.0);
        // \G continues each match where the previous one ended, so every non-'@' character after
        // the revealed prefix is starred, up to the '@'.
        String prepend = "(^[^@]{" + reveal + "}|(?!^)\\G)";
        String regex = prepend + "[^@]";
        String replacement = "$1*";

        return data.replaceAll(regex, replacement);
    }

    public static String getMaskedPhoneNumber(String data) {

        if (NXStringUtil.isNull(data)) {
            return "";
        }

        StringBuilder tempString = new StringBuilder();

        for (int i = 0; i < data.length(); i++) {
            // Characters at even indexes are starred, so "01012345678" becomes "*1*1*3*5*7*". The
            // output has the same length as the input.
            if ((i % 2) == 0) {
                tempString.append("*");
            } else {
                tempString.append(data.charAt(i));
            }
        }

        return tempString.toString();
    }

    public static boolean isDecimal(final String data) {
        // 10진수인지 확인한다
        // TODO 음수는 어떻게 처리할까?

        boolean result = true;

        if (isNull(data)) {
            return false;
        }

        for (int i = 0; i < data.length(); i++) {
            // Character.isDigit also accepts non-ASCII digits. A sign or decimal point makes the
            // result false.
            if (!Character.isDigit(data.charAt(i))) {
                return false;
            }
        }

        return result;
    }

    /**
     * Base64 문자열을 디코딩한다(Wrapper)
     *
     * @param encodedStr Base64로 인코딩된 문자열
     * @return 디코딩된 문자열
     * @see #base64DecodeStr(String, int) 순수 버전은 위의 함수를 참조한다.
     */
    public static String base64DecodeStr(final String encodedStr) {
        return base64DecodeStr(encodedStr, Base64.DEFAULT);
    }

    /**
     * Base64 문자열을 디코딩한다(순수 버전)
     *
     * @param encodedStr Base64로 인코딩된 문자열
     * @param flag       디코딩할때 쓰이는 Flag (Default : Base64.DEFAULT)
     * @return 디코딩된 문자열
     */
    public static String base64DecodeStr(final String encodedStr, int flag) {
        if (isNull(encodedStr)) {
            return "";
        }

        // Base64.decode throws IllegalArgumentException on malformed input. That exception is
        // thrown outside the try block, so it reaches the caller.
        byte[] destByte = Base64.decode(encodedStr.getBytes(), flag);

        try {
            return new String(destByte, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 문자열을 Base64 인코딩한다 (Wrapper)
     *
     * @param encodedStr Base64로 인코딩 할 문자열
     * @return 인코딩된 문자열
     * @see #base64EncodeStr(String, int) 순수 버전은 위의 함수를 참조한다.
     */
    public static String base64EncodeStr(final String encodedStr) {
        return base64EncodeStr(encodedStr, Base64.DEFAULT);
    }

    /**
     * 문자열을 Base64 인코딩한다 (순수 버전)
     *
     * @param encodedStr Base64로 인코딩할 문자열
     * @param flag       인코딩 시 사용되는 Flag
     *                   Base64.DEFAULT: LineBreaks 방식
     *                   Base64.NO_PADDING: padding을 사용하지 않는 방식 ('=' 부호가 나타나지 않음)
     *                   Base64.NO_WRAP: 줄바꿈을 하지 않는 방식
     *                   Base64.CRLF:\r\n을 사용하는 방식 ( Default는 \n )
     *                   Base64.URL_SAFE: encode 시 URL 및 파일이름에서 안전한 URL_SAFE 방식으로 인코딩한다 자세한 내용은 RFC3548 참고
     * @return 인코딩된 문자열
     */
    public static String base64EncodeStr(final String encodedStr, int flag) {
        // getBytes() uses the platform default charset, while decoding above uses UTF-8. A null
        // string throws here, before the null check on the byte overload is reached.
        return base64EncodeStr(encodedStr.getBytes(), flag);
    }

    /**
     * byte를 Base64 인코딩한다 (순수 버전)
     *
     * @param data 인코딩할 데이터
     * @param flag 인코딩할 때 들어갈 flag
     * @return String Base64 Encoding
     */
    public static String base64EncodeStr(byte[] data, int flag) {
        if (data == null) {
            return "";
        }
        try {
            return Base64.encodeToString(data, flag);
        } catch (Exception e) {
            ToyLog.e("base64EncodeStr exception:" + e + ", data:" + Arrays.toString(data));
            return "";
        }
    }

    /**
     * Key/Value 형태로 구성된 QueryString을 Map형태로 바꿔준다
     *
     * @param data Key/Value 형태로 구성된 QueryString 문자열
     * @return Key/Value Map resultData
     */
    public static Map<String, String> parseQueryString(final String data) {
        Map<String, String> resultData = new HashMap<>();
        String dataString = data;
        // A null data throws here. Pairs without exactly one '=' are skipped, including values
        // that contain '=', but trailing '=' (base64 padding) stay part of the value. When a key
        // repeats, the last value wins.
        String[] messageArray = dataString.split("&");
        for (String eachData : messageArray) {
            String[] keyPairArray = eachData.split("=");
            if (keyPairArray.length != 2) {
                ToyLog.d("keyPair size:" + keyPairArray.length);
                continue;
            }

            try {
                resultData.put(keyPairArray[0], URLDecoder.decode(eachData.substring(eachData.indexOf('=') + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                ToyLog.e("encodingException message:" + e);
            }
        }
        return resultData;
    }

    /**
     * 스트링 값이 null 이면 빈 문자열을 반환한다
     */
    public static String getOrEmpty(final String data) {

        return getOrDefault(data, "");
    }

    public static String getOrDefault(final String data, String defaultValue) {

        String result = defaultValue;
        if (data != null) {
            result = data;
        }
        return result;
    }

    public static String convertStringArrayToString(final String[] strArray, final String supplement) {
        StringBuilder sb = new StringBuilder();

        for (String item : strArray) {
            sb.append(item);
            sb.append(supplement);
        }
        // The trailing supplement is dropped. An empty array yields an empty string.
        return strArray.length == 0 ? "" : sb.substring(0, sb.length() - String.valueOf(supplement).length());
    }

    public static String formatString(String format, final Object... args) {
        String formatted = format;
        try {
            // If the arguments do not fit the format, the unformatted format string is returned
            // unchanged.
            formatted = String.format(format, args);
        } catch (Exception e) {
            ToyLog.e("formattedString exception:" + e);
        }
        return formatted;
    }
}
