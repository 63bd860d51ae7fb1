/*
 * Describes one promotion banner: segment and banner ids, display counts, opacity, rotation, size,
 * and lists of buttons, images and options. It also has an enum of button action codes with a
 * lookup from int.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.List;

public class NXToyBannerPromotion extends NXClassInfo {
    public String segmentName;
    public int bannerId;
    public String bannerName;
    public int frequency;
    public int maximum;
    public float opacity;
    public int rotation;
    public int touchEvent;
    public int width;
    public int height;
    public int segmentId;
    public List<NXToyConditionalBannerButton> buttonList;
    public List<NXToyConditionalBannerImage> imgList;
    public List<NXToyConditionalBannerOption> optionList;
    @ExcludeFromDocs public int top, bottom, left, right;

    //0 : META 결제
    //1 : META
    //2 : URL
    //3 : 닫기 버튼
    //4 : 오늘 하루 보지않기
    //5 : 스킴 결제
    //6 : URL SCHEME
    //7 : 커뮤니티
    //8 : 설문
    //9 : URL BROWSER
    //10 : 다시보지 않기
    //11 : 별도 정의(go toy launcher)
    //13 : 7일간 열지 않기
    public enum NXToyPromotionBannerButtonType {
        META_PURCHASED(0),
        META(1),
        URL(2),
        CLOSE_BUTTON(3),
        DO_NOT_SHOW_TODAY(4),
        URL_SCHEME_PURCHASED(5),
        URL_SCHEME(6),
        COMMUNITY(7),
        SURVEY(8),
        URL_BROWSER(9),
        DO_NOT_SHOW_ANYMORE(10),
        BYPASS_AUTH_URL(11),
        /**
         * Code 12 has no constant, so the codes run from 0 to 11 and then jump to 13.
         */
        DO_NOT_SHOW_7DAYS(13);

        /**
         * This field is kept private. getValue exposes it so a constant can be written back as its
         * int code.
         */
        private final int value;

        private NXToyPromotionBannerButtonType(int value) {
            this.value = value;
        }

        /**
         * Scans every constant. An unmatched code such as 12 returns null, unlike the banner land
         * type lookup, so callers must check for null before using the result.
         */
        public static NXToyPromotionBannerButtonType valueOf(int value) {
            for (NXToyPromotionBannerButtonType e : NXToyPromotionBannerButtonType.values()) {
                if (e.value == value) return e;
            }

            return null;
        }

        public int getValue() {
            return this.value;
        }
    }

}
