/*
 * Fills two text views of the migration notice layout from a single observable on the view model.
 * That observable holds an info object: its previous user gives a last access date, and its
 * current user gives a provider code and an email. Bits in mDirtyFlags mark what changed: 0x1 the
 * info observable, 0x2 the view model and 0x4 a full refresh. executeBindings takes and clears the
 * bits, walks the getter chain with a null check at each step, re-registers the listener and calls
 * two binding adapters.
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
import com.callalin.platform.ui.auth.migration.arena.viewmodel.NUIArenaAccountMigrationNoticeViewModel;

public class NuiArenaAccountMigrationNoticeViewBindingImpl extends NuiArenaAccountMigrationNoticeViewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Four views are found by id at slots 3 to 6. The root, last access title and notice text sit
    // at slots 0 to 2 and are found through their layout tags.
    sViewsWithIds.put(R.id.titleTextView, 3);
    sViewsWithIds.put(R.id.lastAccessDateView, 4);
    sViewsWithIds.put(R.id.migrationGuideLinkTextView, 5);
    sViewsWithIds.put(R.id.createBtn, 6);
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public NuiArenaAccountMigrationNoticeViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The bindings array has 7 slots, indices 0 to 6.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private NuiArenaAccountMigrationNoticeViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // There is one listener slot, used for the migration info observable.
    super(bindingComponent, root, 1
        , (android.widget.Button) bindings[6]
        , (android.widget.TextView) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        );
    // Only the views found by tag have their tags cleared.
    this.lastAccessDateTitleView.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.migrationNoticeTextView.setTag(null);
    setRootTag(root);
    // Marks everything dirty so the first pass runs both adapters.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 lies within the 0x7 mask, so both adapters run.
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
    // Any id other than viewModel returns false and changes nothing.
    if (BR.viewModel == variableId) {
      setViewModel((com.callalin.platform.ui.auth.migration.arena.viewmodel.NUIArenaAccountMigrationNoticeViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable NUIArenaAccountMigrationNoticeViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // 0x2 lies within 0x7, so both views refresh, also when the new model is null.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot 0 is the only registered observable, so any other slot returns false.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelMigrationNoticeInfo((androidx.databinding.ObservableField<com.callalin.platform.ui.auth.migration.arena.NUIMigrationNoticeInfo>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelMigrationNoticeInfo(androidx.databinding.ObservableField<com.callalin.platform.ui.auth.migration.arena.NUIMigrationNoticeInfo> ViewModelMigrationNoticeInfo, int fieldId) {
    // Only a whole-value change marks the bit. The prevUser and currentUser objects are not
    // observed here, so changing them in place without calling set() does not refresh the views.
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
    // The flags are read and cleared under the lock, so updates made during binding schedule
    // another pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.callalin.platform.ui.auth.migration.arena.NUIMigrationNoticeInfo viewModelMigrationNoticeInfoGet = null;
    androidx.databinding.ObservableField<com.callalin.platform.ui.auth.migration.arena.NUIMigrationNoticeInfo> viewModelMigrationNoticeInfo = null;
    com.callalin.platform.ui.auth.migration.arena.viewmodel.NUIArenaAccountMigrationNoticeViewModel viewModel = mViewModel;
    java.lang.String viewModelMigrationNoticeInfoCurrentUserEmail = null;
    java.lang.String viewModelMigrationNoticeInfoPrevUserLastAccessDate = null;
    com.callalin.platform.ui.auth.migration.arena.NUIMigrationNoticeInfo.NUICurrentUser viewModelMigrationNoticeInfoCurrentUser = null;
    // Whenever a link in the chain is null, these null and 0 defaults are what reach the adapters.
    int viewModelMigrationNoticeInfoCurrentUserProviderCode = 0;
    com.callalin.platform.ui.auth.migration.arena.NUIMigrationNoticeInfo.NUIPrevUser viewModelMigrationNoticeInfoPrevUser = null;

    // 0x7 covers all three bits, so any change recomputes every value.
    if ((dirtyFlags & 0x7L) != 0) {

              if (viewModel != null) {
                // read viewModel.migrationNoticeInfo
                viewModelMigrationNoticeInfo = viewModel.getMigrationNoticeInfo();
              }
              // Registration runs on every pass, even with a null observable, so the listener
              // tracks the current model's field.
              updateRegistration(0, viewModelMigrationNoticeInfo);


              if (viewModelMigrationNoticeInfo != null) {
                // read viewModel.migrationNoticeInfo.get()
                viewModelMigrationNoticeInfoGet = viewModelMigrationNoticeInfo.get();
              }


              // Each step needs the previous value to be non-null. For example, info with a null
              // prevUser gives a null date, while the current user's code and email still come
              // through.
              if (viewModelMigrationNoticeInfoGet != null) {
                // read viewModel.migrationNoticeInfo.get().prevUser
                viewModelMigrationNoticeInfoPrevUser = viewModelMigrationNoticeInfoGet.getPrevUser();
                // read viewModel.migrationNoticeInfo.get().currentUser
                viewModelMigrationNoticeInfoCurrentUser = viewModelMigrationNoticeInfoGet.getCurrentUser();
              }


              if (viewModelMigrationNoticeInfoPrevUser != null) {
                // read viewModel.migrationNoticeInfo.get().prevUser.lastAccessDate
                viewModelMigrationNoticeInfoPrevUserLastAccessDate = viewModelMigrationNoticeInfoPrevUser.getLastAccessDate();
              }
              if (viewModelMigrationNoticeInfoCurrentUser != null) {
                // read viewModel.migrationNoticeInfo.get().currentUser.providerCode
                viewModelMigrationNoticeInfoCurrentUserProviderCode = viewModelMigrationNoticeInfoCurrentUser.getProviderCode();
                // read viewModel.migrationNoticeInfo.get().currentUser.email
                viewModelMigrationNoticeInfoCurrentUserEmail = viewModelMigrationNoticeInfoCurrentUser.getEmail();
              }
    }
    if ((dirtyFlags & 0x7L) != 0) {

      // Both adapters always run together, so a change to either user's data refreshes both views.
      com.callalin.platform.ui.auth.migration.arena.NUIArenaAccountMigrationBindingAdapterKt.setLastAccessDate(this.lastAccessDateTitleView, viewModelMigrationNoticeInfoPrevUserLastAccessDate);
      com.callalin.platform.ui.auth.migration.arena.NUIArenaAccountMigrationBindingAdapterKt.setArenaAccountMigrationNoticeDescription(this.migrationNoticeTextView, viewModelMigrationNoticeInfoCurrentUserProviderCode, viewModelMigrationNoticeInfoCurrentUserEmail);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel.migrationNoticeInfo
      flag 1 (0x2L): viewModel
      flag 2 (0x4L): null
    flag mapping end*/
}
