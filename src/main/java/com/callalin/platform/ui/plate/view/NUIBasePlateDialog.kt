/*
 * Shows a dialog that loads the plate for one group and lays out its recipes in a grid. onCreate
 * builds the view model and starts loading. onStart collects UI state on the main thread: the root
 * is hidden while loading, then the plate or an error alert is shown. onStop cancels that
 * collection. The recycler adapter is rebuilt when the view is created and on configuration
 * changes. Dismissal by back press or the title-bar icon is ignored while ignoreUserInteractions
 * is set, and onUserDismissListener gets the plate only once it has loaded.
 */
package com.callalin.platform.ui.plate.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core_ktx.core.utils.NXPUIUtil
import com.callalin.core_ktx.operate.plate.NXPBasePlate
import com.callalin.core_ktx.operate.plate.NXPSdkApiBasePlate
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.common.model.NUICommonTitleBarInfo
import com.callalin.platform.ui.databinding.NuiBasePlateBinding
import com.callalin.platform.ui.databinding.NuiTopAppBarDataBinding
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.plate.NUIBasePlateLogger
import com.callalin.platform.ui.plate.NUIBasePlateUiState
import com.callalin.platform.ui.plate.NUIBasePlateViewModel
import com.callalin.platform.ui.plate.model.NUIPlate
import com.callalin.platform.ui.plate.model.NUIRecipe
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.NUIThemeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

 class NUIBasePlateDialog : NUIDialogBase() {
    private var _binding: NuiBasePlateBinding? = null
    /**
     * Throws if read before createView or after onDestroyView has cleared _binding.
     */
    private val binding get() = _binding!!

    private lateinit var viewModel: NUIBasePlateViewModel
    private var uiStateJob: Job? = null
    /**
     * Filled from the ARG_GROUP argument in onCreate, falling back to 0, and later handed to the
     * logger in displayPlate.
     */
    private var group = 0

    var logger: NUIBasePlateLogger? = null

    /**
     * Must be replaced before onCreate runs, because it is passed to the view model there.
     */
    internal var repository: NXPBasePlate = NXPSdkApiBasePlate

    var onUserDismissListener: (NUIPlate) -> Unit = {}
    var onErrorListener: (NUIError) -> Unit = {}
    /**
     * While ignoreUserInteractions is true, the getter returns an empty lambda, so recipe clicks
     * do nothing without the stored listener being changed.
     */
    var onClickListener: (NUIRecipe) -> Unit = {}
        get() {
            return if (ignoreUserInteractions)
                {
                    {}
                }
            else
                field
        }

    /**
     * Copied into the view model once in onCreate, so a filter set after that point does not reach
     * it.
     */
    var recipeFilter: (suspend (recipe: NUIRecipe) -> Boolean)? = null
    var ignoreUserInteractions = false

    /**
     * Landscape gives a 5-column grid and any other orientation gives 3, for example 12 recipes
     * make 3 rows in landscape and 4 rows in portrait.
     */
    private val recipeSpanCount: Int get() = if (this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 5 else 3

    companion object {
        /**
         * Stores the group and the theme from getToyDefaultTheme(activity) in the arguments, which
         * onCreate and onResume read back.
         */
        fun newInstance(activity: Activity, group: Int): NUIBasePlateDialog {
            return NUIBasePlateDialog().apply {
                val args = bundleOf(
                    ARG_GROUP to group,
                    KEY_THEME to getToyDefaultTheme(activity)
                )
                arguments = args
            }
        }

        private const val ARG_GROUP = "group"
    }

    @Deprecated("Deprecated in Java")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws if the dialog was created without arguments, that is, not through newInstance.
        group = arguments!!.getInt(ARG_GROUP, 0)
        viewModel = NUIBasePlateViewModel(repository).also {
            it.recipeFilter = recipeFilter
            it.loadPlate(group)
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        _binding = NuiBasePlateBinding.inflate(inflater, container, false)

        return binding.root
    }

    @Deprecated("Deprecated in Java")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // No dimming while the plate loads; displayPlate raises the dim to 0.5 once content is
        // shown.
        dialog?.window?.setDimAmount(0.0f)

        with(binding) {
            init(appBar)
            update(recipeRecycler)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onStart() {
        super.onStart()

        // The scope is not tied to the lifecycle, so onStop must cancel this job. collectLatest
        // drops the handling of an older state when a newer one arrives.
        uiStateJob = CoroutineScope(Dispatchers.Main.immediate).launch {
            viewModel.basePlateUiState.collectLatest {
                when (it) {
                    is NUIBasePlateUiState.Loading -> {
                        binding.root.visibility = View.INVISIBLE
                    }
                    is NUIBasePlateUiState.Success -> {
                        displayPlate(it.plate)
                    }
                    is NUIBasePlateUiState.Error -> {
                        displayErrorDialog(it.error)
                    }
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onResume() {
        super.onResume()

        arguments?.let {
            val theme = it.getInt(KEY_THEME)

            // System UI is hidden only for the full-screen theme, and this runs on every resume so
            // it is applied again after returning.
            if (theme == R.style.ToyDialogThemeFullScreen) {
                dialog?.window?.let { window -> NXPUIUtil.hideSystemUI(window) }
            }
        }
    }

    override fun onBackPressed() {
        dismissByUser()
    }

    @Deprecated("Deprecated in Java")
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Rebuilding the adapter and layout manager picks up the span count for the new
        // orientation and refills the list from the current state.
        update(binding.recipeRecycler)
    }

    @Deprecated("Deprecated in Java")
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)

        // The logger's dismiss is reported only for a plate that loaded successfully, which
        // matches when displayPlate called onDisplay.
        if (viewModel.basePlateUiState.value is NUIBasePlateUiState.Success) {
            logger?.onDismiss()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onStop() {
        super.onStop()

        uiStateJob?.cancel()
    }

    @Deprecated("Deprecated in Java")
    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    @Deprecated("Deprecated in Java")
    override fun onDestroy() {
        super.onDestroy()

        viewModel.clear()
    }

    private fun init(topAppBar: NuiTopAppBarDataBinding) {
        topAppBar.commonTitleBarInfo = NUICommonTitleBarInfo(
            startIconType = 4,
            startIconClick = object : NUIClickListener() {
                override fun onSwallowClick(view: View) {
                    dismissByUser()
                }
            }
        )
    }

    private fun update(recyclerView: RecyclerView) {
        // Reads the listener on each click so ignoreUserInteractions is honoured at click time
        val adapter = NUIPlateAdapter(onClickListener = { onClickListener(it) })
        // When called from onViewCreated the state may still be Loading, leaving the list empty
        // until displayPlate submits the recipes.
        val plate = viewModel.basePlateUiState.value

        if (plate is NUIBasePlateUiState.Success) {
            adapter.submitList(plate.plate.recipes)
        }
        recyclerView.adapter = adapter
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, recipeSpanCount)

        val borderColor = NUIThemeUtils.getAttributeData(recyclerView.context, R.attr.toyColorOutline)
        val borderThickness = recyclerView.resources.getDimension(R.dimen.baseplate_recipe_thickness)
        recyclerView.addItemDecoration(NUIPlateDecoration(NUIPlateDecoration.Border(borderColor, borderThickness)))
    }

    private fun displayPlate(plate: NUIPlate) {
        logger?.let {
            it.init(group, plate)
            it.onDisplay()
        }

        dialog?.window?.setDimAmount(0.5f)
        binding.root.visibility = View.VISIBLE
        binding.appBar.commonTitleBarInfo?.title = plate.title
        binding.appBar.title.text = plate.title
        // Recipes are submitted only when the current adapter is a NUIPlateAdapter.
        binding.recipeRecycler.adapter?.let {
            if (it is NUIPlateAdapter) {
                it.submitList(plate.recipes)
            }
        }
    }

    private fun displayErrorDialog(error: NUIError) {
        val context: Context = activity

        NUIAlertDialog(context).apply {
            setMessage(error.message)
            // The confirm label comes from a localized context. Pressing it first reports the
            // error to onErrorListener, then closes this plate dialog.
            setPositiveButton(
                buttonText = NUILocaleManager.localizedContext(activity.applicationContext)
                    .getString(R.string.confirm),
                onClickListener = {
                    onErrorListener(error)
                    this@NUIBasePlateDialog.dismiss()
                }
            )
        }.show()
    }

    private fun dismissByUser() {
        // Does nothing at all while interactions are ignored, so back and the title-bar icon
        // cannot close the dialog.
        if (!ignoreUserInteractions) {
            super.dismiss()

            val plate = viewModel.basePlateUiState.value
            // The listener is skipped if the plate is still loading or failed, since there is no
            // plate to pass.
            if (plate is NUIBasePlateUiState.Success) {
                onUserDismissListener(plate.plate)
            }
        }
    }
}
