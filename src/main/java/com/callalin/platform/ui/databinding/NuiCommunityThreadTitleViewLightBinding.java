/*
 * Declares the binding for the thread title layout. It holds nine view references, an observable
 * current page and a plain last-page number, and offers static inflate and bind entry points.
 * Every inflate overload ends in inflateInternal with the thread title layout resource, and every
 * bind overload ends in the library bind; the default component is supplied when none is passed.
 * The concrete subclass implements the two setters that store a variable, mark it dirty and
 * schedule a rebind.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

public abstract class NuiCommunityThreadTitleViewLightBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton btnBackBoard;
    @NonNull
    public final Button btnGoBoard;
    @NonNull
    public final TextView lastPageText;
    @NonNull
    public final ImageButton nextButton;
    @NonNull
    public final LinearLayout pageControllerLayout;
    @NonNull
    public final FrameLayout pageLayout;
    @NonNull
    public final TextView pageText;
    @NonNull
    public final ImageButton previousButton;
    @NonNull
    public final TextView titleText;
    /**
     * Because this value is observable, a change to its stored int can reach the view without
     * calling setCurrentPage again; it is null until it is set.
     */
    @Bindable
    protected ObservableInt mCurrentPage;
    /**
     * A plain int, so the view changes only when setLastPage is called again.
     */
    @Bindable
    protected int mLastPage;

    /**
     * _localFieldCount is the number of observable slots the subclass tracks; the view arguments
     * are stored in the same order into the final fields.
     */
    protected NuiCommunityThreadTitleViewLightBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageButton btnBackBoard, Button btnGoBoard, TextView lastPageText, ImageButton nextButton,
        LinearLayout pageControllerLayout, FrameLayout pageLayout, TextView pageText,
        ImageButton previousButton, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnBackBoard = btnBackBoard;
        this.btnGoBoard = btnGoBoard;
        this.lastPageText = lastPageText;
        this.nextButton = nextButton;
        this.pageControllerLayout = pageControllerLayout;
        this.pageLayout = pageLayout;
        this.pageText = pageText;
        this.previousButton = previousButton;
        this.titleText = titleText;
    }

    /**
     * Implementations must both store the value and register it, so that later changes to the
     * observable trigger a rebind.
     */
    public abstract void setCurrentPage(@Nullable ObservableInt currentPage);

    /**
     * Returns whatever the setter last stored, or null before any call.
     */
    @Nullable
    public ObservableInt getCurrentPage() {
        return mCurrentPage;
    }

    public abstract void setLastPage(int lastPage);

    /**
     * Reads the stored field only; it is 0 until setLastPage runs.
     */
    public int getLastPage() {
        return mLastPage;
    }

    @NonNull
    public static NuiCommunityThreadTitleViewLightBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the library's default component, so callers need not supply one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of 
     * type DataBindingComponent.
     */
    @NonNull
    @Deprecated
    public static NuiCommunityThreadTitleViewLightBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the thread title layout under root, honoring attachToRoot, and
        // returns the binding of this type for it.
        return ViewDataBinding.<NuiCommunityThreadTitleViewLightBinding>inflateInternal(inflater, R.layout.nui_community_thread_title_view_light, root, attachToRoot, component);
    }

    @NonNull
    public static NuiCommunityThreadTitleViewLightBinding inflate(@NonNull LayoutInflater inflater) {
        // This is the parentless form, also using the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of 
     * type DataBindingComponent.
     */
    @NonNull
    @Deprecated
    public static NuiCommunityThreadTitleViewLightBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // With a null root and attachToRoot false, the view is inflated detached and the caller
        // must add it somewhere.
        return ViewDataBinding.<NuiCommunityThreadTitleViewLightBinding>inflateInternal(inflater, R.layout.nui_community_thread_title_view_light, null, false, component);
    }

    @NonNull
    public static NuiCommunityThreadTitleViewLightBinding bind(@NonNull View view) {
        // Binds a view that is already inflated, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of 
     * type DataBindingComponent.
     */
    @NonNull
    @Deprecated
    public static NuiCommunityThreadTitleViewLightBinding bind(@NonNull View view,
        @Nullable Object component) {
        // The layout id tells the library which binding to build for the view; the result is cast
        // to this type.
        return (NuiCommunityThreadTitleViewLightBinding)bind(component, view, R.layout.nui_community_thread_title_view_light);
    }
}
