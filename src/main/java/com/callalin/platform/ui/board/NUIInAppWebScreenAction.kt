/*
 * Sealed set of in-app web screen actions, so a `when` over them can cover every case without an
 * else branch.
 */
package com.callalin.platform.ui.board

import com.callalin.platform.ui.web.NUIWebSettings
import com.callalin.platform.ui.web.NUIWebURLRequest

internal sealed interface NUIInAppWebScreenAction {
  data object IDLE : NUIInAppWebScreenAction

  /**
   * As a data class, two LOAD actions with equal requests compare equal.
   */
  data class LOAD(val request: NUIWebURLRequest) : NUIInAppWebScreenAction

  data class SETTING(val settings: NUIWebSettings) : NUIInAppWebScreenAction

  data object REFRESH : NUIInAppWebScreenAction

  data object GO_BACK : NUIInAppWebScreenAction

  data object CLOSE : NUIInAppWebScreenAction
}
