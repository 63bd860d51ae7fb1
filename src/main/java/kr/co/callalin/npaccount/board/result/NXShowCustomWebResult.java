/*
 * Its only constructor sets requestTag to ShowCustomWeb's value; everything else comes from
 * NXToyResult's no-argument constructor.
 */
package kr.co.callalin.npaccount.board.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of showing the custom web view, tagged ShowCustomWeb.
 */
public class NXShowCustomWebResult extends NXToyResult {
    public NXShowCustomWebResult() {
        requestTag = NXToyRequestTag.ShowCustomWeb.getValue();
    }
}
