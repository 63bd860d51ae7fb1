/*
 * Its only constructor sets requestTag to CloseCustomWeb's value; everything else comes from
 * NXToyResult's no-argument constructor.
 */
package kr.co.callalin.npaccount.board.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of closing the custom web view, tagged CloseCustomWeb.
 */
public class NXCloseCustomWebResult extends NXToyResult {
    public NXCloseCustomWebResult() {
        requestTag = NXToyRequestTag.CloseCustomWeb.getValue();
    }
}
