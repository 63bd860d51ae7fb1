package io.lorralor.sharedmodule.utils

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.text.format.DateFormat
import android.util.Patterns
import android.widget.Toast

import io.lorralor.sharedmodule.enum_.KmmAutoCapitalizeType
import io.lorralor.sharedmodule.enum_.KmmKeyboardType
import io.lorralor.sharedmodule.model.KmmParseDate
import io.lorralor.sharedmodule.widget.MTKPopupWithInput
import io.lorralor.sharedmodule.widget.SimplePopup

import `j$`.time.Instant
import `j$`.util.DesugarDate
import `j$`.util.DesugarTimeZone

import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object KmmUtility {

    /**
     * Return [value] as ByteArray, or null if it is not one
     */
    fun convertToByteArray(value: Any?, byteCount:Int = 0): ByteArray? {
        if (value !is ByteArray) { return null }
        return value
    }

    /**
     * Convert iso value from API to Date type
     *
     * @param isoString
     */
    fun getDateFromISOString(isoString: String?): Any? {
        return isoString?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Instant.parse(it).let { instant ->
                    DesugarDate.from(instant)
                }
            } else {
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()).run {
                    timeZone = DesugarTimeZone.getTimeZone("UTC")
                    parse(isoString)
                }
            }
        }
    }

    /**
     * Get Date object from [date]
     *
     * @param date [KmmParseDate]
     */
    fun getDateFromKmmDate(date: KmmParseDate?): Any? {
        return date?.let { getDateFromISOString(date.iso) }
    }

    /**
     * Get date string by skeleton and KmmParseDate
     *
     * @param [format] Skeleton for date format
     * @param [date] KmmParseDate
     */
    fun getFormattedTimeStringFromKmmDate(format: String?, date: KmmParseDate?): String? {
        return date?.let {
            val bestDate = DateFormat.getBestDateTimePattern(Locale.getDefault(), format)
            val simpleDateFormat = SimpleDateFormat(bestDate, Locale.getDefault())
            return simpleDateFormat.format(getDateFromKmmDate(date)).replace("(","").replace(")","")
        }
    }

    /**
     * Check if email format is correct
     */
    fun isValidEmail(email: String?): Boolean = (email != null && Patterns.EMAIL_ADDRESS.matcher(
        email
    ).matches())

    /**
     * Print log message
     *
     * @param message
     */
    fun printLog(message: String?) {
        println(message?.let{ if (it.isNotBlank() && it.length > 1000) { it.substring(0..1000) + "[truncated]" } else { message } })
    }

    /**
     * Show an alert with one to three buttons
     *
     * @param context
     *      Context to show alert
     * @param title
     *      Title string
     * @param bodyText
     *      Body text
     * @param cancelButtonText
     *      Cancel button text
     * @param confirmButtonText
     *      Confirm button text
     * @param thirdButtonText
     *      thirdButton text
     * @param onTapCancelButton
     *      Callback event when tapping on the cancel button
     * @param onTapConfirmButton
     *      Callback event when tapping on confirm button
     * @param onTapThirdButton
     *      Callback event when tapping on third button
     */
    fun showAlert (
        context: Any?,
        title: String?,
        bodyText: String?,
        cancelButtonText: String?,
        confirmButtonText: String?,
        thirdButtonText: String?,
        onTapCancelButton: (() -> Unit)?,
        onTapConfirmButton: (() -> Unit)?,
        onTapThirdButton: (() -> Unit)?
    ) {
        if (cancelButtonText != null || onTapCancelButton != null) {
            SimplePopup()
                .setTitleText(title)
                .setBodyText(bodyText)
                .addCancelButtonText(cancelButtonText)
                .setConfirmButtonText(confirmButtonText)
                .setThirdButtonText(thirdButtonText)
                .setCancelBlock { onTapCancelButton?.invoke() }
                .setConfirmBlock { onTapConfirmButton?.invoke() }
                .setThirdButtonBlock { onTapThirdButton?.invoke() }
                .setDismissOnOutSideTap(false)
                .showWithContext(context as Context)
        } else {
            SimplePopup()
                .setTitleText(title)
                .setBodyText(bodyText)
                .setConfirmButtonText(confirmButtonText)
                .setThirdButtonText(thirdButtonText)
                .setConfirmBlock { onTapConfirmButton?.invoke() }
                .setThirdButtonBlock { onTapThirdButton?.invoke() }
                .setDismissOnOutSideTap(true)
                .showWithContext(context as Context)
        }
    }

    /**
     * Shows an alert and resumes with true when the confirm button is tapped, false when the
     * alert is cancelled.
     */
    suspend fun showAlert(
        context: Any? = null,
        title: String? = null,
        message: String? = null,
        positiveButtonText: String? = null
    ): Boolean = suspendCoroutine { continuation ->
        showAlert(
            context = context,
            title = title,
            bodyText = message,
            cancelButtonText = null,
            confirmButtonText = positiveButtonText,
            thirdButtonText = null,
            onTapCancelButton = { continuation.resume(false) },
            onTapConfirmButton = { continuation.resume(true) },
            onTapThirdButton = null
        )
    }

    /**
     * Show an alert with multiple rows input.
     *
     * @param context
     *      Context to show alert
     * @param title
     *      title text
     * @param body
     *      body text
     * @param placeholders
     *      placeholder texts
     * @param inputTexts
     *      input texts
     * @param autoCapitalizationTypes
     *      [KmmAutoCapitalizeType]s
     * @param keyboardTypes
     *      [KmmKeyboardType]s
     * @param cancelButtonText
     *      Cancel button's text
     * @param confirmButtonText
     *      Confirm button's text
     * @return List<String> (Text array from input rows)
     */
    suspend fun showMultiInputAlert(
        context: Any? = null,
        title: String? = null,
        body: String? = null,
        placeholders: List<String>,
        inputTexts: List<String>? = null,
        autoCapitalizationTypes: List<KmmAutoCapitalizeType>? = null,
        keyboardTypes: List<KmmKeyboardType>? = null,
        cancelButtonText: String? = null,
        confirmButtonText: String? = null
    ): List<String>? = suspendCoroutine { continuation ->
        showMultiInputAlert(
            context             = context,
            title               = title,
            body                = body,
            placeholder         = placeholders,
            inputTexts          = inputTexts,
            autoCapitalizeTypes = autoCapitalizationTypes,
            keyboardTypes       = keyboardTypes,
            cancelButtonText    = cancelButtonText,
            confirmButtonText   = confirmButtonText,
            onTapCancelButton   = { continuation.resume(null) },
            confirmBlock        = { continuation.resume(it) }
        )
    }

    /**
     * Show single row input alert
     *
     * @param context
     *      Context to show alert
     * @param title
     *      title text
     * @param body
     *      body text
     * @param placeholder
     *      placeholder text
     * @param inputText
     *      input text
     * @param autoCapitalizeType
     *      [KmmAutoCapitalizeType]
     * @param keyboardType
     *      [KmmKeyboardType]
     * @param cancelButtonText
     *      Cancel button's text
     * @param confirmButtonText
     *      Confirm button's text
     * @return String (Text from the input row)
     */
    suspend fun showSingleInputAlert(
        context: Any? = null,
        title: String?              = null,
        body: String?               = null,
        placeholder: String?        = null,
        inputText: String?          = null,
        autoCapitalizeType: KmmAutoCapitalizeType? = null,
        keyboardType: KmmKeyboardType? = null,
        cancelButtonText: String? = null,
        confirmButtonText: String? = null
    ): String? = suspendCoroutine { continuation ->
        showSingleInputAlert(
            context            = context,
            title              = title,
            body               = body,
            placeholder        = placeholder,
            inputText          = inputText,
            autoCapitalizeType = autoCapitalizeType,
            keyboardType       = keyboardType,
            cancelButtonText   = cancelButtonText,
            confirmButtonText  = confirmButtonText,
            onTapCancelButton  = { continuation.resume(null) },
            confirmBlock       = { continuation.resume(it) }
        )
    }

    /**
     * Show toast
     *
     * @param context
     * @param message Body text
     * @param length Show type
     */
    suspend fun showToast(
        context: Any?,
        message: String?,
        length: Int
    ) {
        if (message != null && context != null) {
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(
                    context as Context,
                    message,
                    if (length <= 1) {
                        Toast.LENGTH_SHORT
                    } else {
                        Toast.LENGTH_LONG
                    }
                ).show()
            }
        }
    }

    fun showMultiInputAlert(
        context: Any?,
        title: String?,
        body: String?,
        placeholder: List<String>,
        inputTexts: List<String>?,
        autoCapitalizeTypes: List<KmmAutoCapitalizeType>?,
        keyboardTypes: List<KmmKeyboardType>?,
        cancelButtonText: String?,
        confirmButtonText: String?,
        onTapCancelButton: (() -> Unit)?,
        confirmBlock: (texts: List<String>?) -> Unit
    ) {
        MTKPopupWithInput()
            .setBodyText(body)
            .setInput1(
                inputTexts?.getOrNull(0),
                placeholder.getOrNull(0),
                getKeyBoardType(keyboardTypes?.getOrNull(0), autoCapitalizeTypes?.getOrNull(0))
            )
            .setInput2(
                inputTexts?.getOrNull(1),
                placeholder.getOrNull(1),
                getKeyBoardType(keyboardTypes?.getOrNull(1), autoCapitalizeTypes?.getOrNull(1))
            )
            .setConfirmButtonText(confirmButtonText)
            .addCancelButtonText(cancelButtonText)
            .setCancelBlock { onTapCancelButton?.invoke() }
            .setConfirmBlock { text1, text2 ->
                if (text1 != null && text2 != null) {
                    confirmBlock(listOf(text1, text2))
                }
            }
            .showWithContext(context)
    }

    fun showSingleInputAlert(
        context: Any?,
        title: String?,
        body: String?,
        placeholder: String?,
        inputText: String?,
        autoCapitalizeType: KmmAutoCapitalizeType?,
        keyboardType: KmmKeyboardType?,
        cancelButtonText: String?,
        confirmButtonText: String?,
        onTapCancelButton: (() -> Unit)?,
        confirmBlock: (text1: String?) -> Unit
    ) {
        MTKPopupWithInput()
            .setBodyText(body)
            .setInput1(
                inputText,
                placeholder,
                getKeyBoardType(keyboardType, autoCapitalizeType)
            )
            .setConfirmButtonText(confirmButtonText)
            .addCancelButtonText(cancelButtonText)
            .setCancelBlock { onTapCancelButton?.invoke() }
            .setConfirmBlock { text1, text2 ->
                if (!text1.isNullOrBlank()) {
                    confirmBlock(text1)
                }
            }
            .showWithContext(context)
    }

    private fun getKeyBoardType(
        keyboardType: KmmKeyboardType?,
        autoCapitalizeType: KmmAutoCapitalizeType?
    ): Int {
        return when (keyboardType) {
            KmmKeyboardType.DECIMAL -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            KmmKeyboardType.EMAIL   -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            KmmKeyboardType.NUMBER  -> InputType.TYPE_CLASS_NUMBER
            else -> {
                when (autoCapitalizeType) {
                    KmmAutoCapitalizeType.ALL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                    KmmAutoCapitalizeType.WORDS -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
                    KmmAutoCapitalizeType.SENTENCE -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    else ->
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_AUTO_CORRECT or InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE
                }
            }
        }
    }

    /**
     * Show a simple alert on the main thread and return true once it is shown
     */
    suspend fun showAlert (
        context: Any? = null,
        title: String?              = null,
        bodyText: String?           = null,
        cancelButtonText: String?   = null,
        confirmButtonText: String?  = null,
        thirdButtonText: String?    = null
    ): Boolean = withContext(Dispatchers.Main) {
        SimplePopup()
            .setTitleText(title)
            .setBodyText(bodyText)
            .setConfirmButtonText(confirmButtonText)
            .showWithContext(context as Context)
        return@withContext true
    }

}
