/*
 * A result type whose two constructors both tag it DisplayPromotion: the no-argument one sets
 * requestTag on a default result, and the other passes the code, text and detail to NXToyResult
 * together with that tag.
 */
package kr.co.callalin.npaccount.promotion.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Tells the game whether a promotion was displayed: success, or the error that kept it from
 * showing.
 */
public class NXPToyDisplayPromotionResult extends NXToyResult {

    public NXPToyDisplayPromotionResult() {
        requestTag = NXToyRequestTag.DisplayPromotion.getValue();
    }

    public NXPToyDisplayPromotionResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.DisplayPromotion.getValue());
    }
}
