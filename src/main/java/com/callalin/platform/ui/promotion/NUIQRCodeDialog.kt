/*
 * Shows a prebuilt QR bitmap in a full-screen dialog, with an optional title above it. newInstance
 * packs the theme, the serializable info and the parcelable bitmap into the arguments, and lazy
 * properties read them back on first use in onViewCreated. If either value is missing, the dialog
 * logs an error and dismisses itself. The close button and the back press both run the registered
 * callback and then dismiss. onDestroyView drops the callback and the binding, so the listener
 * lasts for one view lifetime only.
 */
package com.callalin.platform.ui.promotion

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.callalin.core_ktx.core.extensions.truncateByBytes
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Promotion
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.databinding.NuiQrCodeDialogBinding

internal class NUIQRCodeDialog : NUIDialogBase() {
    private var _binding: NuiQrCodeDialogBinding? = null
    /**
     * Throws when read outside the createView–onDestroyView window, because _binding is null
     * there.
     */
    private val binding: NuiQrCodeDialogBinding
        get() = _binding!!

    /**
     * Evaluated once; a missing key or a value of another type yields null.
     */
    private val qrInfo: NUIQRCodeInfo? by lazy {
        arguments?.getSerializable(KEY_QR_INFO) as? NUIQRCodeInfo
    }

    private val qrImage: Bitmap? by lazy {
        arguments?.getParcelable(KEY_QR_IMAGE)
    }

    private var callback: (() -> Unit)? = null

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        _binding = NuiQrCodeDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        val info = qrInfo
        val image = qrImage

        // Returns before the binding is touched, so no close listener is ever attached in this
        // case.
        if (info == null || image == null) {
            ToyLog.e(
                Promotion.QR_CODE,
                "QR code info or image is missing, cannot display dialog"
            )
            dismiss()
            return
        }

        binding.apply {
            val titleValue = info.title
            if (titleValue.isNullOrEmpty()) {
                tvTitle.visibility = View.GONE
            } else {
                // Only non-empty titles reach here and go through truncateByBytes(80); null or
                // empty hides the view instead.
                tvTitle.text = titleValue.truncateByBytes(80)
            }

            ivQRCode.setImageBitmap(image)

            // QR 코드 이미지 위치 조정(타이틀 유무에 따라)
            (ivQRCode.layoutParams as ConstraintLayout.LayoutParams).let { params ->
                if (titleValue.isNullOrEmpty()) {
                    // With no title the image sticks to the parent top; clearing topToBottom keeps
                    // the two top constraints from conflicting.
                    params.topToTop = ConstraintSet.PARENT_ID
                    params.topToBottom = ConstraintSet.UNSET
                } else {
                    params.topToTop = ConstraintSet.UNSET
                    params.topToBottom = R.id.tvTitle
                }
                // Reassigning layoutParams applies the edited constraints and requests a new
                // layout.
                ivQRCode.layoutParams = params
            }

            // The callback runs before dismiss, so the caller sees the close while the dialog
            // still exists.
            btnClose.setOnClickListener {
                callback?.invoke()
                dismiss()
            }
        }
    }

    /**
     * Must be set after newInstance and before closing; it is cleared in onDestroyView.
     */
    fun setCloseListener(listener: () -> Unit) {
        callback = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
        callback = null
        _binding = null
    }

    /**
     * Back press takes the same callback-then-dismiss path as the close button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        callback?.invoke()
        dismiss()
    }

    companion object {
        private const val KEY_QR_INFO = "key_qr_info"
        private const val KEY_QR_IMAGE = "key_qr_image"

        fun newInstance(
            qrInfo: NUIQRCodeInfo,
            qrImage: Bitmap
        ): NUIQRCodeDialog {
            return NUIQRCodeDialog().apply {
                arguments = Bundle().apply {
                    // KEY_THEME comes from the base class and selects the full-screen style.
                    putInt(KEY_THEME, R.style.ToyDialogThemeFullScreen)
                    putSerializable(KEY_QR_INFO, qrInfo)
                    putParcelable(KEY_QR_IMAGE, qrImage)
                }
            }
        }
    }
}
