/*
 * Holds stateless Android helpers for unit conversion, keyboard and toast handling, fade
 * animations, JSON and map conversion, screenshots and an upload progress overlay. The screenshot
 * helpers take one path: an Activity is reduced to its decor view, a SurfaceView goes to PixelCopy
 * on a worker thread, and any other view is drawn onto a bitmap and packed as JPEG. The show and
 * hide helpers for upload progress locate the same overlay by a shared tag value. Work that
 * touches the UI is posted to the main looper, so callers may use these helpers from background
 * threads.
 */
package io.lorralor.sdk.common.util

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.provider.MediaStore
import android.text.format.DateFormat
import android.util.Base64
import android.view.HapticFeedbackConstants
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.view.children

import io.lorralor.sdk.common.custom.widget.MTKUploadProgressView

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object Util {

    /**
     * Nullable flags that stay null until something assigns them; nothing in this object reads
     * them.
     */
    var isDebug: Boolean? = null
    var currentPlatform: String? = null

    @JvmStatic
    fun getImageColorFilter(color: Int): ColorFilter? {
        // SRC_ATOP tints only the opaque pixels of an image, so transparent areas keep their
        // transparency.
        return BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP)
    }

    @JvmStatic
    fun dismissKeyboardOnInput(context: Context?, view: View?) {
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    @JvmStatic
    fun getMediaPath(context: Context, uri: Uri?): String? {
        // Returns null when no URI is given, when the query returns no cursor, or when the cursor
        // has no rows.
        val uri = uri ?: return null

        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = context.contentResolver.query(uri, projection, null, null, null)
        if (cursor != null) {
            // Throws IllegalArgumentException if the provider does not expose the DATA column.
            val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            if (!cursor.moveToFirst()) return null
            return cursor.getString(columnIndex)
        }
        return null
    }

    @JvmStatic
    fun convertDpToPixel(context: Context, dp: Float): Float {
        val metrics = context.getResources().getDisplayMetrics()
        // Android's baseline density is 160 dpi, so 2 dp on a 480 dpi screen gives 2 × 3 = 6 px.
        val px = dp * (metrics.densityDpi / 160f)
        return px
    }

    @JvmStatic
    fun convertMediaFileToBase64(path: String?): String? {
        if(path == null){
            return null
        }

        val inputStream: FileInputStream
        val file = File(path)
        try {
            inputStream = FileInputStream(file)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return null
        }
        val outputStream = ByteArrayOutputStream()
        // Reads in 1 KB chunks. If an IOException occurs partway through, the loop stops and the
        // bytes read so far are still encoded.
        val buffer = ByteArray(1024)
        try {
            while (true) {
                val count = inputStream.read(buffer)
                if (count == -1) break
                outputStream.write(buffer, 0, count)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // Base64.DEFAULT wraps its output with line breaks, so the string is multi-line for larger
        // files.
        val encodedFile = String(Base64.encode(outputStream.toByteArray(), Base64.DEFAULT), Charsets.UTF_8)
        return encodedFile
    }

    private fun makeJpeg(bitmap: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()
        // Quality 20 of 100 gives small, strongly compressed images, and every screenshot path
        // uses it.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 20, stream)
        return stream.toByteArray()
    }

    @JvmStatic fun runAfterDelay(delay: Float, code: (() -> Unit)){
        // Truncates rather than rounds, so a delay of 1.5 becomes 1 second.
        return runAfterDelay(delay.toLong(), code)
    }

    @JvmStatic fun showPhoto(context: Context, imageUrl: String?){
        val url = imageUrl ?: return
        MTKImageActivity.open(context, url)
    }

    @JvmStatic fun showToastMessage(context: Context, message: String?, longDuration: Boolean){
        var message = message
        // Null or empty messages are dropped. Posting to the main looper lets the toast be
        // requested from any thread.
        message = if (message != null && message.isNotEmpty()) message else return

        Handler(Looper.getMainLooper()).post {
            Toast.makeText(context, message, if (longDuration) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
        }
    }

    @JvmStatic fun startFadeInAnimation(view: View?, durationMs: Long){
        val view = view ?: return
        // Skips a view that is already fully shown, so a repeated call does not make it flicker
        // back to transparent.
        if (view.visibility == View.VISIBLE && view.alpha == 1f) return
        // Alpha is set to 0 before making the view visible, so it never flashes at full opacity
        // before the animation starts.
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate()
                .setDuration(durationMs)
                .alpha(1f)
                .setListener(null)
    }

    @JvmStatic fun startFadeOutAnimation(view: View?, durationMs: Long){
        val view = view ?: return
        if (view.visibility == View.GONE && view.alpha == 0f) return
        view.animate()
                .alpha(0f)
                .setDuration(durationMs)
                .setListener(object: Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        // GONE is applied only after the fade finishes, so the view stays in the
                        // layout while it fades.
                        view.visibility = View.GONE
                    } })
    }

    @JvmStatic fun <T: Any> convertJSONArrayToList(array: JSONArray?): List<T> {
        val list = mutableListOf<T>()
        if(array != null) {
            try {
                (0 until array.length()).forEach { i ->
                    val value = array.get(i) as T
                    list.add(value)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return list
    }

    @JvmStatic fun convertJSONToMap(json: JSONObject): Map<String, Any?> {
        val map = HashMap<String, Any>()
        val keysIterator = json.keys()
        // Nested objects are converted recursively, while nested arrays go through
        // convertJSONArrayToList, which leaves objects inside arrays as JSONObject.
        keysIterator.forEach {
            var value = json.get(it)
            if (value is JSONArray){
                value = convertJSONArrayToList<Any>(value)
            } else if (value is JSONObject){
                value = convertJSONToMap(value)
            }
            map[it] = value
        }
        return map
    }

    private fun takeSurfaceViewScreenshot(view: SurfaceView, function: (ByteArray?) -> Unit) {
        // PixelCopy needs API 24. Below that the method returns without ever invoking the
        // callback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return
        }
        val bitmap = Bitmap.createBitmap(view.width,
                view.height,
                Bitmap.Config.ARGB_8888)

        // The copy result is delivered on this dedicated thread rather than the main thread. The
        // thread is quit after a result or a failure, so it is never left running.
        val handlerThread = HandlerThread("PixelCopier")
        handlerThread.start()
        try {
            PixelCopy.request(view, bitmap, { copyResult: Int ->
                if (copyResult == PixelCopy.SUCCESS) {
                    // The callback runs on the PixelCopier thread, not the UI thread.
                    function(makeJpeg(bitmap))
                } else {
                    function(null)
                }
                handlerThread.quitSafely()
            }, Handler(handlerThread.looper))
        } catch (e: IllegalArgumentException) {
            function(null)
            handlerThread.quitSafely()
        }
    }

    fun addHaptic(view: View?) {
        // Vibrates only when the stored preference allows it. hapticEnabled defaults to true.
        if (hapticEnabled(view?.context) && view != null) {
            view.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
        }
    }

    val Context.activity: Activity?
        get() = when {
            this is Activity -> this
            // Unwraps ContextWrapper layers recursively until an Activity is found, or returns
            // null when the chain ends without one.
            this is ContextWrapper -> this.baseContext.activity
            else -> null
        }

    fun <T1, T2, R> Pair<T1?, T2?>.allLet(block: (T1, T2) -> R): R? {
        val x = this.first
        val y = this.second
        // The block runs only when both values are non-null, for example (1, null) yields null.
        if (x != null && y != null) {
            return block(x, y)
        }
        return null
    }

    fun convertMapToJSON(map: Map<*, *>): JSONObject {
        val json = JSONObject()
        for ((key, value) in map) {
            // Every key must be a String; any other key type throws ClassCastException, which this
            // catch does not handle.
            val name = key as String
            try {
                // wrap converts collections, maps and arrays into JSON types. It returns null for
                // values it cannot wrap, and put with null removes the key.
                json.put(name, JSONObject.wrap(value))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return json
    }

    fun convertPixelsToDp(context: Context, px: Float): Float {
        val metrics = context.resources.displayMetrics
        return px / (metrics.densityDpi / 160f)
    }

    fun getDateFormat(pattern: String?): String? {
        // For the US locale the pattern is returned unchanged. For other locales the locale's best
        // pattern is used, with parentheses removed around the weekday fields, so "(EEE)" becomes
        // "EEE".
        return if(Locale.US == Locale.getDefault()) pattern else DateFormat.getBestDateTimePattern(Locale.getDefault(), pattern)!!.replace("(EEE)", "EEE").replace("(EE)", "EE")
    }

    fun hapticEnabled(context: Context?): Boolean {
        // A missing preference or a null context both count as enabled.
        return context?.getSharedPreferences("haptic_feedback", Context.MODE_PRIVATE)?.getBoolean("haptic_feedback", true) ?: true
    }

    fun hideKeyBoard(context: Context, view: TextView?) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view?.windowToken, 0)
    }

    fun Activity.hideUploadProgress() {
        val contentView = this.findViewById<ViewGroup>(android.R.id.content)!!
        // the upload progress overlay is recognised by its tag
        val progress = contentView.children.firstOrNull { it.tag == 111234 } as? MTKUploadProgressView ?: return
        runOnMainThread {
            contentView.removeView(progress)
        }
    }

    fun <T> String.notBlankLet(block: (String) -> T?): T? {
        if (this.isNotBlank()) {
            return block(this)
        }
        return null
    }

    fun runOnMainThread(callback: (Unit) -> Unit) {
        Handler(Looper.getMainLooper()).post { callback(Unit) }
    }

    fun LinearLayout.setDivider(horizontal: Boolean, spaceSize: Int) {
        this.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        GradientDrawable().let {
            it.setColor(Color.TRANSPARENT)
            // A transparent drawable acts as a spacer. When horizontal is true it is 20 px wide
            // and spaceSize tall; otherwise the two sizes are swapped.
            if (horizontal) it.setSize(20, spaceSize) else it.setSize(spaceSize, 20)
            this.dividerDrawable = it
        }
    }

    fun Activity.showUploadProgress(totalFileSizeInMb: Long, uploadedSizeInMb: Long) {
        val contentView = this.findViewById<ViewGroup>(android.R.id.content)!!
        val progress = contentView.children.firstOrNull { it.tag == 111234 } as? MTKUploadProgressView
        // An existing overlay is only updated, so repeated calls do not stack several overlays.
        if (progress != null) {
            progress.setUploadProgress(totalFileSizeInMb, uploadedSizeInMb)
            return
        }

        // A new overlay is created only while the upload is unfinished, so a first call with equal
        // sizes shows nothing.
        if (totalFileSizeInMb != uploadedSizeInMb) {
            val newProgress = MTKUploadProgressView(this)
            newProgress.layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT)
            // Adding the view is posted to the UI thread because this method may be called from an
            // upload worker thread.
            runOnUiThread {
                contentView.addView(newProgress)
                newProgress.setUploadProgress(totalFileSizeInMb, uploadedSizeInMb)
            }
        }
    }

    fun showVideo(activity: Activity, uri: Uri?) {
        activity.let {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.setDataAndType(uri, "video/*")
            it.startActivity(intent)
        }
    }

    fun takeScreenShot(view: View, onSuccess: (ByteArray?) -> Unit) {
        if(view is SurfaceView) {
            // draw() does not capture SurfaceView content, so PixelCopy is used instead.
            return takeSurfaceViewScreenshot(view, onSuccess)
        }
        // onSuccess is invoked only when a bitmap was produced; a zero-size view gets no callback.
        takeScreenShot(view)?.let { onSuccess(it) }
    }

    fun takeScreenShotToBitmap(activity: Activity?): Bitmap? {
        return activity?.window?.decorView?.let { takeScreenShotToBitmap(it) }
    }

    fun timeFormatted(totalSeconds: Double): String {
        // All parts use the total rounded up, for example 3725.2 becomes 3726, giving 1 hour, 2
        // minutes and 6 seconds, shown as "(01:02:06)". A total of 45.1 shows as "(46 sec)".
        val seconds = Math.ceil(totalSeconds).toInt() % 60
        val minutes = Math.ceil(totalSeconds).toInt() / 60 % 60
        val hours = Math.ceil(totalSeconds).toInt() / 3600

        return if (hours == 0) {
            if (minutes == 0) String.format("(%d sec)", seconds) else String.format("(%02d:%02d)", minutes, seconds)
        } else {
            String.format("(%02d:%02d:%02d)", hours, minutes, seconds)
        }
    }

    @JvmStatic
    fun runAfterDelay(delay: Long, code: (() -> Unit)){
        Handler(Looper.getMainLooper()).postDelayed({
            // The delay is given in seconds, so 2 posts the code 2000 ms later on the main thread.
            code()
        }, (delay * 1000L).toLong())
    }

    fun <A, B, C, R> Triple<A?, B?, C?>.allLet(block: (A, B, C) -> R): R? {
        val x = this.first
        val y = this.second
        val z = this.third
        if (x != null && y != null && z != null) {
            return block(x, y, z)
        }
        return null
    }

    fun takeScreenShotToBitmap(view: View): Bitmap? {
        // Bitmap.createBitmap rejects zero dimensions, so a view that has not been laid out yields
        // null.
        if (view.width == 0 || view.height == 0) {
            return null
        }

        val bitmap = Bitmap.createBitmap(view.width,
                view.height,
                Bitmap.Config.ARGB_8888)
        // Renders the view hierarchy in software onto the bitmap, on the calling thread.
        view.draw(Canvas(bitmap))

        return bitmap
    }

    fun takeScreenShot(activity: Activity?): ByteArray? {
        val view = activity?.window?.decorView ?: return null
        return takeScreenShot(view)
    }

    fun takeScreenShot(view: View): ByteArray? {
        val bitmap = takeScreenShotToBitmap(view) ?: return null
        return makeJpeg(bitmap)
    }
}
