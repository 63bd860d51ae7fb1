/*
 * Callers get all three push objects from one factory, so swapping the factory swaps the whole
 * set.
 */
package com.callalin.platform.ui.push.interfaces

/**
 * Creates the service, menu and setting objects of one push API version.
 */
interface NUIPushFactory {
    fun createService(): NUIPushService
    fun createMenu(): NUIPushMenu
    fun createSetting(): NUIPushSetting
}
