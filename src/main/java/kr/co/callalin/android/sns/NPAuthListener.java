/*
 * Callback for provider calls that answer once; the data travels in an Android Bundle, not in
 * typed fields.
 */
package kr.co.callalin.android.sns;

import android.os.Bundle;

/**
 * Result of one provider call: the error code (SUCCESS when it worked), its detail text, and the
 * provider's data under the NPAuthPlugin KEY_ names.
 */
public interface NPAuthListener {
    void onResult(int errorCode, String errorText, Bundle bundle);
}
