/*
 * Supplies the V2 push service, menu and setting implementations. Each create call returns a new
 * instance, and NUIPush builds a fresh factory for every operation.
 */
package com.callalin.platform.ui.push

import com.callalin.platform.ui.push.interfaces.NUIPushFactory
import com.callalin.platform.ui.push.interfaces.NUIPushMenu
import com.callalin.platform.ui.push.interfaces.NUIPushService
import com.callalin.platform.ui.push.interfaces.NUIPushSetting

class NUIPushFactoryV2: NUIPushFactory {
    override fun createService(): NUIPushService {
        return NUIPushServiceImplV2()
    }
    override fun createMenu(): NUIPushMenu {
        return NUIPushMenuImplV2()
    }
    override fun createSetting(): NUIPushSetting {
        return NUIPushSettingImplV2()
    }
}
