/*
 * Chooses and holds the single store billing backend for the process. On first use, the configured
 * store type string selects a VendorType. That vendor's manager class is loaded reflectively only
 * when both the manager and its store SDK class are present; otherwise a stub VendorInterface
 * reports a matching error to callers. get() and getType() both go through the lazy singleton. The
 * finalizer disposes the current backend and drops the instance, so the next call rebuilds from
 * the configuration.
 */
package com.callalin.platform.store.vendor;

import android.app.Activity;
import android.content.Context;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.NXPFinalizer;
import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Error;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.vendor.interfaces.VendorInterface;

import java.util.Collections;
import java.util.List;

public class VendorHolder {
    public enum VendorType {
        GOOGLE,
        ONE,
        SAMSUNG
    }

    private static VendorHolder instance;

    /**
     * Disposes the current backend, if any, and clears the singleton so that a later get() builds
     * a fresh holder.
     */
    private static NXPFinalizer finalizer = new NXPFinalizer() {
        @Override
        public void finalize() {
            if(instance != null && instance.vendorInterface != null) {
                instance.vendorInterface.dispose();
            }
            instance = null;
        }
    };

    private final String GOOGLE_STORE_CLASS_NAME = "com.callalin.platform.store.vendor.GoogleStoreManager";
    private final String GOOGLE_STORE_LIB_CLASS_NAME = "com.android.billingclient.api.BillingClient";

    private final String ONE_STORE_CLASS_NAME = "com.callalin.platform.store.vendor.BillingOneStoreManager";
    private final String ONE_STORE_LIB_CLASS_NAME = "com.gaa.sdk.iap.PurchaseClient";

    private final String SAMSUNG_STORE_CLASS_NAME = "com.callalin.platform.store.vendor.BillingSamsungStoreManager";
    private final String SAMSUNG_STORE_LIB_CLASS_NAME = "com.samsung.android.sdk.iap.lib.helper.IapHelper";

    private VendorInterface vendorInterface;
    private VendorType vendorType;

    /**
     * The first caller constructs the holder, which also runs initialize and picks the backend.
     */
    private static VendorHolder getInstance() {
        if (instance == null) {
            synchronized (VendorHolder.class) {
                if(instance == null) {
                    instance = new VendorHolder();
                }
            }
        }
        return instance;
    }

    public static VendorType getType() {
        return getInstance().vendorType;
    }

    private VendorHolder() {
        // initialize matches case-insensitively, so the upper-casing does not change which type is
        // found.
        initialize(NXPApplicationConfigManager.getInstance().getStoreType().toUpperCase());
    }

    private void initialize(String storeType) {
        // A store string matching no enum name, such as "amazon", leaves vendorType null.
        for (VendorType type : VendorType.values()) {
            if (type.name().equalsIgnoreCase(storeType)) {
                this.vendorType = type;
                break;
            }
        }

        String className = null;
        // The loop runs once and is used only so that break can end the checks. At most one class
        // name is chosen, and it stays null when the type is unset or either required class is
        // missing.
        while(true) {
            if(this.vendorType == VendorType.SAMSUNG && isIncludedClasses(SAMSUNG_STORE_CLASS_NAME, SAMSUNG_STORE_LIB_CLASS_NAME)) {
                className = SAMSUNG_STORE_CLASS_NAME;
                break;
            }
            if(this.vendorType == VendorType.ONE && isIncludedClasses(ONE_STORE_CLASS_NAME, ONE_STORE_LIB_CLASS_NAME)) {
                className = ONE_STORE_CLASS_NAME;
                break;
            }
            if(this.vendorType == VendorType.GOOGLE && isIncludedClasses(GOOGLE_STORE_CLASS_NAME, GOOGLE_STORE_LIB_CLASS_NAME)) {
                className = GOOGLE_STORE_CLASS_NAME;
            }
            break;
        }

        allocateManagerInstance(className);

        // The error explains the fallback: no matching type gives StoreUserSettingError, and
        // missing classes give StoreLibraryNotFound. Classes that were found but could not be
        // instantiated give StoreInitializeFailError. For example, "ONE" configured without its
        // SDK yields StoreLibraryNotFound.
        if (vendorInterface == null) {
            Constants.ErrorCode code;
            if(vendorType == null) {
                code = Constants.ErrorCode.StoreUserSettingError;
            } else {
                code = (className == null) ? Constants.ErrorCode.StoreLibraryNotFound :Constants.ErrorCode.StoreInitializeFailError;
            }
            vendorInterface = createDefaultVendor(code);
        }
    }

    /**
     * The stub answers every request with the same prebuilt error. queryPurchases returns an empty
     * list without an error, and only consumeProduct tolerates a null listener. It reports itself
     * not ready and has an empty store type.
     */
    private VendorInterface createDefaultVendor(final Constants.ErrorCode errorCode) {

        final Error defaultError = Error.createError(errorCode);

        return new VendorInterface() {
            @Override public void initializeIAB(Context context, String storeLicenseKey, IABInitCallback listener) {
                listener.onFailedToRequest(defaultError.getCode(), defaultError.getMessage(), defaultError.getDescription());
            }
            @Override public void checkPurchasableProduct(String productId, IABPurchasableProductCallback listener) {
                listener.onResult(null, defaultError);
            }
            @Override public void purchaseProduct(Activity runningActivity, String productId, int quantity, String payload, String encryptedUserId, IABPurchaseCallback listener) {
                listener.onFailed(defaultError);
            }
            @Override public void consumeProduct(String consumeToken, IABConsumeCallback listener) {
                if(listener != null) {
                    listener.onFailed(defaultError);
                }
            }
            @Override public void requestProductDetails(List<String> productIds, IABProductDetailsCallback listener) {
                listener.onResult(Collections.EMPTY_LIST, defaultError);
            }
            @Override public void queryPurchases(IABQueryPurchasesCallback listener) {
                listener.onResult(Collections.EMPTY_LIST);
            }
            @Override
            public void dispose() {}
            @Override
            public String getStoreType() { return "";}
            @Override
            public boolean isNotReadyVendor() { return true; }
            @Override
            public boolean isReadyVendor() { return false; }
            @Override
            public boolean isPromotionPurchase(PurchaseInterface purchaseInterface) { return false; }
            @Override
            public String getStampIdFromDeveloperPayload(String payload) {return null;}
            @Override
            public boolean isAvailableMultiQuantityPayment() {return false;}
        };
    }

    private void allocateManagerInstance(final String className) {
        ToyLog.d("allocateManagerInstance = " + className);

        // With no class name, vendorInterface stays null and initialize installs the stub.
        if(Utility.isNullOrEmpty(className)) {
            ToyLog.d("in allocateManagerInstance, ClassName is Null or Empty.");
            return;
        }

        try {
            Class<?> vendorClass = Class.forName(className);
            try {
                // newInstance needs an accessible no-argument constructor. A class that is not a
                // VendorInterface fails the cast, which the outer Throwable catch logs. Every
                // failure leaves vendorInterface null for the fallback.
                vendorInterface = (VendorInterface) vendorClass.newInstance();
                ToyLog.d("Finished allocate Manager Instance : " + className);
            } catch (InstantiationException e) {
                ToyLog.e("in allocateManagerInstance, instantiation exception :" + e.getMessage());
            } catch (IllegalAccessException e) {
                ToyLog.e("in allocateManagerInstance, illegal access exception :" + e.getMessage());
            } catch (SecurityException e) {
                ToyLog.e("in allocateManagerInstance, security exception :" + e.getMessage());
            }
        } catch (ClassNotFoundException e) {
            ToyLog.e("in allocateManagerInstance, Cannot find Store class. Please add Store library you wish to integrate. className:" + className);
        } catch (Throwable e) {
            ToyLog.e("in allocateManagerInstance, throwable:" + e.getMessage());
        }
    }

    /**
     * Every named class must load. The first failure logs and returns false, and an empty argument
     * list returns true.
     */
    private boolean isIncludedClasses(final String... classNames) {
        for(final String className : classNames) {
            try {
                Class.forName(className);
            } catch (Throwable t) {
                ToyLog.e("in isIncludedClasses, className: " + className + ", throwable:" + t);
                return false;
            }
        }
        return true;
    }

    private VendorInterface getVendorInterface() {
        return vendorInterface;
    }

    /**
     * After construction, vendorInterface is either the loaded manager or the stub, never unset.
     */
    public static VendorInterface get() {
        return getInstance().getVendorInterface();
    }
}
