/*
 * Holds one community thread: its counts, text, author, attached files and a single emotion
 * record, plus a lookup from the thread type string to an enum.
 */
package kr.co.callalin.npaccount.board.result.model;

import com.callalin.core.util.NXStringUtil;

import java.util.List;

@Deprecated
public class NXToyCommunityThread {
	public enum NXToyCommunityThreadType {
		NORMAL,
		SURVEY,
		;

		/**
		 * "SURVEY" gives SURVEY; "survey" and unknown names give null, because matching uses the
		 * exact constant name.
		 */
		public static NXToyCommunityThreadType valueOrNullOf(String value) {
			if (NXStringUtil.isNull(value))
				return null;

			for (NXToyCommunityThreadType type : NXToyCommunityThreadType.values()) {
				if (value.equals(type.name()))
					return type;
			}

			return null;
		}
	}

    public static class NXToyCommunityThreadFile {
        public long threadId;
        public long fileId;
        public String filePath;
        public String orgFilename;
        public String url;
        /**
         * The size is kept as a string, not a number.
         */
        public String fileSize;
    }

    public static class NXToyCommunityThreadEmotion {
        public long threadId;
        public long userId;
        public String emotion;
    }

    public long threadId;
    public long userId;
    public long boardId;
    public String boardTitle;
    public int readCount;
    /**
     * Kept as the raw string; valueOrNullOf turns it into the enum.
     */
    public String threadType;
    public String title;
    public String summary;
    public String content;
    public String thumbnailImageUrl;
    public int likeCount;
    public int commentCount;
    public String createDate;
    public boolean isSticky;
    public String release;
    public List<String> tags;
    public int reportCount;
    public int videoCount;
    public int pictureCount;
    public NXToyCommunityUser user;
    public List<NXToyCommunityThreadFile> files;
    /**
     * A single emotion object, unlike files, which is a list.
     */
    public NXToyCommunityThreadEmotion threadEmotion;
}
