package com.callalin.platform.games;

/**
 * Read-only view of the game server, character, channel and world IDs.
 */
public interface GameIdentifiers
{

    /**
     * 게임서버 정보를 반환합니다.
     */
    String getNXCMDServerID();

    /**
     * 게임 캐릭터 정보를 반환합니다.
     */
    String getCharacterID();

    /**
     * 게임 채널 정보를 반환합니다.
     */
    String getChannelID();

    /**
     * 게임 월드 정보를 반환합니다.
     */
    String getWorldID();
}
