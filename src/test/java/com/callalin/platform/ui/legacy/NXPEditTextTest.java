/*
 * Checks that an edit field constructed in code, not inflated from a layout, calls its watcher's
 * afterTextChanged exactly once for one setText.
 */
package com.callalin.platform.ui.legacy;

import android.text.Editable;
import android.view.View;

import com.callalin.platform.ui.legacy.view.NXPEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NXPEditTextTest {

    @Test
    public void fieldMadeInCodeHandsItsTextToItsWatcherOnce() {
        // Built from the application context alone, with no attributes.
        NXPEditText field = new NXPEditText(RuntimeEnvironment.getApplication());
        List<String> seen = new ArrayList<>();
        field.setTextWatcher(new NXPEditText.NXPTextWatcher() {
            @Override public void onTextChanged(View view, CharSequence s, int start, int before, int count) { }
            @Override public void beforeTextChanged(View view, CharSequence s, int start, int count, int after) { }
            @Override public void afterTextChanged(View view, Editable s) { seen.add(s.toString()); }
        });

        field.setText("AB12");

        // Comparing the whole list catches a second call with the same text, not just a missing
        // one.
        assertEquals(List.of("AB12"), seen);
    }
}
