/*
 * Binds one banner tile. It takes a banner model, a banner type, and two observable ints for
 * orientation and main-banner width, then pushes derived sizes, the image URL, placeholder
 * drawables and error visibilities onto the root layout, banner image, error image and error text.
 * Each setter stores its value, sets one bit in mDirtyFlags and requests a rebind. The two
 * observables are also registered, so their later changes set the same bits through onFieldChange.
 * executeBindings then takes and clears the bits under the lock and recomputes only the view
 * properties whose inputs changed.
 */
package com.callalin.platform.ui.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUIBannerType;
import com.callalin.platform.ui.community.NUICommunityBindingAdapter;
import com.callalin.platform.ui.community.models.NUICommunityBanner;

public class NuiCommunityBannerItemLightBindingImpl extends NuiCommunityBannerItemLightBinding  {

    /**
     * There are no included layouts and no id-only views, so mapBindings finds all four views
     * through their binding indices alone.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Bit 0x1 marks mainBannerWidth, 0x2 orientation, 0x4 banner, 0x8 type and 0x10 a full
     * refresh; the constructor's invalidateAll call replaces the all-ones start value with 0x10.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public NuiCommunityBannerItemLightBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots are mapped: index 0 is the root ConstraintLayout, and 1 to 3 are the banner
        // image, error image and error text handed to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private NuiCommunityBannerItemLightBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves local field ids 0 and 1, which setMainBannerWidth and setOrientation use
        // for their observable registrations.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.bannerImage.setTag(null);
        this.errorImage.setTag(null);
        this.errorText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // After mapping, each view's tag is cleared and the root is tagged with this binding;
        // invalidateAll then schedules a first full pass, so views are filled even if no variable
        // is ever set.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 lies inside every mask that executeBindings tests (0x14, 0x18, 0x19, 0x1c,
                // 0x1e, 0x1f), so a full refresh recomputes every view property.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit means a change has not yet been consumed by an executeBindings
            // pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Unknown ids return false, so the caller can tell this layout has no such variable; each
        // known id goes through its typed setter, so a value of the wrong type fails with
        // ClassCastException.
        boolean variableSet = true;
        if (BR.banner == variableId) {
            setBanner((com.callalin.platform.ui.community.models.NUICommunityBanner) variable);
        }
        else if (BR.mainBannerWidth == variableId) {
            setMainBannerWidth((androidx.databinding.ObservableInt) variable);
        }
        else if (BR.type == variableId) {
            setType((com.callalin.platform.ui.community.NUIBannerType) variable);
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
    public void setBanner(@Nullable com.callalin.platform.ui.community.models.NUICommunityBanner Banner) {
        // The banner is stored without observable registration, so changes inside the model after
        // this call reach the views only when setBanner or invalidateAll runs again.
        this.mBanner = Banner;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.banner);
        super.requestRebind();
    }
    @Override
    public void setMainBannerWidth(@Nullable androidx.databinding.ObservableInt MainBannerWidth) {
        // Registering under local id 0 moves the listener from any previously set observable to
        // this one, so a later set() on it is routed to onChangeMainBannerWidth.
        updateRegistration(0, MainBannerWidth);
        this.mMainBannerWidth = MainBannerWidth;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.mainBannerWidth);
        super.requestRebind();
    }
    @Override
    public void setType(@Nullable com.callalin.platform.ui.community.NUIBannerType Type) {
        // Like the banner, the type is a plain value with no registration; bit 0x8 drives the
        // sizes, the ratio, the error drawable and the error text.
        this.mType = Type;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.type);
        super.requestRebind();
    }
    @Override
    public void setOrientation(@Nullable androidx.databinding.ObservableInt Orientation) {
        // Local id 1 matches case 1 in onFieldChange.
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
        // The ids are those passed to updateRegistration; any other id yields false, meaning no
        // rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeMainBannerWidth((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeOrientation((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMainBannerWidth(androidx.databinding.ObservableInt MainBannerObservableInt, int fieldId) {
        // Only a whole-object notification (BR._all), which is what ObservableInt.set sends, marks
        // the width dirty; returning true tells the base class to schedule a rebind.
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
        // Snapshotting and clearing under the lock means a setter that runs during this pass sets
        // fresh bits and triggers another pass instead of being wiped out.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are copied to locals so the whole pass reads one consistent set of values.
        NUICommunityBanner banner = mBanner;
        ObservableInt mainBannerWidth = mMainBannerWidth;
        NUIBannerType type = mType;
        ObservableInt orientation = mOrientation;
        boolean bannerIsEmptyBanner = false;
        Drawable emptyBannerPlaceholder = null;
        int orientationGet = 0;
        boolean orientationIsLandscape = false;
        boolean bannerIsNull = false;
        boolean bannerIsNotNull = false;
        boolean typeIsMainBanner = false;
        String bannerImageRatio = null;
        int rootWidth = 0;
        float errorImageSize = 0.0F;
        Drawable errorDrawable = null;
        String bannerVerticalImageUrl = null;
        String bannerHorizontalImageUrl = null;
        int mainBannerWidthGet = 0;
        int errorImageVisibility = 0;
        int errorTextVisibility = 0;
        int bannerImageWidth = 0;
        String imageUrl = null;

        // Any change to orientation, banner or type, or a full refresh, recomputes the image
        // inputs; bannerIsEmptyBanner stays false when the banner is null.
        if ((dirtyFlags & 0x1eL) != 0) {
            if (banner != null) {
                bannerIsEmptyBanner = banner.isEmptyBanner();
            }
            if ((dirtyFlags & 0x1eL) != 0) {
                if (bannerIsEmptyBanner) {
                    dirtyFlags |= 0x4000L;
                }
                else {
                    dirtyFlags |= 0x2000L;
                }
            }
            // A null orientation observable reads as 0, which is not landscape, so the vertical
            // URL is chosen.
            if (orientation != null) {
                orientationGet = orientation.get();
            }
            emptyBannerPlaceholder = bannerIsEmptyBanner
                    ? AppCompatResources.getDrawable(bannerImage.getContext(), R.drawable.bg_community_no_banner_default)
                    : null;
            // orientation 2 is landscape
            orientationIsLandscape = orientationGet == 2;
            if ((dirtyFlags & 0x1eL) != 0) {
                if (orientationIsLandscape) {
                    dirtyFlags |= 0x400L;
                }
                else {
                    dirtyFlags |= 0x200L;
                }
            }
            // Example: if only orientation changed (dirty 0x2), this test and the 0x14 test both
            // fail, bannerIsNull and bannerIsNotNull keep their false defaults, neither error
            // visibility is written later, and only the image URL is rebound.
            if ((dirtyFlags & 0x1cL) != 0) {
                bannerIsNull = banner == null;
                if ((dirtyFlags & 0x1cL) != 0) {
                    if (bannerIsNull) {
                        dirtyFlags |= 0x100000L;
                    }
                    else {
                        dirtyFlags |= 0x80000L;
                    }
                }
            }
            if ((dirtyFlags & 0x14L) != 0) {
                bannerIsNotNull = banner != null;
                if ((dirtyFlags & 0x14L) != 0) {
                    if (bannerIsNotNull) {
                        dirtyFlags |= 0x40000L;
                    }
                    else {
                        dirtyFlags |= 0x20000L;
                    }
                }
            }
        }
        // Even a lone width change (0x1) enters here, because whether that width is used depends
        // on the type.
        if ((dirtyFlags & 0x1fL) != 0) {
            typeIsMainBanner = type == NUIBannerType.MAIN_BANNER;
            if ((dirtyFlags & 0x18L) != 0) {
                if (typeIsMainBanner) {
                    dirtyFlags |= 0x4001040L;
                }
                else {
                    dirtyFlags |= 0x2000820L;
                }
            }
            // Bit 0x100 is set only for a main banner, so the width observable is read only when
            // it will be applied.
            if ((dirtyFlags & 0x19L) != 0) {
                if (typeIsMainBanner) {
                    dirtyFlags |= 0x100L;
                }
                else {
                    dirtyFlags |= 0x80L;
                }
            }
            if ((dirtyFlags & 0x1eL) != 0) {
                if (typeIsMainBanner) {
                    dirtyFlags |= 0x10000L;
                }
                else {
                    dirtyFlags |= 0x8000L;
                }
            }
            if ((dirtyFlags & 0x18L) != 0) {
                // Main banners use a 330:146 ratio and a root width of -2; any other type uses
                // 165:52 and -1. The values -1 and -2 equal the platform's MATCH_PARENT and
                // WRAP_CONTENT constants.
                bannerImageRatio = typeIsMainBanner ? "330:146" : "165:52";
                rootWidth = typeIsMainBanner ? -2 : -1;
                // getDimension returns pixels; the same size is applied to both the width and the
                // height of the error image below.
                errorImageSize = errorImage.getResources().getDimension(typeIsMainBanner
                        ? R.dimen.community_main_banner_error_image_size
                        : R.dimen.community_sub_banner_error_image_size);
            }
            if ((dirtyFlags & 0x1eL) != 0) {
                errorDrawable = AppCompatResources.getDrawable(bannerImage.getContext(), typeIsMainBanner
                        ? R.drawable.bg_community_no_event_light
                        : R.drawable.bg_community_no_board_light);
            }
        }
        // Bits 0x200 and 0x400 were set from orientationIsLandscape, so only the URL for the
        // current orientation is read and the other stays null.
        if ((dirtyFlags & 0x200L) != 0) {
                if (banner != null) {
                    // read banner.getVerticalImageUrl()
                    bannerVerticalImageUrl = banner.getVerticalImageUrl();
                }
        }
        if ((dirtyFlags & 0x400L) != 0) {
                if (banner != null) {
                    // read banner.getHorizontalImageUrl()
                    bannerHorizontalImageUrl = banner.getHorizontalImageUrl();
                }
        }
        if ((dirtyFlags & 0x100L) != 0) {
                if (mainBannerWidth != null) {
                    // read mainBannerWidth.get()
                    mainBannerWidthGet = mainBannerWidth.get();
                }
        }
        if ((dirtyFlags & 0x14L) != 0) {
            // the error image is only shown for an existing, empty banner
            bannerIsEmptyBanner = bannerIsNotNull ? bannerIsEmptyBanner : false;
            if ((dirtyFlags & 0x14L) != 0) {
                if (bannerIsEmptyBanner) {
                    dirtyFlags |= 0x1000000L;
                }
                else {
                    dirtyFlags |= 0x800000L;
                }
            }
            errorImageVisibility = bannerIsEmptyBanner ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // the error text is only shown for a missing main banner
            boolean showErrorText = bannerIsNull ? typeIsMainBanner : false;
            if ((dirtyFlags & 0x1cL) != 0) {
                if (showErrorText) {
                    dirtyFlags |= 0x400000L;
                }
                else {
                    dirtyFlags |= 0x200000L;
                }
            }
            errorTextVisibility = showErrorText ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // A main banner takes the observed width, or 0 if the observable is null; any other
            // type gets -1. Example: MAIN_BANNER with a width of 540 gives 540.
            bannerImageWidth = typeIsMainBanner ? mainBannerWidthGet : -1;
        }
        if ((dirtyFlags & 0x1eL) != 0) {
            // Example: orientation 2 with a non-null banner picks getHorizontalImageUrl(), and
            // orientation 1 picks getVerticalImageUrl(); a null banner gives a null URL either
            // way.
            imageUrl = orientationIsLandscape ? bannerHorizontalImageUrl : bannerVerticalImageUrl;
        }

        if ((dirtyFlags & 0x19L) != 0) {
            NUICommunityBindingAdapter.setWidth(this.bannerImage, bannerImageWidth);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            NUICommunityBindingAdapter.setConstraintDimensionRatio(this.bannerImage, bannerImageRatio);
            NUICommunityBindingAdapter.setWidth(this.errorImage, errorImageSize);
            NUICommunityBindingAdapter.setHeight(this.errorImage, errorImageSize);
            NUICommunityBindingAdapter.setWidth(this.mboundView0, rootWidth);
        }
        if ((dirtyFlags & 0x1eL) != 0) {
            // Both drawables are recomputed under the same 0x1e mask as the URL, so they always
            // match the URL passed with them.
            NUICommunityBindingAdapter.setImageUrl(this.bannerImage, imageUrl, emptyBannerPlaceholder, errorDrawable);
        }
        // The error image needs a non-null banner and the error text a null one, so after any pass
        // at most one of the two is visible.
        if ((dirtyFlags & 0x14L) != 0) {
            this.errorImage.setVisibility(errorImageVisibility);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            this.errorText.setVisibility(errorTextVisibility);
        }
    }
}
