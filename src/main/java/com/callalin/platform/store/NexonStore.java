/*
 * Static entry point that sets up in-app billing for the current store vendor. It also holds the
 * shared billing state: client ID, ticket, package name, market type, delivery version, executor
 * and contexts. initialize records the callback, validates permissions and fills the state. It
 * then calls enter, which posts an enter request, and on success starts the vendor's billing
 * setup. However that chain ends, the stored callback fires once with null or an Error and is then
 * cleared, which allows a new initialize. The finalizer resets the context, market type, client
 * ID, package name and debug activity.
 */
package com.callalin.platform.store;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.NXPFinalizer;
import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.request.NXToyEnterRequest;
import com.callalin.platform.store.billing.result.NXToyEnterResult;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.internal.Validate;
import com.callalin.platform.store.vendor.VendorHolder;
import com.callalin.platform.store.vendor.interfaces.VendorInterface;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

public class NexonStore {
    public static final String USER_TYPE = "toy";
    public static final String MARKET_TYPE_ONE_STORE = "one";
    public static final String MARKET_TYPE_GOOGLE_STORE = "gps";

    public static final String MARKET_TYPE_SAMSUNG_STORE = "sgs";
    private static final String TICKET_PREFIX = "ttc.ne1.";

    private static final Object LOCK = new Object();
    private static volatile String marketType;
    private static volatile String packageName;
    private static volatile String clientId;
    private static volatile String ticket;
    /**
     * Holds 1 or 2, taken from the enter response. It stays 0 until an enter request succeeds and
     * is not touched when the store type is empty.
     */
    private static volatile int deliveryVersion;
    private static volatile Executor executor;
    private static Context applicationContext;
    private static WeakReference<Activity> activityForDebug;
    private static InitializeCallback initializeCallback;

    private static NXPFinalizer finalizer = new NXPFinalizer()
    {
        @Override
        public void finalize()
        {
            applicationContext = null;
            marketType = null;
            clientId = null;
            packageName = null;

            if(activityForDebug != null)
            {
                activityForDebug.clear();
                activityForDebug = null;
            }
        }
    };

    public interface InitializeCallback {
        void onInitialized(Error error);
        void onUpdateStoreInfo(int deliveryVersion);
    }

    /**
     * Carries a failure to the InitializeCallback; toString gives text such as {code:1, message:m,
     * description:d}.
     */
    public static class Error {
        public final int code;
        public final String message;
        public final String description;

        public Error(int code, String message, String description) {
            this.code = code;
            this.message = message;
            this.description = description;
        }

        @Override
        public String toString() {
            return "{" +
                    "code:" + code +
                    ", message:" + message +
                    ", description:" + description +
                    "}";
        }
    }

    public synchronized static void initialize(final String clientId,
                                               final Context applicationContext,
                                               InitializeCallback initializeCallback) {
        // A ready vendor means an earlier initialize already completed, so the callback is
        // answered at once with no error and nothing is reset.
        if (isInitialized()) {
            ToyLog.d("nexon-store has already been initialized.");
            initializeCallback.onInitialized(null);
            return;
        }

        // A non-null stored callback means an earlier initialize has not finished. The new caller
        // gets an in-progress error, and the pending callback is left untouched.
        if (NexonStore.initializeCallback != null) {
            int code = Constants.ErrorCode.BillingIabInProgressError.getValue();
            String message = Constants.ErrorCode.BillingIabInProgressError.getMessage();
            Error error = new Error(code, message, "Already in the process of connecting to billing service.");
            ToyLog.e("in initialize, error:" + error);
            initializeCallback.onInitialized(error);
            return;
        }
        NexonStore.initializeCallback = initializeCallback;
        ToyLog.d("nexon-store initialize called initialized:" + isInitialized());
        ToyLog.d("nexon-store sdk version: [" + getSdkVersion() + "]");

        setClientId(clientId);

        Validate.notNull(applicationContext, "ApplicationContext");
        Validate.hasInternetPermissions(applicationContext);
        Validate.hasBillingPermission(applicationContext);

        // Only the application context is kept, so an Activity passed in is not held in a static
        // field.
        NexonStore.applicationContext = applicationContext.getApplicationContext();
        // Each initialize makes a fresh ticket from the prefix and a UUID from Utility.
        setTicket(TICKET_PREFIX + Utility.getUUID());
        packageName = applicationContext.getPackageName();

        VendorInterface vendorInterface = VendorHolder.get();
        marketType = vendorInterface.getStoreType();

        // Billing setup starts only after enter reports no error, so the delivery version and any
        // license key from the enter response are set before the vendor is initialized.
        enter(clientId, error -> {
            if (error != null) {
                invokeFailedIabInitResult(error);
                return;
            }
            vendorInterface.initializeIAB(applicationContext, clientId, new VendorInterface.IABInitCallback() {
                @Override
                public void onSuccess() {
                    invokeSuccessIabInitResult();
                }

                @Override
                public void onFailedToRequest(int code, String message, String description) {
                    Error error = new Error(code, message, description);
                    ToyLog.e("in onFailedToRequest, error:"+error);
                    invokeFailedIabInitResult(error);
                }
            });
        });
    }

    private interface EnterResultCallback {
        void onResult(Error error);
    }

    private static void enter(String clientId, final EnterResultCallback callback) {
        // An empty store type skips the request entirely. The callback gets null at once, so
        // vendor setup proceeds and deliveryVersion keeps its previous value.
        if (Utility.isNullOrEmpty(VendorHolder.get().getStoreType())) {
            callback.onResult(null);
            return;
        }

        NXToyEnterRequest request = new NXToyEnterRequest(clientId);
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            // Any code other than success is turned into an Error carrying the response's code,
            // text and detail.
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                ToyLog.e("[initialize failed]:" + result.errorText + "(" + result.errorCode + ")");
                callback.onResult(new Error(result.errorCode, result.errorText, result.errorDetail));
                return;
            }

            ToyLog.dd("[initialize success]:" + result.errorText);
            NXToyEnterResult enterResult = (NXToyEnterResult) result;
            // For example, delivery_v2 set to true gives 2 and false gives 1. The value is also
            // passed to the pending callback through onUpdateStoreInfo before initialization
            // completes.
            deliveryVersion = enterResult.delivery_v2 ? 2 : 1;
            // The license key is replaced only when the response carries non-empty key data.
            if (Utility.isNotEmpty(enterResult.public_key_data)) {
                Utility.setOneStoreLicenseKey(enterResult.public_key_data);
            }

            if (initializeCallback != null) {
                initializeCallback.onUpdateStoreInfo(deliveryVersion);
            }

            callback.onResult(null);
        });
    }

    public static void dispose() {
        VendorInterface vendorInterface = VendorHolder.get();
        vendorInterface.dispose();
    }

    /**
     * Readiness is whatever the vendor reports, not a flag kept in this class.
     */
    public static synchronized boolean isInitialized() {
        return VendorHolder.get().isReadyVendor();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static String getSdkVersion() {
        return NexonStoreVersion.BUILD;
    }

    public static String getClientId() {
        return clientId;
    }

    public static void setClientId(String clientId) {
        NexonStore.clientId = clientId;
    }

    public static String getTicket() {
        return NexonStore.ticket;
    }

    public static void setTicket(String ticket) {
        NexonStore.ticket = ticket;
    }

    public static String getMarketType() {
        return marketType;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static int getDeliveryVersion() {
        return deliveryVersion;
    }

    /**
     * The default pool executor is picked lazily under LOCK, unless setExecutor has already
     * supplied one.
     */
    public static Executor getExecutor() {
        synchronized (NexonStore.LOCK) {
            if (NexonStore.executor == null) {
                NexonStore.executor = AsyncTask.THREAD_POOL_EXECUTOR;
            }
        }
        return NexonStore.executor;
    }

    public static void setExecutor(Executor newExecutor) {
        Validate.notNull(newExecutor, "executor");
        synchronized (NexonStore.LOCK) {
            NexonStore.executor = newExecutor;
        }
    }

    /**
     * Any previous reference is cleared first, and passing null just removes it. The activity is
     * held weakly, so this class does not keep it alive.
     */
    public static void setActivityForDebug(Activity activity)
    {
        if(NexonStore.activityForDebug != null)
        {
            NexonStore.activityForDebug.clear();
            NexonStore.activityForDebug = null;
        }

        if(activity != null)
        {
            NexonStore.activityForDebug = new WeakReference<>(activity);
        }
    }

    /**
     * Returns null when no activity was set or it has already been garbage collected.
     */
    public static Activity getActivityForDebug()
    {
        if(NexonStore.activityForDebug == null)
        {
            return null;
        }

        return NexonStore.activityForDebug.get();
    }

    /**
     * Both completion paths run under LOCK and null the callback after calling it. A result is
     * therefore delivered at most once, and a later initialize can proceed.
     */
    private static void invokeSuccessIabInitResult() {
        synchronized (LOCK) {
            if (initializeCallback != null) {
                initializeCallback.onInitialized(null);
                initializeCallback = null;
            }
        }
    }

    private static void invokeFailedIabInitResult(Error error) {
        synchronized (LOCK) {
            if (initializeCallback != null) {
                initializeCallback.onInitialized(error);
                initializeCallback = null;
            }
        }
    }
}
