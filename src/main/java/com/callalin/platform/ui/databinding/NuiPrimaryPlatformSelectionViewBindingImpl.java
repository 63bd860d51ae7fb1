/*
 * Implements the platform selection binding by sizing the dialog from the orientation flag.
 * Whenever the flag is replaced or its value changes, the dirty bits are set and a rebind is
 * requested. executeBindings then reads the flag and chooses either the land or the port variant
 * of five dimension resources. These are the dialog width, the top and bottom padding, the
 * footer's top margin, and the scroll view height. The chosen values are applied through binding
 * adapters. The dirty-flag field is shared state, guarded by synchronized(this), and it is read
 * and cleared in one step at the start of each pass.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.BR;

public class NuiPrimaryPlatformSelectionViewBindingImpl extends NuiPrimaryPlatformSelectionViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layout contains no include tags, so no nested bindings are created.
        sIncludes = null;
        // Maps view ids to slots 4 through 12. Slots 0 to 3 are taken by views that carry binding
        // expressions: the root, the inner ConstraintLayout, the scroll view and the footer.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.callalin.platform.ui.R.id.alertMessage, 4);
        sViewsWithIds.put(com.callalin.platform.ui.R.id.selectionMessage, 5);
        sViewsWithIds.put(com.callalin.platform.ui.R.id.nexonLayout, 6);
        sViewsWithIds.put(com.callalin.platform.ui.R.id.nexonTextView, 7);
        sViewsWithIds.put(com.callalin.platform.ui.R.id.steamConsolePlatformLayout, 8);
        sViewsWithIds.put(com.callalin.platform.ui.R.id.steamConsoleIconImageView, 9);
        sViewsWithIds.put(com.callalin.platform.ui.R.id.steamConsolePlatformTextView, 10);
        sViewsWithIds.put(com.callalin.platform.ui.R.id.cancelButton, 11);
        sViewsWithIds.put(com.callalin.platform.ui.R.id.confirmButton, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    public NuiPrimaryPlatformSelectionViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots cover the nine id-mapped views plus the four expression-bearing views in
        // slots 0 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private NuiPrimaryPlatformSelectionViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order matters here: footerView is taken from slot 3 and scrollableContentsView from
        // slot 2. These are the same views whose tags are cleared below.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[4]
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[12]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ScrollView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[10]
            );
        // Clears the marker tags on the four expression-bearing views once they have been mapped
        // into the array.
        this.footerView.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.scrollableContentsView.setTag(null);
        setRootTag(root);
        // Schedules the first pass, so the dimensions are applied even before any flag is set.
        // With a null flag, this first pass uses the port values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 1 is the catch-all invalidation bit. In executeBindings it passes the 0x3
                // mask test, just as a flag change does.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // isLandscape is the only variable accepted. For any other id, the method returns false
        // and sets nothing.
        if (BR.isLandscape == variableId) {
            // The cast throws a ClassCastException if a value that is not an ObservableBoolean is
            // supplied under this id.
            setIsLandscape((androidx.databinding.ObservableBoolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsLandscape(@Nullable androidx.databinding.ObservableBoolean IsLandscape) {
        // Registers an observer on the new flag as local field 0, and drops the observer on the
        // previous flag. After this, calls to set on the flag arrive in onFieldChange.
        updateRegistration(0, IsLandscape);
        this.mIsLandscape = IsLandscape;
        synchronized(this) {
            // Marks flag 0 dirty, so the next executeBindings recomputes every dimension.
            mDirtyFlags |= 0x1L;
        }
        // Tells any listeners on this binding that the variable itself was replaced.
        notifyPropertyChanged(BR.isLandscape);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the orientation flag registered in setIsLandscape.
                return onChangeIsLandscape((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIsLandscape(androidx.databinding.ObservableBoolean IsLandscape, int fieldId) {
        // ObservableBoolean reports its changes under BR._all, so this branch is the one that
        // marks the dimensions dirty after a call to set.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock. Changes that arrive after this point
        // set fresh bits and cause another pass, instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The field is read into a local once, so this whole pass uses a single flag object even
        // if it is replaced concurrently.
        androidx.databinding.ObservableBoolean isLandscape = mIsLandscape;
        // These hold the chosen dimensions in pixels. They stay at 0 only when the mask test below
        // fails, and in that case they are not applied either.
        float isLandscapeCommunityDefaultDialogWidthAndroidXmlRElementNpPrimaryPlatformDialogWidthLandAndroidDimenIsLandscapeCommunityDefaultDialogWidthNpPrimaryPlatformDialogWidthPort = 0;
        float isLandscapePaddingTopFooterViewMarginTopAndroidXmlRElementNpPrimaryPlatformFooterViewMarginTopLandAndroidDimenIsLandscapePaddingTopFooterViewMarginTopNpPrimaryPlatformFooterViewMarginTopPort = 0;
        float isLandscapePaddingTopScrollableContentsViewHeightAndroidXmlRElementNpPrimaryPlatformScrollviewHeightLandAndroidDimenIsLandscapePaddingTopScrollableContentsViewHeightNpPrimaryPlatformScrollviewHeightPort = 0;
        float isLandscapePaddingTopPaddingBottomAndroidXmlRElementNpPrimaryPlatformDialogPaddingTopLandAndroidDimenIsLandscapePaddingTopPaddingBottomAndroidXmlRElementNpPrimaryPlatformDialogPaddingTopPortAndroidDimenIsLandscapePaddingTopPaddingBottom = 0;
        float isLandscapePaddingBottom = 0;

        // The mask 0x3 covers flag 0 (the flag changed) and flag 1 (full invalidation). For
        // example, after invalidateAll the flags are 0x2, and 0x2 & 0x3 = 2, so all five values
        // are recomputed.
        if ((dirtyFlags & 0x3L) != 0) {
                // isLandscape.get()
                boolean isLandscapeJavaLangObjectNullIsLandscapeGet = false;
                // A null flag leaves the value false, so the port dimensions are used.
                if (isLandscape != null) {
                    // read isLandscape.get()
                    isLandscapeJavaLangObjectNullIsLandscapeGet = isLandscape.get();
                }

                if((dirtyFlags & 0x3L) != 0) {
                    // These bits record which branch was taken for each dimension. The values
                    // below are computed directly from the same boolean.
                    if(isLandscapeJavaLangObjectNullIsLandscapeGet) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                    }
                    else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                    }
                }


                    // read isLandscape ? @dimen/np_primary_platform_dialog_width_land : @dimen/np_primary_platform_dialog_width_port
                    isLandscapeCommunityDefaultDialogWidthAndroidXmlRElementNpPrimaryPlatformDialogWidthLandAndroidDimenIsLandscapeCommunityDefaultDialogWidthNpPrimaryPlatformDialogWidthPort = ((isLandscapeJavaLangObjectNullIsLandscapeGet) ? (mboundView1.getResources().getDimension(com.callalin.platform.ui.R.dimen.np_primary_platform_dialog_width_land)) : (mboundView1.getResources().getDimension(com.callalin.platform.ui.R.dimen.np_primary_platform_dialog_width_port)));
                    // read isLandscape ? @dimen/np_primary_platform_footer_view_margin_top_land : @dimen/np_primary_platform_footer_view_margin_top_port
                    isLandscapePaddingTopFooterViewMarginTopAndroidXmlRElementNpPrimaryPlatformFooterViewMarginTopLandAndroidDimenIsLandscapePaddingTopFooterViewMarginTopNpPrimaryPlatformFooterViewMarginTopPort = ((isLandscapeJavaLangObjectNullIsLandscapeGet) ? (footerView.getResources().getDimension(com.callalin.platform.ui.R.dimen.np_primary_platform_footer_view_margin_top_land)) : (footerView.getResources().getDimension(com.callalin.platform.ui.R.dimen.np_primary_platform_footer_view_margin_top_port)));
                    // read isLandscape ? @dimen/np_primary_platform_scrollview_height_land : @dimen/np_primary_platform_scrollview_height_port
                    isLandscapePaddingTopScrollableContentsViewHeightAndroidXmlRElementNpPrimaryPlatformScrollviewHeightLandAndroidDimenIsLandscapePaddingTopScrollableContentsViewHeightNpPrimaryPlatformScrollviewHeightPort = ((isLandscapeJavaLangObjectNullIsLandscapeGet) ? (scrollableContentsView.getResources().getDimension(com.callalin.platform.ui.R.dimen.np_primary_platform_scrollview_height_land)) : (scrollableContentsView.getResources().getDimension(com.callalin.platform.ui.R.dimen.np_primary_platform_scrollview_height_port)));
                    // read isLandscape ? @dimen/np_primary_platform_dialog_padding_top_land : @dimen/np_primary_platform_dialog_padding_top_port
                    isLandscapePaddingTopPaddingBottomAndroidXmlRElementNpPrimaryPlatformDialogPaddingTopLandAndroidDimenIsLandscapePaddingTopPaddingBottomAndroidXmlRElementNpPrimaryPlatformDialogPaddingTopPortAndroidDimenIsLandscapePaddingTopPaddingBottom = ((isLandscapeJavaLangObjectNullIsLandscapeGet) ? (mboundView1.getResources().getDimension(com.callalin.platform.ui.R.dimen.np_primary_platform_dialog_padding_top_land)) : (mboundView1.getResources().getDimension(com.callalin.platform.ui.R.dimen.np_primary_platform_dialog_padding_top_port)));
                    // read isLandscape ? @dimen/np_primary_platform_dialog_padding_bottom_land : @dimen/np_primary_platform_dialog_padding_bottom_port
                    isLandscapePaddingBottom = ((isLandscapeJavaLangObjectNullIsLandscapeGet) ? (mboundView1.getResources().getDimension(com.callalin.platform.ui.R.dimen.np_primary_platform_dialog_padding_bottom_land)) : (mboundView1.getResources().getDimension(com.callalin.platform.ui.R.dimen.np_primary_platform_dialog_padding_bottom_port)));
        }
            // The same mask test as above. Every one of the five values is applied in each pass
            // that computed them.
            if ((dirtyFlags & 0x3L) != 0) {
                    // Each getDimension call returns the resource as a float pixel value. The
                    // footer's top constraint margin receives either the land or the port margin.
                    com.callalin.platform.ui.util.NUIBindingAdapter.setFlexibleConstraintTopMargin(this.footerView, isLandscapePaddingTopFooterViewMarginTopAndroidXmlRElementNpPrimaryPlatformFooterViewMarginTopLandAndroidDimenIsLandscapePaddingTopFooterViewMarginTopNpPrimaryPlatformFooterViewMarginTopPort);
                    com.callalin.platform.ui.community.NUICommunityBindingAdapter.setWidth(this.mboundView1, isLandscapeCommunityDefaultDialogWidthAndroidXmlRElementNpPrimaryPlatformDialogWidthLandAndroidDimenIsLandscapeCommunityDefaultDialogWidthNpPrimaryPlatformDialogWidthPort);
                    // The bottom and top padding of the inner layout both come from the same
                    // orientation choice, so they always change together.
                    androidx.databinding.adapters.ViewBindingAdapter.setPaddingBottom(this.mboundView1, isLandscapePaddingBottom);
                    // The scroll view's height is set from the scrollview_height dimension that
                    // matches the orientation.
                    com.callalin.platform.ui.community.NUICommunityBindingAdapter.setHeight(this.scrollableContentsView, isLandscapePaddingTopScrollableContentsViewHeightAndroidXmlRElementNpPrimaryPlatformScrollviewHeightLandAndroidDimenIsLandscapePaddingTopScrollableContentsViewHeightNpPrimaryPlatformScrollviewHeightPort);
                    androidx.databinding.adapters.ViewBindingAdapter.setPaddingTop(this.mboundView1, isLandscapePaddingTopPaddingBottomAndroidXmlRElementNpPrimaryPlatformDialogPaddingTopLandAndroidDimenIsLandscapePaddingTopPaddingBottomAndroidXmlRElementNpPrimaryPlatformDialogPaddingTopPortAndroidDimenIsLandscapePaddingTopPaddingBottom);
            }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isLandscape
        flag 1 (0x2L): null
    flag mapping end*/
}
