package kr.co.callalin.npaccount.games.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

import java.util.Map;

/**
 * Game metadata for one character in one world; meta holds the key-value entries.
 */
public class NXPGameMetaInfo extends NXClassInfo {
    /**
     * 넥슨멤버스 SN
     */
    @Deprecated()
    public String npsn;
    /**
     * 넥슨계정 SN
     */
    public String guid;
    /**
     * 캐릭터 ID
     */
    public String characterId;
    /**
     * 월드 ID
     */
    public String worldId;
    /**
     * metainfo 의 목록
     */
    public Map<String, String> meta;
}
