/*
 * Both calls report through an optional listener; setPolicy also needs the device's push token,
 * which getPolicy does not.
 */
package com.callalin.platform.ui.push.interfaces

import android.content.Context
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.NUIPushPolicies

/**
 * Reads and changes the push policies the push server keeps for the user.
 */
interface NUIPushSetting {
    fun getPolicy(context: Context, listener: ((NUIError, NUIPushPolicies) -> Unit)?)

    fun setPolicy(context: Context, policies: NUIPushPolicies, pushToken: String, listener: ((NUIError) -> Unit)?)
}
