/*
 * Its only constructor sets requestTag to GoCustomWebUrl's value; everything else comes from
 * NXToyResult's no-argument constructor.
 */
package kr.co.callalin.npaccount.board.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of loading a URL in the custom web view, tagged GoCustomWebUrl.
 */
public class NXPGoUrlCustomWebResult extends NXToyResult {
    public NXPGoUrlCustomWebResult() {
        requestTag = NXToyRequestTag.GoCustomWebUrl.getValue();
    }
}
