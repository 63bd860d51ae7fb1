/*
 * Hosts the Type4 community home list and passes every setter into one
 * NUICommunityHomeType4ViewModel, which the RecyclerView adapter also reads. Home data comes in
 * through setCommunityInfo, and sub-board threads come in through setSubBoardThreads, which also
 * hides the progress indicator. Null arguments are ignored, so a null call leaves the earlier
 * listener, handler or home data in place. The binding is created lazily from this view's existing
 * children, so the layout must already be inflated into this view before initView or setProgress
 * runs.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.callalin.platform.ui.community.interfaces.NUICommunityContentView
import com.callalin.platform.ui.community.interfaces.NUICommunityHomeViewBase
import com.callalin.platform.ui.community.interfaces.NUICommunityLinkHandler
import com.callalin.platform.ui.community.interfaces.NUICommunitySubBannerCallback
import com.callalin.platform.ui.community.models.NUICommunityBanner
import com.callalin.platform.ui.community.models.NUICommunityInfo
import com.callalin.platform.ui.community.models.NUICommunityThread
import com.callalin.platform.ui.community.models.NUICommunityThreadsInfo
import com.callalin.platform.ui.databinding.NuiCommunityHomeType4ViewLightBinding

/**
 * Type4의 커뮤니티 홈의 View
 *
 * 내부의 [NUICommunityHomeType4ViewModel]에 [setCommunityInfo]로 전달된 [NUICommunityInfo]를 설정하고, 이를 기반으로 UI를 구성함.
 * [setBannerListener], [setThreadListener], [setLinkHandler] 메서드를 통해 필요한 값을 설정함.
 */
class NUICommunityHomeType4View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUICommunityHomeViewBase(context, attrs, defStyleAttr),
    NUICommunityContentView,
    NUICommunitySubBannerCallback {
    private val binding by lazy { NuiCommunityHomeType4ViewLightBinding.bind(this) }

    /**
     * The same instance is handed to the adapter in initView, so anything set here is what the
     * list items see.
     */
    private val viewModel = NUICommunityHomeType4ViewModel()

    override fun initView() {
        with(binding) {
            homeRecyclerView.setHasFixedSize(true)
            // The adapter is created once here and gets the view model, not a data snapshot.
            homeRecyclerView.adapter = NUICommunityHomeType4Adapter(viewModel)
            homeRecyclerView.layoutManager = LinearLayoutManager(homeRecyclerView.context)
        }
    }

    override fun setCommunityInfo(communityInfo: NUICommunityInfo?) {
        // Nothing is stored when the info or its communityHome is null, and view model members
        // that read communityHome need a home set at least once first.
        communityInfo?.communityHome?.let { viewModel.setListWithCommunityHome(it) }
    }

    override fun setBannerListener(listener: ((NUICommunityBanner) -> Unit)?) {
        // A null listener does not clear an existing one; only a non-null value replaces it.
        listener?.let { viewModel.onBannerClickListener = it }
    }

    override fun setThreadListener(listener: ((NUICommunityThread) -> Unit)?) {
        listener?.let { viewModel.onThreadClickListener = it }
    }

    fun setLinkHandler(handler: NUICommunityLinkHandler?) {
        handler?.let { viewModel.linkHandler = it }
    }

    override fun setScreenOrientation(orientation: Int) {
        // This value picks the main banner count and the sub banner span count in the view model.
        viewModel.orientation.set(orientation)
    }

    override fun setSubBoardThreads(
        subBoardId: Int,
        threadsResponse: NUICommunityThreadsInfo,
    ) {
        viewModel.subBoardTitle = threadsResponse.boardTitle
        viewModel.subBoardId.set(subBoardId)
        viewModel.subBoardThreads.clear()
        // Hidden threads are dropped with the same isAosHide filter used for home threads, and the
        // old list is cleared first so the list is replaced, not added to.
        viewModel.subBoardThreads.addAll(threadsResponse.threads.filter { !it.isAosHide })
        // The progress indicator stays visible until a sub-board response is applied here.
        setProgress(View.GONE)
    }

    fun setProgress(visibility: Int) {
        binding.progress.visibility = visibility
    }
}
