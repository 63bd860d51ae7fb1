/*
 * Holds the fields of one community banner, maps link-type names onto an enum with numeric codes,
 * and checks whether the banner has no image.
 */
package kr.co.callalin.npaccount.board.result.model;

import com.callalin.core.util.NXStringUtil;

@Deprecated
public class NXToyCommunityBanner {
	public enum NXToyCommunityBannerLinkType {
		WEB_LINK(0),
		THREAD(1),
		BOARD(2),
		META(3),
		CUSTOM_VIEW(4),
		TAB(5),
		INSIGN_AUTH(6),
		NONE(999),;

		private int value;
		NXToyCommunityBannerLinkType(int value) {
			this.value = value;
		}

		/**
		 * Returns the numeric code as text, so TAB gives "5" and NONE gives "999".
		 */
		public String getValue() {
			return String.valueOf(this.value);
		}
		/**
		 * Matches the constant's name, not its numeric code, and is case-sensitive: "BOARD" gives
		 * BOARD, while "2" or "board" give null.
		 */
		public static NXToyCommunityBannerLinkType valueOrNullOf(String value) {
			if (NXStringUtil.isNull(value))
				return null;

			for (NXToyCommunityBannerLinkType linkType : NXToyCommunityBannerLinkType.values()) {
				if (value.equals(linkType.name()))
					return linkType;
			}

			return null;
		}
	}

    public long bannerId;
    public String title;
    public String horizontalImageUrl;
    public String verticalImageUrl;
    public String startDate;
    public String endDate;
    public String linkType;
    public String linkValue;
    public String exposureType;
    public String osType;

    /**
     * 가로형과 세로형 모두 존재하지 않으면 TRUE
     */
    public boolean isEmptyBanner() {
        // Empty strings count as missing, so a banner with only one orientation set is not empty.
        if (NXStringUtil.isNullOrEmpty(horizontalImageUrl) && NXStringUtil.isNullOrEmpty(verticalImageUrl))
            return true;

        return false;
    }
}
