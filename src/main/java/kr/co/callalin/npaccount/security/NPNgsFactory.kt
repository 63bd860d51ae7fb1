/*
 * Chooses a game-security backend from two option flags and from whether each backend's class can
 * be loaded. A callback registered on first access copies the flags from the option manager and
 * keeps them current through an option-change listener. It then runs migration and forwards
 * process pause and resume to whatever createNexonGameSecurity returns.
 */
package kr.co.callalin.npaccount.security

import com.callalin.core.android.NXPApplicationLifeCycleManager
import com.callalin.core.android.NXPProcessLifecycleCallbackManager
import com.callalin.core.android.NXPProcessLifecycleObserver
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.settings.NXPOptionManager
import com.callalin.platform.settings.NXPOptions

@ExcludeFromDocs
object NPNgsFactory {

    private var isNgsmEnabled: Boolean = false
    private var isNgsxEnabled: Boolean = false

    init {
        // A Kotlin object's init block runs once, on first access, so this callback is registered
        // only once per process.
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks { _ ->
            NXPOptionManager.getInstance().let {
                isNgsmEnabled = it.getOptions().isNgsmEnabled
                isNgsxEnabled = it.getOptions().isNgsxEnabled
                it.addOptionChangeListener {
                    onOptionChanged(it)
                }
            }
            // Runs after the flags are read, because it decides based on them.
            migration()

            NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(object : NXPProcessLifecycleObserver {
                override fun onPause() {
                    // Every pause or resume builds a new backend instance; when no module is both
                    // enabled and loadable, the result is null and nothing happens.
                    createNexonGameSecurity()?.onPause()
                }

                override fun onResume() {
                    createNexonGameSecurity()?.onResume()
                }
            })
        }
    }

    private fun onOptionChanged(options: NXPOptions) {
        isNgsmEnabled = options.isNgsmEnabled
        isNgsxEnabled = options.isNgsxEnabled
    }

    // Disables an enabled module whose library is missing when the other one is present
    private fun migration() {
        // Example: NGSM enabled, the Ngsm class absent and the NgsX class present, so the NGSM
        // option is set to Disabled.
        if (isNgsmEnabled && !isLoadClass("com.callalin.ngsm.Ngsm") && isLoadClass("com.callalin.ngsx.NgsX")) {
            NXPOptionManager.getInstance().setOptions(NXPOptions(_ngsmOption = NXPOptions.OptionValue.Disabled))
        }
        if (isNgsxEnabled && !isLoadClass("com.callalin.ngsx.NgsX") && isLoadClass("com.callalin.ngsm.Ngsm")) {
            NXPOptionManager.getInstance().setOptions(NXPOptions(_ngsxOption = NXPOptions.OptionValue.Disabled))
        }
    }

    private fun isLoadClass(className: String): Boolean {
        return try {
            // Passing false loads the class without running its static initializers; any Throwable
            // is treated as not present.
            Class.forName(className, false, this::class.java.classLoader)
            true
        } catch (e: Throwable) {
            false
        }
    }

    fun createNexonGameSecurity(): NPNexonGameSecurity? {
        // NGS-X takes precedence when both modules are enabled and loadable.
        return when {
            isNgsxEnabled && isLoadClass("com.callalin.ngsx.NgsX") -> NPNgsx()
            isNgsmEnabled && isLoadClass("com.callalin.ngsm.Ngsm") -> NXPNgsm()
            else -> null
        }
    }
}
