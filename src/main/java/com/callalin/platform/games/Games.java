/*
 * Holds the current game server, character, channel and world IDs for the whole process, plus a
 * server code, and exposes the IDs through GameIdentifiers. The single instance comes from a
 * holder class that is created lazily. Each ID setter stores the new value and, when it differs
 * from the old one, calls every registered observer with this instance, so observers read the
 * updated getters. The server code setter never notifies anyone.
 */
package com.callalin.platform.games;

import com.callalin.core.util.NXStringUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Games implements GameIdentifiers
{

    /**
     * The holder class is loaded on the first call, so the instance is created at that point.
     * Class initialization in the JVM makes sure only one instance exists across threads.
     */
    public static Games getInstance()
    {
        return LazyHolder.INSTANCE;
    }

    // region Field
    private String nxCommandServerID;
    private String characterID;
    private String channelID;
    private String worldID;
    private String gameServerCode;

    // endregion

    // region Public Method

    /**
     * gameServerCode 를 저장합니다.
     *
     * @param gameServerCode server code
     */
    public void setGameServerCode(String gameServerCode)
    {
        this.gameServerCode = gameServerCode;
    }

    public String getGameServerCode()
    {
        return this.gameServerCode;
    }

    /**
     * 게임서버 정보가 변경되었을 때 알림을 받기위해 등록합니다.
     *
     * @param gameIdentifiersObserver
     */
    public void addGameIdentifiersChangeObserver(GameIdentifiersObserver gameIdentifiersObserver)
    {
        // The contains check stops an observer from being registered twice, so it is notified only
        // once per change.
        if (!observerList.contains(gameIdentifiersObserver))
        {
            observerList.add(gameIdentifiersObserver);
        }
    }

    /**
     * 게임서버 정보가 변경되었을 때 알림을 위해 등록한 GameIdentifiersObserver 를 삭제 합니다.
     *
     * @param gameIdentifiersObserver
     */
    public void removeGameIdentifiersChangeObserver(GameIdentifiersObserver gameIdentifiersObserver)
    {
        observerList.remove(gameIdentifiersObserver);
    }

    // endregion

    // region Private Method
    private void notifyDataSetChanged()
    {
        // The loop iterates over a snapshot of the copy-on-write list, so an observer may add or
        // remove observers inside onChange without disturbing this loop.
        for (GameIdentifiersObserver observer : observerList)
        {
            observer.onChange(this);
        }
    }
    // endregion

    // region Override Method
    @Override
    public String getNXCMDServerID()
    {
        return nxCommandServerID;
    }

    @Override
    public String getCharacterID()
    {
        return characterID;
    }

    @Override
    public String getChannelID()
    {
        return channelID;
    }

    @Override
    public String getWorldID()
    {
        return worldID;
    }
    // endregion

    // region Setter
    public void setChannelID(String newChannelID)
    {
        // Both values are compared in their getOrEmpty form, but the raw new value is what gets
        // stored. Notifying after the assignment means observers see the new channel. Setting two
        // IDs in a row fires two separate notifications.
        String oldChannelID = NXStringUtil.getOrEmpty(this.channelID);
        String channelID = NXStringUtil.getOrEmpty(newChannelID);
        boolean isEqual = oldChannelID.equals(channelID);

        this.channelID = newChannelID;

        if (!isEqual)
        {
            notifyDataSetChanged();
        }
    }

    public void setCharacterID(String newCharacterID)
    {
        String oldCharacterID = NXStringUtil.getOrEmpty(this.characterID);
        String characterID = NXStringUtil.getOrEmpty(newCharacterID);
        boolean isEqual = oldCharacterID.equals(characterID);

        this.characterID = newCharacterID;

        if (!isEqual)
        {
            notifyDataSetChanged();
        }
    }

    public void setNXCMDServerID(String newNXCMDServerID)
    {
        String oldNXCMDServerID = NXStringUtil.getOrEmpty(this.nxCommandServerID);
        String nxCommandServerID = NXStringUtil.getOrEmpty(newNXCMDServerID);
        boolean isEqual = oldNXCMDServerID.equals(nxCommandServerID);

        this.nxCommandServerID = newNXCMDServerID;

        if (!isEqual)
        {
            notifyDataSetChanged();
        }
    }

    public void setWorldID(String newWorldID)
    {
        String oldWorldID = NXStringUtil.getOrEmpty(this.worldID);
        String worldID = NXStringUtil.getOrEmpty(newWorldID);
        boolean isEqual = oldWorldID.equals(worldID);

        this.worldID = newWorldID;

        if (!isEqual)
        {
            notifyDataSetChanged();
        }
    }
    // endregion Setter

    // region Nested Classes
    private static class LazyHolder
    {
        private static final Games INSTANCE = new Games();
    }

    /**
     * A copy-on-write list fits here because writes are rare registrations while reads happen on
     * every notification.
     */
    private final List<GameIdentifiersObserver> observerList = new CopyOnWriteArrayList<>();
    // endregion
}
