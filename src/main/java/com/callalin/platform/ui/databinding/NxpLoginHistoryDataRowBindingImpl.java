/*
 * Binds a login history row to three inputs through a dirty bitmask. Bit 0 is the e-mail flag, bit
 * 1 the orientation, bit 2 the record, and bit 3 a full refresh. The e-mail flag and orientation
 * are observables registered in local slots 0 and 1, so a change to their values reaches
 * onFieldChange, sets the matching bit and lets the framework rebind. executeBindings clears the
 * mask, reads all inputs, and updates each view only when one of the bits it depends on is set.
 * Setters and change callbacks touch the mask only under the object lock.
 */
package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.BR;

import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory;

public class NxpLoginHistoryDataRowBindingImpl extends NxpLoginHistoryDataRowBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id map, mapBindings finds all four views through the layout's binding tags.
        sViewsWithIds = null;
    }

    public NxpLoginHistoryDataRowBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 container, 1 grid, 2 e-mail text, 3 date text; the constructor maps them
        // in that order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private NxpLoginHistoryDataRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 2 reserves the registration slots for isEmailShown (0) and orientation
        // (1).
        super(bindingComponent, root, 2
            , (androidx.gridlayout.widget.GridLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.glMemTypes.setTag(null);
        this.llDataInfo.setTag(null);
        this.tvDate.setTag(null);
        this.tvEmail.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The full-refresh bit is inside every mask used in executeBindings (0x9, 0xc,
                // 0xf), so the first pass updates every view.
                mDirtyFlags = 0x8L;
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
        if (BR.isEmailShown == variableId) {
            setIsEmailShown((androidx.databinding.ObservableBoolean) variable);
        }
        else if (BR.loginHistory == variableId) {
            setLoginHistory((NXPToyLoginHistory) variable);
        }
        else if (BR.orientation == variableId) {
            setOrientation((androidx.databinding.ObservableInt) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsEmailShown(@Nullable androidx.databinding.ObservableBoolean IsEmailShown) {
        // Registration comes first, so the row stops listening to any previous flag object and
        // listens to this one in slot 0; passing null only drops the old listener.
        updateRegistration(0, IsEmailShown);
        this.mIsEmailShown = IsEmailShown;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isEmailShown);
        super.requestRebind();
    }

    @Override
    public void setLoginHistory(@Nullable NXPToyLoginHistory LoginHistory) {
        // No updateRegistration call here, because the record is not observable.
        this.mLoginHistory = LoginHistory;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.loginHistory);
        super.requestRebind();
    }

    @Override
    public void setOrientation(@Nullable androidx.databinding.ObservableInt Orientation) {
        // Slot 1 is tied to orientation, which matches case 1 in onFieldChange.
        updateRegistration(1, Orientation);
        this.mOrientation = Orientation;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.orientation);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot number from updateRegistration picks the handler; an unknown slot returns false
        // and requests no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeIsEmailShown((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeOrientation((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIsEmailShown(androidx.databinding.ObservableBoolean IsEmailShown, int fieldId) {
        // Only a change reported as BR._all marks the flag dirty, which is how ObservableBoolean
        // reports a new value; the true return lets the framework schedule the rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOrientation(androidx.databinding.ObservableInt Orientation, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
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
        androidx.databinding.ObservableBoolean isEmailShown = mIsEmailShown;
        kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory loginHistory = mLoginHistory;
        androidx.databinding.ObservableInt orientation = mOrientation;
        java.lang.String loginHistoryLastAccessDate = null;
        java.lang.String loginHistoryEmail = null;
        java.util.List<java.lang.Integer> loginHistoryMemTypes = null;
        int loginHistoryMemTypesSize = 0;
        boolean isEmailShownGet = false;
        int orientationGet = 0;
        int glMemTypesVisibility = android.view.View.VISIBLE;
        int tvEmailVisibility = android.view.View.VISIBLE;

        // 0xf covers all four bits, so any change reads the current inputs. A null observable
        // reads as false or 0, and a null record leaves the member list, date and e-mail as null.
        if ((dirtyFlags & 0xfL) != 0) {
            if (isEmailShown != null) {
                isEmailShownGet = isEmailShown.get();
            }
            if ((dirtyFlags & 0x9L) != 0) {
                if (isEmailShownGet) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            // The member list is read for every dirty bit, not only the record bit, because
            // srcMemType below needs it even when only the flag or orientation changed.
            if (loginHistory != null) {
                loginHistoryMemTypes = loginHistory.memTypes;
            }
            if (orientation != null) {
                orientationGet = orientation.get();
            }
            // the e-mail row is hidden unless isEmailShown is set
            if ((dirtyFlags & 0x9L) != 0 && !isEmailShownGet) {
                tvEmailVisibility = android.view.View.GONE;
            }
            // 0xc is the record bit plus full refresh. A null or empty member list gives size 0
            // and hides the grid; a list of two entries keeps it VISIBLE.
            if ((dirtyFlags & 0xcL) != 0) {
                if (loginHistoryMemTypes != null) {
                    loginHistoryMemTypesSize = loginHistoryMemTypes.size();
                }
                boolean loginHistoryMemTypesSizeGt0 = loginHistoryMemTypesSize > 0;
                if (loginHistoryMemTypesSizeGt0) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
                if (!loginHistoryMemTypesSizeGt0) {
                    glMemTypesVisibility = android.view.View.GONE;
                }
            }

            if ((dirtyFlags & 0xcL) != 0) {
                    if (loginHistory != null) {
                        loginHistoryLastAccessDate = loginHistory.lastAccessDate;
                        loginHistoryEmail = loginHistory.email;
                    }
            }
        }
        // The grid's visibility, the date and the e-mail text change only when the record is new
        // or on a full refresh.
        if ((dirtyFlags & 0xcL) != 0) {
            this.glMemTypes.setVisibility(glMemTypesVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDate, loginHistoryLastAccessDate);
            com.callalin.platform.ui.auth.history.NXPLoginHistoryUIBindingAdapter.setEmailText(this.tvEmail, loginHistoryEmail);
        }
        // srcMemType depends on all three inputs, so it runs on any bit. For example, an
        // orientation change (0x2) skips the 0xc and 0x9 blocks and only reruns this adapter with
        // the current list, orientation and flag.
        if ((dirtyFlags & 0xfL) != 0) {
            com.callalin.platform.ui.auth.history.NXPLoginHistoryUIBindingAdapter.srcMemType(this.glMemTypes, loginHistoryMemTypes, orientationGet, isEmailShownGet);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            this.tvEmail.setVisibility(tvEmailVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isEmailShown
        flag 1 (0x2L): orientation
        flag 2 (0x4L): loginHistory
        flag 3 (0x8L): null
        flag 4 (0x10L): loginHistory.memTypes is empty
        flag 5 (0x20L): loginHistory.memTypes is not empty
        flag 6 (0x40L): isEmailShown.get() is false
        flag 7 (0x80L): isEmailShown.get() is true
    flag mapping end*/
}
