/*
 * Read-only view of four string identifiers, any of which may be null.
 */
package com.callalin.core_ktx.service.games

/**
 * The game's current server, character, channel and world.
 */
interface NXPGameIdentifiers {
    val nXCMDServerID: String?
    val characterID: String?
    val channelID: String?
    val worldID: String?
}
