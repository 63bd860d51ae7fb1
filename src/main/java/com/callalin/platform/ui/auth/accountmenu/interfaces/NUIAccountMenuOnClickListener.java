/*
 * Lets the account menu dialog wire clicks into a view without knowing its layout: one listener
 * for the close button and one for every other button.
 */
package com.callalin.platform.ui.auth.accountmenu.interfaces;

import android.view.View;

/**
 * An account menu view: the close button gets its own listener, every other button the view's
 * click listener.
 */
public interface NUIAccountMenuOnClickListener {
    void setOnClickListener(View.OnClickListener listener);

    void setCloseButtonClickListener(View.OnClickListener listener);
}
