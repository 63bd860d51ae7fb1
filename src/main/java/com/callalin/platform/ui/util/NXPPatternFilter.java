/*
 * Input filter that keeps an insertion only when the whole inserted text matches the regex,
 * compiling the pattern anew on every call. Returning the source keeps the edit, while returning
 * "" drops the inserted text.
 */
package com.callalin.platform.ui.util;

import android.text.InputFilter;
import android.text.Spanned;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

import java.util.regex.Pattern;

public class NXPPatternFilter implements InputFilter {

    private String patternString;

    public NXPPatternFilter(String patternString) {
        this.patternString = patternString;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dStart, int dend) {
        // With no pattern every insertion is replaced by empty text, so the field accepts no
        // typing.
        if(NXStringUtil.isNull(patternString)) {
            ToyLog.d("patternString is null");
            return "";
        }
        ToyLog.d("In filter, source:" + source + " start:" + start + "  end:" + end + "  dest:" + dest + "  dStart:" + dStart + "  dend:" + dend);
        Pattern ps = Pattern.compile(patternString);

        // matches() requires the entire inserted text to fit the pattern, not just a prefix.
        if (ps.matcher(source).matches()) {


            if (dStart == dend) {
                if(dStart != 0 && dStart != dend) {
                    return String.valueOf(source.charAt(source.length() - 1));
                }
            }
            return source;
        } else {
            ToyLog.d("not matched source:" + source + "  dest:" + dest + "  dStart:" + dStart + "  dend:" + dend);
            if(source.length() == 0) {
                // backspace 1글자인 경우 처리
                return "";
            }
            int selectLength = dend - dStart;
            if(selectLength > 0) {
                // 선택 영역이 있는 경우 마지막 한 글자를 잘라 준다.
                CharSequence filterCharSequence = source.subSequence(0, source.length() - 1);
                return filterCharSequence;
            }
            // Unmatched text typed at a cursor with no selection is dropped entirely.
            return "";
        }
    }
}
