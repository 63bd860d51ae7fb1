/*
 * Shows a page indicator. pageText displays the current page taken from an ObservableInt,
 * lastPageText displays "/" followed by the last page, and the page layout is made invisible when
 * the last page is 0. The current-page observable is registered in slot 0, so a change to its
 * value arrives through onFieldChange and sets the same dirty bit as setCurrentPage.
 * executeBindings snapshots and clears the dirty bits under the lock and recomputes only the text
 * whose input changed. The full-refresh bit 0x4 lies in both masks, so an invalidation rewrites
 * every bound view.
 */
package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;

public class NuiCommunityThreadTitleViewLightBindingImpl extends NuiCommunityThreadTitleViewLightBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no bound expression get fixed slots: 4 through 9 in this
        // table.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_back_board, 4);
        sViewsWithIds.put(R.id.title_text, 5);
        sViewsWithIds.put(R.id.page_controller_layout, 6);
        sViewsWithIds.put(R.id.previous_button, 7);
        sViewsWithIds.put(R.id.next_button, 8);
        sViewsWithIds.put(R.id.btnGoBoard, 9);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NuiCommunityThreadTitleViewLightBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are ten slots: 0 is the root, 1 pageLayout, 2 pageText, 3 lastPageText, and 4 to 9
        // come from the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private NuiCommunityThreadTitleViewLightBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 1, for the single observable slot that holds currentPage.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.Button) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.TextView) bindings[5]
            );
        // Tags are cleared only on the root and the three views that bound expressions write; the
        // id-mapped views are left as they are.
        this.lastPageText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.pageLayout.setTag(null);
        this.pageText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces any pending bits with 0x4 alone, which is part of both the 0x5 and
                // 0x6 masks.
                mDirtyFlags = 0x4L;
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
        if (BR.currentPage == variableId) {
            setCurrentPage((ObservableInt) variable);
        }
        else if (BR.lastPage == variableId) {
            // The value is unboxed to int, so a null variable for this id throws.
            setLastPage((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCurrentPage(@Nullable ObservableInt CurrentPage) {
        // Registering in slot 0 replaces whatever observable was watched there, so changes to the
        // previous ObservableInt no longer reach this binding.
        updateRegistration(0, CurrentPage);
        this.mCurrentPage = CurrentPage;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.currentPage);
        super.requestRebind();
    }
    @Override
    public void setLastPage(int LastPage) {
        this.mLastPage = LastPage;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.lastPage);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered, so any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeCurrentPage((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCurrentPage(ObservableInt CurrentPage, int fieldId) {
        // Only a change notified with the BR._all field id marks currentPage dirty; any other
        // field id leaves the bits unchanged and returns false.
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableInt currentPage = mCurrentPage;
        int lastPage = mLastPage;
        int currentPageGet = 0;
        java.lang.String javaLangStringValueOfCurrentPageGet = null;
        int lastPage0ViewINVISIBLEViewVISIBLE = 0;
        java.lang.String javaLangStringValueOfLastPage = null;
        boolean lastPage0 = false;

        // Mask 0x5 joins the currentPage bit 0x1 and the full bit 0x4; if currentPage is null,
        // currentPageGet stays 0, so pageText shows "0".
        if ((dirtyFlags & 0x5L) != 0) {


                if (currentPage != null) {
                    // read currentPage.get()
                    currentPageGet = currentPage.get();
                }
                    // read String.valueOf(currentPage.get())
                    javaLangStringValueOfCurrentPageGet = java.lang.String.valueOf(currentPageGet);
        }
        // Mask 0x6 joins the lastPage bit 0x2 and the full bit 0x4; for example, lastPage 0 gives
        // "/0" and an INVISIBLE pageLayout, while 12 gives "/12" and VISIBLE.
        if ((dirtyFlags & 0x6L) != 0) {


                    // read lastPage == 0
                    lastPage0 = (lastPage) == (0);
            if((dirtyFlags & 0x6L) != 0) {
                if(lastPage0) {
                        // These bits only note the chosen branch, per the flag mapping below.
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                    // read String.valueOf(lastPage)
                    javaLangStringValueOfLastPage = java.lang.String.valueOf(lastPage);
                    // read (lastPage == 0) ? View.INVISIBLE : View.VISIBLE
                    lastPage0ViewINVISIBLEViewVISIBLE = ((lastPage0) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // INVISIBLE, unlike GONE, keeps the layout's space, so the surrounding title layout
            // does not shift when there are no pages.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.lastPageText, ("/")+(javaLangStringValueOfLastPage));
            this.pageLayout.setVisibility(lastPage0ViewINVISIBLEViewVISIBLE);
        }
        // pageText is updated separately, so a change to lastPage alone never re-reads
        // currentPage.
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pageText, javaLangStringValueOfCurrentPageGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): currentPage
        flag 1 (0x2L): lastPage
        flag 2 (0x4L): null
        flag 3 (0x8L): (lastPage == 0) ? View.INVISIBLE : View.VISIBLE
        flag 4 (0x10L): (lastPage == 0) ? View.INVISIBLE : View.VISIBLE
    flag mapping end*/
}
