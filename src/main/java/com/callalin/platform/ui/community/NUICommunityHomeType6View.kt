/*
 * Renders a community home screen with a paged main banner, a grid of up to four sub banners and a
 * short thread list, all driven by a NUICommunityHomeType6ViewModel. Callers set the banner and
 * thread listeners, then pass community info, which builds the view model and runs initView.
 * initView looks up the child views, attaches the pager adapter and lays everything out for the
 * current orientation. setScreenOrientation rebuilds the pager adapter, resizes both banner areas
 * and rebinds the sub banners, pausing auto scroll around the change. Tapping a TAB sub banner
 * records its board id and title so the show-all button can open that board, and
 * setSubBoardThreads replaces the list with that board's threads.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.gridlayout.widget.GridLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
import com.bumptech.glide.Glide
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Community
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.util.NUILoginUtil
import com.callalin.platform.ui.community.interfaces.NUICommunityContentView
import com.callalin.platform.ui.community.interfaces.NUICommunityHomeViewBase
import com.callalin.platform.ui.community.interfaces.NUICommunitySubBannerCallback
import com.callalin.platform.ui.community.models.NUICommunityBanner
import com.callalin.platform.ui.community.models.NUICommunityInfo
import com.callalin.platform.ui.community.models.NUICommunityThread
import com.callalin.platform.ui.community.models.NUICommunityThreadsInfo
import com.callalin.platform.ui.community.models.getSubBoardLabelColorInfos
import com.callalin.platform.ui.util.NUILocaleManager

class NUICommunityHomeType6View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : NUICommunityHomeViewBase(context, attrs, defStyleAttr), NUICommunityContentView,
    NUICommunitySubBannerCallback {

    /**
     * Created only in setCommunityInfo; initView, setScreenOrientation, setSubBoardThreads and
     * onDetachedFromWindow all check isInitialized before touching it.
     */
    private lateinit var viewModel: NUICommunityHomeType6ViewModel
    private lateinit var mainBannerPager: ViewPager2
    private lateinit var leftIndicator: ImageView
    private lateinit var rightIndicator: ImageView
    private lateinit var threadRecyclerView: RecyclerView
    private lateinit var subBannerView: GridLayout
    private lateinit var mainBannerArea: ConstraintLayout
    /**
     * Has no default, so setBannerListener must receive a non-null listener before
     * setCommunityInfo runs initView. It is shared by the pager adapter, each sub banner tap and
     * the show-all button.
     */
    private lateinit var bannerListener: (NUICommunityBanner) -> Unit
    /**
     * Read once in setupThreadRecycler, so it too must be set before community info arrives.
     */
    private lateinit var threadListener: (NUICommunityThread) -> Unit

    private lateinit var btnShowLeftImg: View
    private lateinit var btnShowAllArea: View
    private lateinit var threadHeaderArea: ViewGroup
    private lateinit var emptyThread: ViewGroup
    private lateinit var emptyThreadText: TextView
    /**
     * Must run before any setup method, because every view field above is lateinit and assigned
     * only here.
     */
    private fun findViews() {
        mainBannerPager = findViewById(R.id.main_banner_pager)
        leftIndicator = findViewById(R.id.left_indicator)
        rightIndicator = findViewById(R.id.right_indicator)
        threadRecyclerView = findViewById(R.id.thread_recyclerView)
        subBannerView = findViewById(R.id.sub_banner_view)
        mainBannerArea = findViewById(R.id.bannerArea)
        btnShowLeftImg = findViewById(R.id.btn_show_left_img)
        btnShowAllArea = findViewById(R.id.btn_show_all_area)
        threadHeaderArea = findViewById(R.id.thread_header_area)
        emptyThread = findViewById(R.id.empty_thread)
        emptyThreadText = findViewById(R.id.empty_thread_text)
    }

    override fun setCommunityInfo(communityInfo: NUICommunityInfo?) {
        // A null info is ignored and leaves any earlier view model in place.
        communityInfo ?: return
        viewModel = NUICommunityHomeType6ViewModel(communityInfo)
        initView()
    }

    override fun setBannerListener(listener: ((NUICommunityBanner) -> Unit)?) {
        ToyLog.d(Community.COMMUNITY, "NUICommunityHomeType6View setBannerListener called")
        // Passing null keeps the previously set listener rather than clearing it.
        bannerListener = listener ?: return
    }

    override fun setThreadListener(listener: ((NUICommunityThread) -> Unit)?) {
        ToyLog.d(Community.COMMUNITY, "NUICommunityHomeType6View setThreadListener called")
        threadListener = listener ?: return
    }

    override fun initView() {
        ToyLog.d(Community.COMMUNITY, "NUICommunityHomeType6View initView called")

        // Without a view model nothing is set up, so calling initView before setCommunityInfo only
        // logs.
        if (::viewModel.isInitialized) {
            findViews()
            mainBannerPager.adapter =
                NUICommunityHomeType6MainBannerPagerAdapter(
                    context = context,
                    viewModel = viewModel,
                    listener = bannerListener,
                )

            val orientation = NUILoginUtil.getOrientation(context)
            // Runs after findViews because it sizes mainBannerArea and rebinds subBannerView; it
            // also replaces the adapter assigned just above.
            setScreenOrientation(orientation)
            setupBannerIndicators()
            setupThreadRecycler()
            setupButtonActions()

            if (viewModel.isAutoScrollEnabled) {
                viewModel.startAutoScroll(mainBannerPager)
            }
        }
    }
    private fun setupBannerIndicators() {
        // 1) 전체 배너가 7개 미만은 인디케이터 숨기고 종료
        if (viewModel.mainBanner.size < 7) {
            leftIndicator.isGone = true
            rightIndicator.isGone = true
            return
        }

        // 2) 페이지 변경 시 아이콘 가시성 갱신
        mainBannerPager.registerOnPageChangeCallback(object : OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The adapter is read at call time, so this tracks whichever adapter
                // setScreenOrientation installed last. With 8 pages, position 0 hides the left
                // arrow and position 7 hides the right one.
                val lastIndex = (mainBannerPager.adapter?.itemCount ?: 0) - 1
                leftIndicator.isVisible = position != 0
                rightIndicator.isVisible = position != lastIndex

                // 마지막 인덱스 저장
                viewModel.lastIndexOnPager = position
            }
        })

        // 3) 왼쪽 클릭 → 한 칸 뒤로 (0 미만 방지)
        leftIndicator.setOnClickListener {
            val cur = mainBannerPager.currentItem
            if (cur > 0) mainBannerPager.currentItem = cur - 1
        }

        // 4) 오른쪽 클릭 → 한 칸 앞으로 (마지막 인덱스 초과 방지)
        rightIndicator.setOnClickListener {
            val next = mainBannerPager.currentItem + 1
            val lastIndex = (mainBannerPager.adapter?.itemCount ?: 0) - 1
            // Example: with 8 pages on page 7, next is 8, which exceeds lastIndex 7, so the tap
            // does nothing.
            if (next <= lastIndex) mainBannerPager.currentItem = next
        }
    }
    private fun setupThreadRecycler() {
        val ctx = threadRecyclerView.context
        threadRecyclerView.layoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
        val adapter = NUICommunityHomeType6ThreadAdapter(ctx, viewModel, threadListener)
        // Only the first four threads are shown in the initial list.
        adapter.submitList((adapter.viewModel.threads).take(4))
        adapter.stateRestorationPolicy =
            RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        val subBannerData = adapter.viewModel.subBanner
        adapter.subBannerLabelColorInfos = subBannerData.getSubBoardLabelColorInfos().toMutableList()
        // The empty state is decided from the full thread list, not from the four shown.
        val noThread = adapter.viewModel.threads.isEmpty()
        emptyThread.isGone = !noThread
        emptyThreadText.text = NUILocaleManager.localizedContext(adapter.context)
            .getString(R.string.npres_community_no_main_news_type4)
        threadRecyclerView.isVisible = !noThread
        threadRecyclerView.adapter = adapter
        val divider = DividerItemDecoration(threadRecyclerView.context, RecyclerView.VERTICAL).apply {
            setDrawable(GradientDrawable().apply {
                setColor(Color.parseColor("#FFF1F1F1"))
                // Height is the screen density truncated to whole pixels, so density 2.75 gives a
                // 2 px line; width does not matter for a vertical list.
                setSize(0, threadRecyclerView.context.resources.displayMetrics.density.toInt())
            })
        }
        threadRecyclerView.addItemDecoration(divider)
    }
    private fun setupButtonActions() {
        btnShowLeftImg.setOnClickListener {
            threadHeaderArea.isGone = true
            // resetThreads returns the item count after resetting. If the adapter is missing or of
            // another type, the count is 0 and the empty message is shown.
            val nullItemCount = (threadRecyclerView.adapter as? NUICommunityHomeType6ThreadAdapter)?.resetThreads() ?: 0
            emptyThread.isGone = nullItemCount > 0
            emptyThreadText.text = NUILocaleManager.localizedContext(context)
                .getString(R.string.npres_community_no_main_news_type4)
            threadRecyclerView.isVisible = nullItemCount > 0
            // After this, a show-all tap sends an empty title and board id until another TAB sub
            // banner is tapped.
            viewModel.selectedSubBannerBoardId = ""
            viewModel.selectedSubBannerTitle = ""
        }

        btnShowAllArea.setOnClickListener {
            // Builds a BOARD link from the sub banner selection last recorded by bindSubBanners or
            // cleared by the left button.
            bannerListener(NUICommunityBanner(
                viewModel.selectedSubBannerTitle,
                linkType = NUICommunityBanner.LinkType.BOARD,
                linkValue = viewModel.selectedSubBannerBoardId
            ))
        }
    }
    override fun setScreenOrientation(orientation: Int) {
        // Returns without doing any work until both the view model and bannerListener exist, since
        // the adapter built below needs both.
        if (!::viewModel.isInitialized || !::bannerListener.isInitialized) return

        if (viewModel.isAutoScrollEnabled) {
            // Auto scroll is paused while the pager adapter is swapped, then restarted at the end
            // against the new adapter.
            viewModel.stopAutoScroll()
        }

        mainBannerPager.adapter = NUICommunityHomeType6MainBannerPagerAdapter(
            context,
            viewModel,
            bannerListener
        )

        adjustMainBannerHeight(mainBannerArea, orientation)

        // At most four grid children are repositioned, matching the four sub banner slots bound
        // below.
        val childCount = subBannerView.childCount.coerceAtMost(4)
        updateSubBannerGrid(orientation, childCount)
        bindSubBanners(subBannerView, viewModel.subBanner, orientation)
        adjustSubBannerHeight(subBannerView, orientation)
        subBannerView.requestLayout()

        // Jumps without animation to the position the view model computes, once the new adapter is
        // in place.
        mainBannerPager.setCurrentItem(viewModel.getTargetPosition(), false)

        if (viewModel.isAutoScrollEnabled) {
            viewModel.startAutoScroll(mainBannerPager)
        }
    }
    private fun updateSubBannerGrid(orientation: Int, childCount: Int) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            for (index in 0 until childCount) {
                val child = subBannerView.getChildAt(index)
                // Children must carry GridLayout.LayoutParams, or this cast throws.
                val params = child.layoutParams as GridLayout.LayoutParams
                params.rowSpec = GridLayout.spec(0, 1f)
                // Landscape puts child i in row 0, column i, giving a single row of four.
                params.columnSpec = GridLayout.spec(index, 1f)
                child.layoutParams = params
            }
            subBannerView.rowCount = 1
            subBannerView.columnCount = 4
        } else {
            for (index in 0 until childCount) {
                val child = subBannerView.getChildAt(index)
                val params = child.layoutParams as GridLayout.LayoutParams
                // Portrait fills a 2x2 grid row by row: child 2 goes to column 0, row 1, and child
                // 3 goes to column 1, row 1.
                params.columnSpec = GridLayout.spec(index % 2, 1f)
                params.rowSpec = GridLayout.spec(index / 2, 1f)
                child.layoutParams = params
            }
            subBannerView.columnCount = 2
            subBannerView.rowCount = 2
        }
    }

    private fun bindSubBanners(
        grid: GridLayout,
        banners: List<NUICommunityBanner>,
        orientation: Int,
    ) {
        for (i in 0 until 4) {
            // Missing or non-ImageView children are skipped.
            val child = grid.getChildAt(i) as? ImageView ?: continue
            banners.getOrNull(i)?.let { banner ->
                val url = viewModel.selectBannerImageUrl(banner, orientation)
                // A null or empty URL for the orientation falls back to the bundled default image.
                if (url.isNullOrEmpty()) {
                    child.setImageResource(R.drawable.community_type6_sub_banner_default)
                } else {
                    Glide.with(child).load(url).into(child)
                }
                child.setOnClickListener {
                    // Every tap is forwarded. Only TAB banners also remember their board id and
                    // title for the show-all button, with nulls stored as empty strings.
                    bannerListener(banner)
                    if(banner.linkType == NUICommunityBanner.LinkType.TAB) {
                        viewModel.selectedSubBannerBoardId = banner.linkValue ?: ""
                        viewModel.selectedSubBannerTitle = banner.title ?: ""
                    }
                }
            } ?: run {
                // A slot without a banner loses any earlier click handler, so it no longer opens
                // the banner it showed before.
                child.setOnClickListener(null)
                child.setImageResource(R.drawable.community_type6_sub_banner_default)
            }
        }
    }

    private fun adjustMainBannerHeight(mainBanner: View, orientation: Int) {
        val params = mainBanner.layoutParams as ConstraintLayout.LayoutParams
        // The view model supplies the ConstraintLayout ratio string for this orientation;
        // reassigning layoutParams makes the new ratio take effect.
        params.dimensionRatio = viewModel.calcMainBannerRatio(orientation)
        mainBanner.layoutParams = params
    }

    private fun adjustSubBannerHeight(grid: GridLayout, orientation: Int) {
        val params = grid.layoutParams as ConstraintLayout.LayoutParams
        // Uses the same approach as the main banner, with the sub banner ratio.
        params.dimensionRatio = viewModel.calcSubBannerRatio(orientation)
        grid.layoutParams = params
    }

    override fun setSubBoardThreads(
        subBoardId: Int,
        threadsResponse: NUICommunityThreadsInfo,
    ) {
        // Ignored until setCommunityInfo has run, which also ensures findViews has assigned the
        // views used below.
        val isEmpty = !::viewModel.isInitialized
        if (isEmpty) return

        val adapter = threadRecyclerView.adapter as? NUICommunityHomeType6ThreadAdapter
        viewModel.subBannerTitle = threadsResponse.boardTitle ?: ""
        // Threads flagged isAosHide are dropped before display. If the adapter is not the expected
        // type, nothing is submitted.
        adapter?.submitList(
            threadsResponse.threads.filter { !it.isAosHide }
        )
        // The empty message depends on whether the response's own list is empty, and it uses the
        // no-posts text rather than the home text.
        threadsResponse.threads.isEmpty().let { isEmpty ->
            emptyThread.isGone = !isEmpty
            emptyThreadText.text = NUILocaleManager.localizedContext(context)
                .getString(R.string.npres_community_no_posts)
            threadRecyclerView.isVisible = !isEmpty
        }
        // The header, hidden by the left button, is shown again whenever sub board threads arrive.
        threadHeaderArea.isVisible = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops auto scroll when the view leaves the window. Nothing here restarts it on reattach;
        // only setScreenOrientation and initView start it.
        if (::viewModel.isInitialized) {
            if (viewModel.isAutoScrollEnabled) {
                viewModel.stopAutoScroll()
            }
        }
    }
}
