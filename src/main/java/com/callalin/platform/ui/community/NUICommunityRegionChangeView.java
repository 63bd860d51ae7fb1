/*
 * Lets the user pick a region community in a spinner and confirm or cancel. setRegionChangeList
 * fills the spinner with user titles in list order, so a spinner position is also an index into
 * regionChangeList; setCurrentCommunityIndex records which position is the current community.
 * Confirm reports the selected entry's community id, and cancel returns the spinner to the
 * recorded position. initView must run before the setters, since they use spinnerRegion.
 */
package com.callalin.platform.ui.community;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIConstraintLayout;
import com.callalin.platform.ui.community.models.NUIRegionChange;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The region change tab: a list of the communities of other regions to choose from. Confirm hands
 * the chosen community's id to the listener; cancel puts the choice back on the current community.
 */
public class NUICommunityRegionChangeView extends NUIConstraintLayout {

    private Spinner spinnerRegion;

    /**
     * Kept in the spinner's order so a selected position maps straight to an entry; never null.
     */
    private List<NUIRegionChange> regionChangeList = new ArrayList<>();
    /**
     * Position cancel returns to; 0 until setCurrentCommunityIndex is called.
     */
    private int currentCommunityIndex = 0;
    private OnConfirmButtonClickListener confirmButtonClickListener;

    public NUICommunityRegionChangeView(Context context) {
        super(context);
    }

    public NUICommunityRegionChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUICommunityRegionChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // Labels come from a context localized by NUILocaleManager, not from the view's own
        // context.
        Context localizedContext = NUILocaleManager.localizedContext(getContext());
        ((TextView) findViewById(R.id.textViewRegionChange)).setText(localizedContext.getString(R.string.npres_community_region_change));
        ((TextView) findViewById(R.id.textViewChooseCommunity)).setText(localizedContext.getString(R.string.npres_community_region_change_guide));
        ((TextView) findViewById(R.id.textViewNickNameRecreate)).setText(localizedContext.getString(R.string.npres_community_region_change_guide_nickname_warning));

        spinnerRegion = findViewById(R.id.spinnerRegion);

        findViewById(R.id.confirmButton).setOnClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                int position = spinnerRegion.getSelectedItemPosition();
                // getSelectedItemPosition is -1 with nothing selected; then, as without a
                // listener, nothing is sent.
                if (confirmButtonClickListener != null && position >= 0 && position < regionChangeList.size()) {
                    confirmButtonClickListener.onClick(regionChangeList.get(position).getCommunityId());
                }
            }
        });
        findViewById(R.id.cancelButton).setOnClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                // Cancel only moves the spinner back and does not call the listener.
                spinnerRegion.setSelection(currentCommunityIndex);
            }
        });
    }

    public void setRegionChangeList(List<NUIRegionChange> regionChangeList) {
        // A null list is kept as empty, so the loop below and confirm's bound check stay valid.
        this.regionChangeList = regionChangeList == null ? new ArrayList<>() : regionChangeList;

        List<String> titles = new ArrayList<>();
        for (NUIRegionChange regionChange : this.regionChangeList) {
            titles.add(regionChange.getUserTitle());
        }
        // A new adapter replaces the old one and resets the selection, so setCurrentCommunityIndex
        // is called after this.
        spinnerRegion.setAdapter(new ArrayAdapter<>(getContext(), R.layout.nui_community_region_change_spinner_dropdown_item_light, titles));
    }

    /**
     * The index is a position in the list last given; it is stored so cancel can return to it.
     */
    public void setCurrentCommunityIndex(int index) {
        this.currentCommunityIndex = index;
        spinnerRegion.setSelection(index);
    }

    public void setConfirmButtonClickListener(OnConfirmButtonClickListener listener) {
        this.confirmButtonClickListener = listener;
    }

    public interface OnConfirmButtonClickListener {
        /**
         * Receives the community id of the entry selected when confirm was clicked.
         */
        void onClick(long communityId);
    }
}
