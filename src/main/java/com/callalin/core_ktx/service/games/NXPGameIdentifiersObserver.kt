/*
 * As a fun interface, it lets a Kotlin lambda serve as the observer.
 */
package com.callalin.core_ktx.service.games

/**
 * Told whenever one of the game identifiers changes.
 */
fun interface NXPGameIdentifiersObserver {
    fun onChange(gameIdentifiers: NXPGameIdentifiers)
}
