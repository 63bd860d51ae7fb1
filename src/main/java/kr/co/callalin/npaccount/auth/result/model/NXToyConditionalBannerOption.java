package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * One option entry of a conditional banner promotion (NXToyBannerPromotion.optionOptionList).
 */
public class NXToyConditionalBannerOption extends NXClassInfo {
}
