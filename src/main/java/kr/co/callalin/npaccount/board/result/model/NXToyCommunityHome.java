/*
 * Holds a community home: its id, a layout type string, three placement slots that each carry
 * banners and threads, and a list of regional variants of the same shape.
 */
package kr.co.callalin.npaccount.board.result.model;

import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.networking.rpcs.community.model.NXPCommunityThread;

import java.util.List;

@Deprecated
public class NXToyCommunityHome {
	public enum NXToyCommunityHomeType {
		TYPE1,
		TYPE2,
		TYPE3,
		TYPE4
		;
		/**
		 * Exact, case-sensitive name match; null input and unknown names such as "TYPE5" both
		 * return null.
		 */
		public static NXToyCommunityHomeType valueOrNullOf(String value) {
			if (NXStringUtil.isNull(value))
				return null;

			for (NXToyCommunityHomeType type : NXToyCommunityHomeType.values()) {
				if (value.equals(type.name()))
					return type;
			}

			return null;
		}
	}

    public static class NXToyCommunityHomePlace {
        public List<NXToyCommunityBanner> banners;
        public List<NXPCommunityThread> threads;
    }

    public long communityId;
    public String communityHomeType;

    public NXToyCommunityHomePlace place1;
    public NXToyCommunityHomePlace place2;
    public NXToyCommunityHomePlace place3;

    /**
     * Each entry is itself a full home, so the structure can nest.
     */
    public List<NXToyCommunityHome> regionChangeList;
}
