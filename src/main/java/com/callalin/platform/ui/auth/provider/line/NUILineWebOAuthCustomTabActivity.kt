/*
 * Runs the browser step of the web OAuth login in a translucent activity. On its first onResume it
 * opens the handler's login URI in a Custom Tab, pinned to a browser package if one was passed in.
 * The redirect arrives through onNewIntent, and the handler turns its URI into a bundle. The
 * activity finishes with 200 and that bundle when both the token and id keys are present, and with
 * 400 otherwise. If the activity resumes again and onNewIntent has not run, it finishes as
 * cancelled. hasOpenedBrowserAlready is kept across recreation through the saved state.
 */
package com.callalin.platform.ui.auth.provider.line

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.browser.customtabs.CustomTabsIntent

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class NUILineWebOAuthCustomTabActivity: Activity() {
    companion object {
        /**
         * 로그인 이후 원래 앱으로 복귀하면서 onResume()가 다시 호출되어 Custom tab을 다시 여는 것을 방지하기 위해,
         * Custom tab activity 데이터 복원시 Custom tab을 열었는지 확인하기 위한 키
         */
        const val KEY_CUSTOM_TAB_OPENED = "keyCustomTabOpened"

        const val KEY_PACKAGE_NAME = "keyBrowserPackageName"
    }

    /**
     * Set just before the tab is launched, so every later onResume takes the cancel-check path
     * instead of opening the tab again.
     */
    private var hasOpenedBrowserAlready: Boolean = false

    /**
     * Created in onCreate, which runs before onResume and onNewIntent use it.
     */
    private lateinit var dataHandler: NUILineWebOAuthDataHandler

    /**
     * onNewIntent() 호출 여부.
     * Custom tab에서 복귀했는데 호출되지 않았다면 결과를 받지 못한 것으로 보고 취소로 종료한다.
     */
    private var isCalledOnNewIntent = false

    private var browserPackageName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra(KEY_PACKAGE_NAME)?.let {
            browserPackageName = it
        }
        setTheme(R.style.ToyTheme_AppCompat_Translucent_NoActionBar_Fullscreen)

        ToyLog.dd("NUILineWebOAuthCustomTabActivity onCreate(), hashcode: ${hashCode()}")
        dataHandler = NUILineWebOAuthDataHandler(applicationContext)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Set before the data is checked, so even an intent with no data stops the pending cancel
        // in onResume.
        isCalledOnNewIntent = true

        ToyLog.dd("NUILineWebOAuthCustomTabActivity onNewIntent(), hashcode: ${hashCode()}")

        intent?.let {
            it.data?.let { uri ->
                val data = dataHandler.createLoginResult(uri)

                // Both keys are required; a bundle with only one of them is reported as 400.
                if (data.containsKey("KEY_ACCESSTOKEN") && data.containsKey("KEY_ID")) {
                    setResult(200, Intent().also { resultIntent ->
                        resultIntent.putExtra("bundle", data)
                    })
                } else {
                    setResult(400, Intent())
                }

                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        ToyLog.dd("NUILineWebOAuthCustomTabActivity onResume(), hashcode: ${hashCode()}, hasOpenedBrowserAlready: $hasOpenedBrowserAlready, packageName: $browserPackageName")
        if (hasOpenedBrowserAlready.not()) {
            hasOpenedBrowserAlready = true

            val intent = CustomTabsIntent.Builder().build()

            // A blank package leaves the choice of browser to the system.
            if (browserPackageName.isNotBlank()) {
                intent.intent.setPackage(browserPackageName)
            }
            intent.launchUrl(this, dataHandler.createLoginUri())
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                // The check runs 500 ms after resume, so an onNewIntent that arrives within that
                // window still prevents the cancel.
                delay(500)

                // 결과 없이 복귀한 경우 취소로 처리
                if (!isCalledOnNewIntent) {
                    setResult(RESULT_CANCELED, Intent())
                    finish()
                }
            }
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        ToyLog.dd("NUILineWebOAuthCustomTabActivity onRestoreInstanceState(), hashcode: ${hashCode()}")
        // Defaults to false when the key is absent, and in that case the tab opens again on the
        // next resume.
        hasOpenedBrowserAlready = savedInstanceState.getBoolean(KEY_CUSTOM_TAB_OPENED, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        ToyLog.dd("NUILineWebOAuthCustomTabActivity onSaveInstanceState(), hashcode: ${hashCode()}")
        outState.putBoolean(KEY_CUSTOM_TAB_OPENED, hasOpenedBrowserAlready)
    }
}
