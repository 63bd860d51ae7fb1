package com.callalin.core.locale;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * SDK의 로컬 문자열을 리소스에서 읽는 인터페이스
 */
@ExcludeFromDocs
public interface NXPStringResourceReader
{
    /**
     * Looks up a localized string by resource id. The overload with defaultValue returns that
     * fallback when the lookup yields nothing.
     */
    String getString(int resId);
    String getString(int resId, String defaultValue);
}
