/*
 * Declares a hook that shows the terms-agreement dialog, given an activity, two nullable term
 * lists and a callback that takes an NUIError.
 */
package com.callalin.platform.ui.push

import android.app.Activity
import com.callalin.core.session.model.NXToyTerm
import com.callalin.platform.ui.model.NUIError

interface TermsManagerDelegate {
    fun showTermsAgreementFromPolicyDialog(activity: Activity, termsList: List<NXToyTerm>?, loginTermsList: List<NXToyTerm>?,
                                           function: (NUIError) -> Unit)
}
