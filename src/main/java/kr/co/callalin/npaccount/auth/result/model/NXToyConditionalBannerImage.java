package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * One image entry of a conditional banner promotion (NXToyBannerPromotion.imgList).
 */
public class NXToyConditionalBannerImage extends NXClassInfo {
}
