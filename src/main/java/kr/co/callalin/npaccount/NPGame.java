/*
 * Sets game identifiers (channel, character, command server and world) on the shared Games
 * instance. Each setter first writes an integration-test log entry with the value in brackets, so
 * a null appears as [null]. It then forwards the value unchanged.
 */
package kr.co.callalin.npaccount;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.platform.games.Games;

/**
 * Game Identifier 관리 클래스.
 */
public final class NPGame {

    /**
     * ChannelID 설정.
     * @param channelID
     */
    public static void setChannelID(String channelID) {
        ToyLog.it(NXToyIntegrationTestCode.SetGameIdentifiers, "NPGame.setChannelID : [" + channelID + "]");
        // Each call overwrites the value the Games singleton held before; nothing here checks or
        // trims the identifier.
        Games.getInstance().setChannelID(channelID);
    }

    /**
     * CharacterID 설정.
     * @param characterID
     */
    public static void setCharacterID(String characterID) {
        ToyLog.it(NXToyIntegrationTestCode.SetGameIdentifiers, "NPGame.setCharacterID : [" + characterID + "]");
        Games.getInstance().setCharacterID(characterID);
    }

    /**
     * NXCMDServerID 설정.
     * @param serverID
     */
    public static void setNXCMDServerID(String serverID) {
        ToyLog.it(NXToyIntegrationTestCode.SetGameIdentifiers, "NPGame.setNXCMDServerID : [" + serverID + "]");
        Games.getInstance().setNXCMDServerID(serverID);
    }

    /**
     * WorldID 설정.
     * @param worldID
     */
    public static void setWorldID(String worldID) {
        ToyLog.it(NXToyIntegrationTestCode.SetGameIdentifiers, "NPGame.setWorldID : [" + worldID + "]");
        Games.getInstance().setWorldID(worldID);
    }

}
