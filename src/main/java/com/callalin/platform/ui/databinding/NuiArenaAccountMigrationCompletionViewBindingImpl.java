/*
 * Keeps two text views in step with the completion view model: the account email text, and a
 * description built from a provider code and a second email. Each input has a bit in mDirtyFlags:
 * 0x1 arena email, 0x2 provider code, 0x4 tpa email, 0x8 view model and 0x10 full refresh.
 * setViewModel and the observable callbacks set bits and request a rebind. executeBindings later
 * takes and clears those bits, re-reads the model, re-registers the three observable listeners and
 * writes only the views whose masks are hit.
 */
package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.migration.arena.viewmodel.NUIArenaAccountMigrationCompletionViewModel;

public class NuiArenaAccountMigrationCompletionViewBindingImpl extends NuiArenaAccountMigrationCompletionViewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Only the button is looked up by id, at slot 3. The root, email text and description sit at
    // slots 0, 1 and 2 and are found through their layout tags.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.confirmBtn, 3);
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public NuiArenaAccountMigrationCompletionViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The bindings array has 4 slots, indices 0 to 3.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private NuiArenaAccountMigrationCompletionViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 3 is the number of listener slots used by the updateRegistration calls in executeBindings.
    super(bindingComponent, root, 3
        , (android.widget.Button) bindings[3]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[1]
        );
    // The tags used to find these views are cleared once the views are mapped.
    this.descriptionTextView.setTag(null);
    this.emailLayout.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks everything dirty so the first pass binds both text views, even before a view model is
    // set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x10 lies in both masks: 0x10 & 0x19 = 0x10 and 0x10 & 0x1e = 0x10, so both text
        // views are recomputed.
        mDirtyFlags = 0x10L;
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
    // Only the viewModel variable is recognised. Any other id returns false and changes nothing.
    if (BR.viewModel == variableId) {
      setViewModel((com.callalin.platform.ui.auth.migration.arena.viewmodel.NUIArenaAccountMigrationCompletionViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable NUIArenaAccountMigrationCompletionViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // 0x8 lies in both masks, so a new model, or a null one, refreshes both text views.
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The slot numbers match the updateRegistration calls: 0 is the arena email, 1 the provider
    // code and 2 the tpa email. A true result tells the base class that the change needs a rebind.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelArenaAccountEmail((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 1 :
        return onChangeViewModelTpaProviderCode((androidx.databinding.ObservableInt) object, fieldId);
      case 2 :
        return onChangeViewModelTpaEmail((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelArenaAccountEmail(androidx.databinding.ObservableField<java.lang.String> ViewModelArenaAccountEmail, int fieldId) {
    // Only a whole-value change (BR._all, which set() on these observables reports) marks the bit.
    // Any other field id is ignored.
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelTpaProviderCode(androidx.databinding.ObservableInt ViewModelTpaProviderCode, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelTpaEmail(androidx.databinding.ObservableField<java.lang.String> ViewModelTpaEmail, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The flags are read and cleared under the lock. A change that arrives while the views are
    // being written then sets fresh bits for another pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String viewModelTpaEmailGet = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelTpaEmail = null;
    androidx.databinding.ObservableInt viewModelTpaProviderCode = null;
    com.callalin.platform.ui.auth.migration.arena.viewmodel.NUIArenaAccountMigrationCompletionViewModel viewModel = mViewModel;
    androidx.databinding.ObservableField<java.lang.String> viewModelArenaAccountEmail = null;
    // When the model or an observable is null these defaults stay as 0 and null, and the views
    // receive them.
    int viewModelTpaProviderCodeGet = 0;
    java.lang.String viewModelArenaAccountEmailGet = null;

    // 0x19 = 0x10 | 0x8 | 0x1, so this runs on a full refresh, a new view model or an arena email
    // change.
    if ((dirtyFlags & 0x19L) != 0) {

          if (viewModel != null) {
            // read viewModel.arenaAccountEmail
            viewModelArenaAccountEmail = viewModel.getArenaAccountEmail();
          }
          // Registration runs even when the observable is null, so slot 0 follows whatever the
          // current model holds.
          updateRegistration(0, viewModelArenaAccountEmail);


          if (viewModelArenaAccountEmail != null) {
            // read viewModel.arenaAccountEmail.get()
            viewModelArenaAccountEmailGet = viewModelArenaAccountEmail.get();
          }
    }
    // 0x1e = 0x10 | 0x8 | 0x4 | 0x2. The provider code and tpa email are read together because one
    // adapter needs both, so a change to either one recomputes the description.
    if ((dirtyFlags & 0x1eL) != 0) {

          if (viewModel != null) {
            // read viewModel.tpaProviderCode
            viewModelTpaProviderCode = viewModel.getTpaProviderCode();
            // read viewModel.tpaEmail
            viewModelTpaEmail = viewModel.getTpaEmail();
          }
          updateRegistration(1, viewModelTpaProviderCode);
          updateRegistration(2, viewModelTpaEmail);


          if (viewModelTpaProviderCode != null) {
            // read viewModel.tpaProviderCode.get()
            viewModelTpaProviderCodeGet = viewModelTpaProviderCode.get();
          }
          if (viewModelTpaEmail != null) {
            // read viewModel.tpaEmail.get()
            viewModelTpaEmailGet = viewModelTpaEmail.get();
          }
    }
    if ((dirtyFlags & 0x1eL) != 0) {

      // With no view model set, the adapter receives provider code 0 and a null email.
      com.callalin.platform.ui.auth.migration.arena.NUIArenaAccountMigrationBindingAdapterKt.setArenaAccountMigrationCompletionDescription(this.descriptionTextView, viewModelTpaProviderCodeGet, viewModelTpaEmailGet);
    }
    if ((dirtyFlags & 0x19L) != 0) {

      // This runs only when the 0x19 mask is hit, so a provider code change leaves the email text
      // alone.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emailLayout, viewModelArenaAccountEmailGet);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel.arenaAccountEmail
      flag 1 (0x2L): viewModel.tpaProviderCode
      flag 2 (0x4L): viewModel.tpaEmail
      flag 3 (0x8L): viewModel
      flag 4 (0x10L): null
    flag mapping end*/
}
