/*
 * Holds two observable values, starting at 0 and false, that data-bound views read and that
 * refresh those views when set.
 */
package com.callalin.platform.ui.auth.accountmenu.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt

/**
 * State the Gamania account menu binds: the signed-in login type and whether a Beanfun account is
 * bound to it.
 */
class NUIAccountMenuGamaniaViewModel {
    val loginType = ObservableInt()
    val isBindBeanfunAccount = ObservableBoolean()
}
