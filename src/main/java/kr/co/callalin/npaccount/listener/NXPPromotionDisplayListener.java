/*
 * Its one abstract method lets callers pass a lambda that takes the NXPToyDisplayPromotionResult
 * of a display.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.promotion.result.NXPToyDisplayPromotionResult;

/**
 * Callback for a promotion display; receives the result object when it completes.
 */
public interface NXPPromotionDisplayListener {
    void onResult(NXPToyDisplayPromotionResult result);
}
