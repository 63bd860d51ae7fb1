/*
 * Declares the view fields and two bindable variables, a NUICommunityThread and an author string,
 * for the nui_community_thread_item_type4_light data-binding layout. A subclass supplies setThread
 * and setThreadAuthor, which store the value and schedule a rebind. The getters here read the
 * stored fields directly. Each inflate and bind overload funnels into
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with that layout id, using
 * DataBindingUtil's default component when none is given.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.models.NUICommunityThread;

public abstract class NuiCommunityThreadItemType4LightBinding extends ViewDataBinding {
  @NonNull
  public final TextView boardTitle;

  @NonNull
  public final TextView date;

  @NonNull
  public final LinearLayout iconLayout;

  @NonNull
  public final ImageView mediaIcon;

  @NonNull
  public final ImageView pictureIcon;

  @NonNull
  public final TextView separator;

  @NonNull
  public final ImageView surveyIcon;

  @NonNull
  public final ConstraintLayout threadAuthorLayout;

  @NonNull
  public final View threadBorder;

  @NonNull
  public final TextView threadTitle;

  /**
   * Stays null until setThread is called; it is read back by getThread and by the Impl subclass
   * when it rebinds.
   */
  @Bindable
  protected NUICommunityThread mThread;

  /**
   * The Impl subclass writes this string into boardTitle's text.
   */
  @Bindable
  protected String mThreadAuthor;

  /**
   * Views arrive already resolved from the subclass; _localFieldCount is the number of observable
   * fields the subclass watches, and the Impl passes 0.
   */
  protected NuiCommunityThreadItemType4LightBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView boardTitle, TextView date, LinearLayout iconLayout,
      ImageView mediaIcon, ImageView pictureIcon, TextView separator, ImageView surveyIcon,
      ConstraintLayout threadAuthorLayout, View threadBorder, TextView threadTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.boardTitle = boardTitle;
    this.date = date;
    this.iconLayout = iconLayout;
    this.mediaIcon = mediaIcon;
    this.pictureIcon = pictureIcon;
    this.separator = separator;
    this.surveyIcon = surveyIcon;
    this.threadAuthorLayout = threadAuthorLayout;
    this.threadBorder = threadBorder;
    this.threadTitle = threadTitle;
  }

  /**
   * Implementations must also mark the binding dirty, or the new value never reaches the views.
   */
  public abstract void setThread(@Nullable NUICommunityThread thread);

  @Nullable
  public NUICommunityThread getThread() {
    return mThread;
  }

  public abstract void setThreadAuthor(@Nullable String threadAuthor);

  @Nullable
  public String getThreadAuthor() {
    return mThreadAuthor;
  }

  @NonNull
  public static NuiCommunityThreadItemType4LightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless one was set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static NuiCommunityThreadItemType4LightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding registered for this layout id.
    return ViewDataBinding.<NuiCommunityThreadItemType4LightBinding>inflateInternal(inflater, R.layout.nui_community_thread_item_type4_light, root, attachToRoot, component);
  }

  @NonNull
  public static NuiCommunityThreadItemType4LightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static NuiCommunityThreadItemType4LightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and never attaches.
    return ViewDataBinding.<NuiCommunityThreadItemType4LightBinding>inflateInternal(inflater, R.layout.nui_community_thread_item_type4_light, null, false, component);
  }

  public static NuiCommunityThreadItemType4LightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static NuiCommunityThreadItemType4LightBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Returns the binding for an already inflated view; the view must come from this layout,
    // because the result is cast to this type.
    return (NuiCommunityThreadItemType4LightBinding)bind(component, view, R.layout.nui_community_thread_item_type4_light);
  }
}
