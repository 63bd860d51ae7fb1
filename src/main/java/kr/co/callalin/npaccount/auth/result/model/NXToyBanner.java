/*
 * Carries one banner's image, landing and button data as public fields. A code enum's valueOf
 * turns a numeric landing code into a constant, and a nested community target holds ids and a
 * country list.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.List;

/**
 * 접속 후 노출 배너 데이터
 */
public class NXToyBanner extends NXClassInfo {
    public int imgLandType;

    //0 :  개별 오픈 URL,
    //1 :  플랫폼 META,
    //2 :  Default(플랫폼 META),
    //3 :  WEB View,
    //4 :  공지사항,
    //5 :  커뮤니티,
    //6 : 설문
    public enum NXToyBannerLandType {
        OPEN_URL(0),
        META(1),
        NONE(2),
        WEB_VIEW(3),
        NOTICE(4),
        COMMUNITY(5),
        SURVEY(6);

        /**
         * The int code for each constant. getValue returns it, so valueOf(c.getValue()) gives c
         * back for every constant.
         */
        private final int value;

        private NXToyBannerLandType(int value) {
            this.value = value;
        }

        @ExcludeFromDocs
        public static NXToyBannerLandType valueOf(int value) {
            for (NXToyBannerLandType e : NXToyBannerLandType.values()) {
                if (e.value == value) return e;
            }

            return NONE;
        }

        public int getValue() {
            return this.value;
        }
    }

    public String imgLandInfo;
    public String imgURL;
    public String imgLandURL;
    public String landInfo;
    public String buttonText;
    public String bannerName;
    public int sn;
    public int landType;
    public boolean useDoNotShow7Days;
    public String landURL;

    public NXToyBannerCommunity community;
    public NXToyBannerCommunity imgCommunity;

    /**
     * This class is not static, so creating one with new needs an enclosing NXToyBanner instance.
     */
    public class NXToyBannerCommunity extends NXClassInfo {
        @ExcludeFromDocs public String alias;
        public long communityId;
        public long threadId;
        public List<String> country;

        public NXToyBannerCommunity() {
        }
    }
}
