/*
 * Header view holder for the type-4 community home list that shows a title, page controls and
 * board navigation buttons. The four buttons forward their clicks straight to the view model. A
 * callback on the view model's subBoardId switches the header between the paged thread list and a
 * selected sub-board whenever that id changes.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.view.View
import androidx.databinding.Observable
import com.callalin.platform.ui.R
import com.callalin.platform.ui.databinding.NuiCommunityThreadTitleViewLightBinding
import com.callalin.platform.ui.util.NUILocaleManager

class NUIThreadTitleViewHolder(context: Context,
                               viewModel: NUICommunityHomeType4ViewModel,
                               binding: NuiCommunityThreadTitleViewLightBinding) :
    NUIHomeType4ViewHolder(context, viewModel, binding.root) {
    init {
        binding.titleText.text = NUILocaleManager.localizedContext(context).getString(R.string.npres_community_title_text_type4)
        binding.btnGoBoard.text = NUILocaleManager.localizedContext(context).getString(R.string.npres_community_view_all)

        // These two buttons only appear while no sub-board is selected, because the callback below
        // hides pageControllerLayout for a sub-board.
        binding.previousButton.setOnClickListener {
            viewModel.onPreviousPageButtonClick()
        }
        binding.nextButton.setOnClickListener {
            viewModel.onNextPageButtonClick()
        }

        // currentPage is bound only here, while lastPage is bound again each time subBoardId
        // changes.
        binding.currentPage = viewModel.currentPage
        binding.lastPage = viewModel.lastPage
        binding.btnBackBoard.setOnClickListener {
            viewModel.resetSubBoard()
        }
        binding.btnGoBoard.setOnClickListener {
            viewModel.goBoard()
        }

        viewModel.subBoardId.addOnPropertyChangedCallback(object :Observable.OnPropertyChangedCallback(){
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                binding.lastPage = viewModel.lastPage
                // A positive id means a sub-board is open, so its title and the go-board and back
                // buttons are shown and paging is hidden. Zero or below restores the default list
                // header.
                if(viewModel.subBoardId.get() > 0){
                    val title = viewModel.subBoardTitle
                    // A null or empty subBoardTitle falls back to the default board title. For
                    // example, id 5 with title "" shows the default title.
                    binding.titleText.text = if(viewModel.subBoardTitle?.isNotEmpty() == true) title else NUILocaleManager.localizedContext(context).getString(R.string.npres_community_default_board_title)
                    binding.btnGoBoard.visibility = View.VISIBLE
                    binding.pageControllerLayout.visibility = View.GONE
                    binding.btnBackBoard.visibility = View.VISIBLE
                }else{
                    binding.titleText.text = NUILocaleManager.localizedContext(context).getString(R.string.npres_community_title_text_type4)
                    binding.btnGoBoard.visibility = View.GONE
                    binding.pageControllerLayout.visibility = View.VISIBLE
                    binding.btnBackBoard.visibility = View.GONE
                }
            }
        })
    }
}
