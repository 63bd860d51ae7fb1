package com.callalin.platform.games;

/**
 * Receives the current identifiers after any one of them changes.
 */
public interface GameIdentifiersObserver
{

    /**
     * 게임서버 정보가 변경되었을 때, 호출됩니다.
     * @param gameIdentifiers
     */
    void onChange(GameIdentifiers gameIdentifiers);
}
