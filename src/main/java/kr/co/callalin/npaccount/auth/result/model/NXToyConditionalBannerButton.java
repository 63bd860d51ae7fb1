package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * One button entry of a conditional banner promotion (NXToyBannerPromotion.buttonButtonList).
 */
public class NXToyConditionalBannerButton extends NXClassInfo {
}
