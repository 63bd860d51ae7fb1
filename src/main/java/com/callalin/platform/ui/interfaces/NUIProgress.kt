/*
 * Contract for components that show and hide a progress indicator and report whether it is
 * showing.
 */
package com.callalin.platform.ui.interfaces

/**
 * 프로그레스 인터페이스.
 */
interface NUIProgress {
    fun showProgress()

    fun hideProgress()

    fun isShowingProgress(): Boolean
}
