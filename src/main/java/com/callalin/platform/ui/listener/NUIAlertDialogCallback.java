/*
 * Callback interface with one method for each of an alert dialog's two buttons: positive and
 * negative.
 */
package com.callalin.platform.ui.listener;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public interface NUIAlertDialogCallback {
    public void onClickPositiveButton();
    public void onClickNegativeButton();
}
