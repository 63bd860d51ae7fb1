/*
 * Declares the typed handle for one row of the consent list. Final fields expose the row's
 * containers, the agreement Switch and three TextViews, and five bindable properties carry the
 * row's data. Callers set the consent info, link title, switch state flags and click listener
 * through abstract setters, which the subclass implements to store the value and schedule a
 * rebind. The getters return the last value stored. Static inflate and bind entry points resolve
 * the nui_user_consent_list_view_item layout through ViewDataBinding.
 */
package com.callalin.platform.ui.databinding;

import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.board.NUIUserConsentListDialog;

public abstract class NuiUserConsentListViewItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout groupView;

  @NonNull
  public final ConstraintLayout mainView;

  @NonNull
  public final ConstraintLayout subTitleView;

  @NonNull
  public final Switch switchUserAgreement;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvExternalLink;

  @NonNull
  public final TextView tvSubTitle;

  /**
   * Source of the subtitle and description text; when it is null, null text is bound to both
   * TextViews.
   */
  @Bindable
  protected NUIUserConsentListDialog.UserConsentInfo mUserConsentInfo;

  /**
   * One listener serves both the switch and the external link; the subclass calls it with the view
   * that was tapped, so a handler tells them apart by its argument.
   */
  @Bindable
  protected View.OnClickListener mOnClickListener;

  /**
   * A Spanned rather than a String, so spans in the text are kept when it is set on
   * tvExternalLink.
   */
  @Bindable
  protected Spanned mLinkTitle;

  /**
   * Drives the checked state of switchUserAgreement.
   */
  @Bindable
  protected boolean mIsUserAgreement;

  /**
   * Drives whether switchUserAgreement is enabled; it stays at Java's default of false until set,
   * so the first pass disables the switch.
   */
  @Bindable
  protected boolean mIsSwitchEnabled;

  /**
   * The int is the number of observable fields the subclass watches; the views arrive already
   * looked up by the subclass's mapping.
   */
  protected NuiUserConsentListViewItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout groupView, ConstraintLayout mainView,
      ConstraintLayout subTitleView, Switch switchUserAgreement, TextView tvDescription,
      TextView tvExternalLink, TextView tvSubTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.groupView = groupView;
    this.mainView = mainView;
    this.subTitleView = subTitleView;
    this.switchUserAgreement = switchUserAgreement;
    this.tvDescription = tvDescription;
    this.tvExternalLink = tvExternalLink;
    this.tvSubTitle = tvSubTitle;
  }

  /**
   * Storing the field alone would not refresh the row; an implementation must also mark the value
   * dirty and request a rebind.
   */
  public abstract void setUserConsentInfo(
      @Nullable NUIUserConsentListDialog.UserConsentInfo userConsentInfo);

  @Nullable
  public NUIUserConsentListDialog.UserConsentInfo getUserConsentInfo() {
    return mUserConsentInfo;
  }

  /**
   * The getter below returns the current listener, the one a tap on the switch or link will reach.
   */
  public abstract void setOnClickListener(@Nullable View.OnClickListener onClickListener);

  @Nullable
  public View.OnClickListener getOnClickListener() {
    return mOnClickListener;
  }

  public abstract void setLinkTitle(@Nullable Spanned linkTitle);

  @Nullable
  public Spanned getLinkTitle() {
    return mLinkTitle;
  }

  public abstract void setIsUserAgreement(boolean isUserAgreement);

  public boolean getIsUserAgreement() {
    return mIsUserAgreement;
  }

  public abstract void setIsSwitchEnabled(boolean isSwitchEnabled);

  public boolean getIsSwitchEnabled() {
    return mIsSwitchEnabled;
  }

  /**
   * When inflating for a RecyclerView, pass the parent with attachToRoot false, so layout params
   * come from it without the row being attached.
   */
  @NonNull
  public static NuiUserConsentListViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiUserConsentListViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiUserConsentListViewItemBinding>inflateInternal(inflater, R.layout.nui_user_consent_list_view_item, root, attachToRoot, component);
  }

  @NonNull
  public static NuiUserConsentListViewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the component-free form, but the caller picks the binding component instead of the
   * default.
   */
  @Deprecated
  @NonNull
  public static NuiUserConsentListViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiUserConsentListViewItemBinding>inflateInternal(inflater, R.layout.nui_user_consent_list_view_item, null, false, component);
  }

  /**
   * The cast on the result assumes view is the root of a nui_user_consent_list_view_item layout.
   */
  @NonNull
  public static NuiUserConsentListViewItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiUserConsentListViewItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (NuiUserConsentListViewItemBinding)bind(component, view, R.layout.nui_user_consent_list_view_item);
  }
}
