/*
 * Shows a single login button, always for the NexonPlay login type. It reuses
 * NUILoginViewAdapter's ViewHolder and button layout and repeats its tag, background, listener,
 * padding and autosizing steps. It never adds a former-login marker, so it needs no recycle
 * cleanup.
 */
package com.callalin.platform.ui.auth.adapter

import android.annotation.SuppressLint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.adapter.NUILoginViewAdapter.ViewHolder
import com.callalin.platform.ui.auth.util.NUILoginUtil

/**
 * Attached to the single button, whose tag holds the NexonPlay login type value.
 */
class NUILoginWithNexonPlayViewAdapter(
    private val onClickListener: View.OnClickListener
) : RecyclerView.Adapter<ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(
            R.layout.nui_login_select_view_button_light,
            parent,
            false
        )
        return ViewHolder(v)
    }

    @SuppressLint("ClickableViewAccessibility", "SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position is ignored because there is exactly one row.
        val loginType = NXToyLoginType.LoginTypeNexonPlay.value

        val resourceId = NUILoginUtil.getLoginSelectorResourceId(loginType)
        @Suppress("PrivatePropertyName")
        val NO_DEFINED_TYPE = -1

        // Without a selector background, the button keeps the layout defaults and gets no
        // listener.
        if (resourceId != NO_DEFINED_TYPE) {
            val button = holder.button
            button.tag = loginType
            button.text =
                NUILoginUtil.getLoginButtonDisplayText(button.context, loginType)

            button.setBackgroundResource(resourceId)
            button.setOnClickListener(onClickListener)

            // Same padding as NUILoginViewAdapter: two summed start dimensions, zero vertical
            // padding, and end padding kept.
            button.setPadding(
                button.context.resources.getDimensionPixelOffset(R.dimen.login_selector_no_space_text_left_padding) +
                        button.context.resources.getDimensionPixelOffset(R.dimen.login_selector_text_left_padding),
                0,
                button.paddingEnd,
                0
            )
            // An autosizing failure is logged, and the current text size stays.
            try {
                // 8sp ~ 14sp 범위에서 1sp 단위로 텍스트 크기 자동 조정
                button.setAutoSizeTextTypeUniformWithConfiguration(8, 14, 1, TypedValue.COMPLEX_UNIT_SP)
            } catch (e: Throwable) {
                ToyLog.e(
                    Authentication.AUTHENTICATION,
                    "setAutoSizeTextTypeUniformWithConfiguration failed. error:" + e.message
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return 1
    }
}
