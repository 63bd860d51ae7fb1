package com.callalin.core_ktx.core.utils

import android.util.Base64
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import kotlin.math.ceil

object NXPStringUtil {
    fun isNull(value: String?): Boolean {
        return value.isNullOrBlank()
    }

    fun isNotNull(value: String?): Boolean {
        return !isNull(value)
    }

    fun isNullOrEmpty(charSequence: CharSequence?): Boolean = charSequence.isNullOrEmpty()

    fun isNotEmpty(charSequence: CharSequence?): Boolean {
        return !isNullOrEmpty(charSequence)
    }

    fun isNullOrBlank(charSequence: CharSequence?): Boolean = charSequence.isNullOrBlank()

    fun isNotBlank(charSequence: CharSequence?): Boolean {
        return !isNullOrBlank(charSequence)
    }

    fun trim(sequence: CharSequence): CharSequence {
        var startIndex = 0
        var endIndex = sequence.length

        // Any character at or below the space (control characters included) counts as whitespace
        // here, unlike Char.isWhitespace.
        while (startIndex < endIndex && sequence[startIndex] <= ' ') {
            startIndex++
        }

        while (startIndex < endIndex && sequence[endIndex - 1] <= ' ') {
            endIndex--
        }

        // Returns the same instance when nothing was trimmed.
        return if (startIndex > 0 || endIndex < sequence.length) {
            sequence.subSequence(startIndex, endIndex)
        } else {
            sequence
        }
    }

    fun escapeNull(value: String?): String {
        return value ?: ""
    }

    fun isValidEmail(email: CharSequence): Boolean {
        return when {
            isNullOrEmpty(email) -> false
            else -> {
                // Only checks that an '@' exists anywhere; "@" alone passes.
                email.indexOf("@") > -1
            }
        }
    }


    /**
     * 이메일 마스킹
     * '@' 앞 아이디의 앞 절반(올림)만 남기고 나머지 아이디 글자를 * 로 바꿈
     */
    fun getMaskedEmail(targetEmail: String): String {
        val copyString = targetEmail
        return when {
            !isValidEmail(copyString) -> ""
            else -> {
                // Only the part before the first '@' is used to size the kept prefix.
                val emails = copyString.split("@".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // Rounds up, so a one-character id keeps its only character and stays unmasked.
                val maskStartIdx = ceil(emails[0].length.toDouble() / 2).toInt()
                val regex = "(^[^@]{${maskStartIdx}}|(?!^)\\G)[^@]".toRegex()

                regex.replace(copyString, "$1*")
            }
        }
    }


    /**
     * 문자열 리스트를 스트링으로, string + string 이 아닌 string append 연산
     * param stringList 문자열 리스트
     * param delimeter 구분자, 없으면 (", ")
     * return 문자열 + 구분자
     */
    fun changeStringListToString(stringList: List<String>, delimeter: String?): String {
        val stringAppend = StringBuilder()

        for (i in stringList.indices) {
            stringAppend.append(stringList[i])
            if (i != stringList.size - 1) {
                // A null or blank delimiter falls back to ", ", and a delimiter made only of
                // spaces does too.
                if (isNull(delimeter)) {
                    stringAppend.append(", ")
                } else {
                    stringAppend.append(delimeter)
                }
            }
        }

        return stringAppend.toString()
    }

    /**
     * 모든 문자가 숫자인지 체크
     */
    fun isDecimal(str: String): Boolean {
        // An empty string returns true, and non-ASCII Unicode digits also count.
        return str.all { it.isDigit() }
    }

    /**
     * 정수형으로 변환 가능한지 체크
     * @param str 변환할 문자열
     * @return 정수형 변환 가능여부
     */
    fun isInteger(str: String): Boolean {
        return str.toIntOrNull() != null
    }

    /**
     * 숫자로 변환 가능한지 체크
     * @param str 변환할 문자열
     * @return 숫자 변환 가능여부
     */
    fun isNumeric(str: String): Boolean {
        return str.toDoubleOrNull() != null
    }


    fun base64DecodeStr(encodedStr: String): String {
        return base64DecodeStr(encodedStr, Base64.DEFAULT)
    }

    fun base64DecodeStr(encodedStr: String, flags: Int): String {
        if (isNull(encodedStr)) {
            return ""
        }

        // Base64.decode throws IllegalArgumentException on bad input; that call is outside the
        // try, so the exception reaches the caller.
        val data: ByteArray = Base64.decode(encodedStr.toByteArray(), flags)
        return try {
            // Uses the platform default charset, which is UTF-8 on Android.
            String(data)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun base64EncodeStr(originalString: String): String {
        return base64EncodeStr(originalString, Base64.DEFAULT)
    }

    fun base64EncodeStr(originalString: String, flags: Int): String {
        val bytes = originalString.toByteArray()
        return base64EncodeStr(bytes, flags)
    }

    fun base64EncodeStr(bytes: ByteArray?, flags: Int): String {
        if (bytes == null) {
            return ""
        }

        return try {
            Base64.encodeToString(bytes, flags)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * QueryString 추출하여 Map 으로 리턴
     * @param queryString 스키마 호출 QueryString 문자열
     * @return map QueryString 을 Map<String, String> 형식으로 반환
     */
    fun parseQueryString(queryString: String): Map<String, String> {
        val map = mutableMapOf<String, String>()
        val parts = queryString.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        for (part in parts) {
            // A part with no '=', an empty value, or more than one '=' gives a size other than 2
            // and is skipped; trailing '=' (base64 padding) stay part of the value. A repeated key
            // keeps the last value.
            val valuePart = part.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            if (valuePart.size == 2) {
                try {
                    map[valuePart[0]] = URLDecoder.decode(part.substringAfter("="), "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                }
            }
        }

        return map
    }

    /**
     * String이 null 아닐경우 Origin String, null인 경우 Empty String반환
     * @param str : 검사할 문자열
     * @return 검사 문자열
     */
    fun getOrEmpty(str: String?): String {
        return getOrDefault(str, "")
    }

    /**
     * String이 null 아닐경우 Origin String, null인 경우 Default String반환
     * @param str : 검사할 문자열
     * @param defaultStr : Origin 값이 null인 경우 반환 문자열
     * @return 검사 문자열
     */

    fun getOrDefault(str: String?, defaultStr: String): String {
        return str ?: defaultStr
    }

    fun convertStringArrayToString(strArr: Array<String>, delimiter: String?): String {
        val sb = StringBuilder()

        for (value in strArr) {
            sb.append(value)
            // A null delimiter appends nothing, and the trim below removes nothing, so the
            // result has no separator between items.
            sb.append(delimiter ?: "")
        }

        // Without this check an empty array would call substring with a negative end.
        if (strArr.isEmpty()) {
            return ""
        }
        return sb.substring(0, sb.length - (delimiter ?: "").length)
    }

    fun isValidASCIIText(plainText: String): Boolean {
        // Printable ASCII only, space through '~'; tab and newline fail. An empty string returns
        // true.
        val validRange = 0x20..0x7E

        return plainText.all { it.code in validRange }
    }

}
