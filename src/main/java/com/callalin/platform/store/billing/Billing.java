package com.callalin.platform.store.billing;

import android.app.Activity;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.request.NXToyCheckCountryRequest;
import com.callalin.platform.store.billing.result.NXToyCheckCountryResult;
import com.callalin.platform.store.internal.LoadingProgressBar;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.vendor.VendorHolder;
import com.callalin.platform.store.vendor.interfaces.ProductInterface;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Billing {

	/**
	 * request products protocol
	 */
	public interface RequestProductsCallback {
		/**
		 * request products completed callback
		 * @param list List of requested products
		 * @param error null means success or the details of the error
		 */
		void onRequestProductsCompleted(List<Product> list, Error error);
	}

	/**
	 * request payment protocol
	 */
	public interface RequestPaymentCallback {
		/**
		 * request payment completed callback
		 * @param transaction the details of the transaction
		 */
		void onRequestPaymentCompleted(Transaction transaction);
	}

	/**
	 * restore protocol
	 */
	public interface RestoreCallback {
		/**
		 * restore completed callback
		 * @param list List of restored transactions
		 */
		void onRestored(List<Transaction> list);
	}

    public interface CheckPurchasableItemCallback {
        void onCompleted(StoreItem storeItem, Error error);
    }

	/**
	 * recover for unfinished transaction protocol
	 */
	public interface FinishCallback {
		/**
		 * recover for unfinished transaction completed callback
		 * @param transaction the details of the transaction
		 */
		void onFinished(Transaction transaction);
	}

	/**
	 * request products API, you can get all product information can buy(in-apps, subscription...)
	 * @param productIds product id list of items to purchase
	 * @param callback request products callback
	 */
	public static void requestProducts(List<String> productIds, final RequestProductsCallback callback) {
		// Stays empty when productIds is null or empty, and the vendor is still queried with the
		// empty list.
		final List<String> parsedProductIds = new ArrayList<>();

		// drop duplicated ids and ids consisting only of whitespace
		if (!Utility.isNullOrEmpty(productIds)) {
			// Iterating a HashSet drops exact duplicates before trimming, so " a" and "a" both
			// survive the set but both become "a" after trim; duplicates that differ only by
			// whitespace are not removed.
			for (String productId : new HashSet<>(productIds)) {
				productId = productId.trim();
				if (Utility.isNotEmpty(productId)) {
					parsedProductIds.add(productId);
				}
			}
		}

		// request products
		VendorHolder.get().requestProductDetails(parsedProductIds, (List<ProductInterface> productInterfaceList, Error error) -> {
            // On error the callback receives an empty list, never null, together with the error.
            List<Product> list = new ArrayList<>();
            if (error != null) {
                // fail
                ToyLog.e("in requestProducts, error:" + error);
            } else {
                // request products succeeded. ids not found at the vendor are added as bare products
                List<String> unmatchedProductIds = new ArrayList<>(parsedProductIds);
                for (ProductInterface productInterface : productInterfaceList) {
                    list.add(new Product(productInterface));
                    // Removes only the first occurrence of the id, so each vendor result clears
                    // one requested id; ids the vendor does not return are appended below as bare
                    // products.
                    unmatchedProductIds.remove(productInterface.getProductId());
                }
                // Unmatched ids are added after all vendor products, so the list order is vendor
                // results first, then unknown ids.
                for (String unmatchedProductId : unmatchedProductIds) {
                    list.add(new Product(unmatchedProductId));
                }
            }
            callback.onRequestProductsCompleted(list, error);
        });
	}

    public static void checkPurchasableItem(String clientId, String userId, final String itemCode,
                                            final CheckPurchasableItemCallback callback) {
        NXToyCheckCountryRequest checkCountryRequest = new NXToyCheckCountryRequest(clientId, userId, itemCode);
        NXToyRequestPostman.getInstance().postRequest(checkCountryRequest, (NXToyResult nxToyResult) -> {
            if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                callback.onCompleted(null, Error.createError(nxToyResult.errorCode, nxToyResult.errorText, nxToyResult.errorDetail));
                return;
            }
            callback.onCompleted(new StoreItem(itemCode, ((NXToyCheckCountryResult)nxToyResult).is_purchasable), null);
        });
    }

	/**
	 * request payment API, you can purchase your in-apps product.
	 * @param paymentInfo the payment information
	 * @param activity activity information
	 * @param callback request payment callback
	 */
	public static void requestPayment(final PaymentInfo paymentInfo, final Activity activity, final RequestPaymentCallback callback) {
		String itemId = paymentInfo.getItemId();
		String characterId = paymentInfo.getCharacterId();

		// Keys are added only for non-empty values, so the stamp parameters may be an empty
		// object.
		JSONObject stampParameters = new JSONObject();
		try {
			if (Utility.isNotEmpty(itemId)) {
				stampParameters.put("item_id", itemId);
			}

			if (Utility.isNotEmpty(characterId)) {
				stampParameters.put("character_id", characterId);
			}
		} catch (JSONException e) {
			ToyLog.e("in requestPayment exception: " + e.getMessage());
		}

		// generate the order to be processed
		Transaction transaction = new Transaction(Transaction.State.Initialized)
				.setProducts(paymentInfo.getProducts())
				.setUserId(paymentInfo.getUserId())
				.setMeta(paymentInfo.getMeta())
				.setServicePayload(paymentInfo.getServicePayload())
				.setInflowPath(paymentInfo.getInflowPath())
				.setStampParameters(stampParameters)
				.setQuantityDialogFlag(paymentInfo.getQuantityDialogFlag());


		// This check runs before the product count checks, so a serverless request under delivery
		// 2 fails with a user setting error even when the product list is invalid.
		if (NexonStore.getDeliveryVersion() == 2 && paymentInfo.isServerless()) {
			transaction.setError(Error.createError(Constants.ErrorCode.StoreUserSettingError.getValue(), Constants.ErrorCode.StoreUserSettingError.getMessage(), "delivery 2.0 does not support payment for serverless."));
			transaction.setState(Transaction.State.Failed);
			callback.onRequestPaymentCompleted(transaction);
			return;
		}

        // returns an error if in-apps products are multi-product(mp)
        int paymentProductSize = transaction.getPaymentProductList().size();
        // More than one product fails with StoreNotSupport; the empty case is checked next and
        // fails with a parameter error instead.
        if (paymentProductSize > 1) {
            // payment in mobile does not support MP(Multi Products)
            transaction.setError(Error.createError(
                    Constants.ErrorCode.StoreNotSupport.getValue(),
                    Constants.ErrorCode.StoreNotSupport.getMessage(),
                    "Payment in mobile does not support MP(Multi Products)."));
            transaction.setState(Transaction.State.Failed);
            callback.onRequestPaymentCompleted(transaction);
            return;
        }

		// returns an error if the parameter is invalid
		if (paymentProductSize == 0) {
			transaction.setError(Error.createError(
					Constants.ErrorCode.BillingParameterInvalidError.getValue(),
					Constants.ErrorCode.BillingParameterInvalidError.getMessage(),
					"transaction.paymentProducts is empty."));
			transaction.setState(Transaction.State.Failed);
			callback.onRequestPaymentCompleted(transaction);
			return;
		}

		// show progress bar
		LoadingProgressBar.show(activity);

		// request payment
		Order order = OrderFactory.createOrder(transaction);
		order.setActivity(activity);
		order.process((Transaction transaction1) -> {
			// Under delivery 1 there is no delivery step; on success with a serverless payment the
			// progress bar is left showing.
			if (NexonStore.getDeliveryVersion() == 1) {
				if (transaction1.getError() != null) {
					LoadingProgressBar.dismiss();
				}

				if (transaction1.getError() == null && !paymentInfo.isServerless()) {
					LoadingProgressBar.dismiss();
				}
				callback.onRequestPaymentCompleted(transaction1);
				return;
			}

            // Subscriptions and the "eve" inflow path skip delivery tracking and complete as soon
            // as the order finishes.
            boolean isEVE = transaction1.getBillingPlanType() == Transaction.Type.Subscription || "eve".equals(transaction1.getInflowPath());

			if (transaction1.getError() == null && !isEVE) {
				// delivery process
				LinkedList<Transaction> transactionList = new LinkedList<>();
				transactionList.add(transaction1);
				new BillingDeliverer(transactionList, (LinkedList<Transaction> successTransactions) -> {

					// The deliverer leaves refunded transactions out of its result, so an empty
					// result with one input means the stamp was refunded; it is reported as Failed
					// with UnknownError.
					if (successTransactions.isEmpty()) {
						// delivery returns refund
						Constants.ErrorCode errorCode = Constants.ErrorCode.UnknownError;
						Error refundError = Error.createError(errorCode.getValue(), errorCode.getMessage(), "Refunded transaction.");
						transaction1.setError(refundError);

						ToyLog.e("Failure during processing delivery. code:" + refundError.getCode() +
								", message:" + refundError.getMessage() + ", transaction:" + transaction1);
						transaction1.setState(Transaction.State.Failed);
					}

					// Dismissed in every delivery outcome before the callback, so the caller never
					// sees a lingering progress bar.
					LoadingProgressBar.dismiss();

					callback.onRequestPaymentCompleted(transaction1);
				}).start();
			} else {
				LoadingProgressBar.dismiss();
				callback.onRequestPaymentCompleted(transaction1);
			}
		});
	}

	/**
	 * restore API, you can get all of the non-consumable products registered with the store nexon account on your device
	 * @param activity activity information
	 * @param restoreInfo the restore information
	 * @param showProgressIndicator display progress bar if true
	 * @param callback restore callback
	 */
	public static void restore(Activity activity, final RestoreInfo restoreInfo, boolean showProgressIndicator, final RestoreCallback callback) {
		if (showProgressIndicator)
			LoadingProgressBar.show(activity);

		// Results are concatenated in order: regular restores first, then subscriptions.
		final LinkedList<Transaction> transactions = new LinkedList<>();
		Restore.restore(restoreInfo, (List<Transaction> transactionList1) -> {
			transactions.addAll(transactionList1);

			Restore.restoreSubscriptions(restoreInfo, (List<Transaction> transactionList2) -> {
				// Dismissed even when showProgressIndicator was false; the dismiss is
				// unconditional.
				LoadingProgressBar.dismiss();

				transactions.addAll(transactionList2);
				callback.onRestored(transactions);
			});
		});
	}

	/**
	 * If you don't get the server response with the completion of the payment while making a purchase, finish API is using to process the found unfinished transaction
	 * @param stampToken stamp token of the unfinished transaction
	 * @param callback finish callback
	 */
	public static void finish(final String stampToken, final FinishCallback callback) {
		// Starting in Verified makes the order go straight to the finish state; a blank payment
		// product is added, which keeps the product list non-empty.
		Transaction transaction = new Transaction(Transaction.State.Verified)
				.setBillingPlanType(Transaction.Type.Inapp)
				.setStampToken(stampToken)
				.addPaymentProduct(new PaymentProduct());

		// A null or empty token fails without creating an order, and the transaction is returned
		// still in the Verified state with the error set.
		if (Utility.isNullOrEmpty(stampToken)) {
			LoadingProgressBar.dismiss();
			transaction.setError(Error.createError(Constants.ErrorCode.BillingParameterInvalidError));
			callback.onFinished(transaction);
			return;
		}

		Order order = OrderFactory.createOrder(transaction);
		order.process((Transaction transaction1) -> {
			LoadingProgressBar.dismiss();
			callback.onFinished(transaction1);
		});
	}

	public static void simulatePayment(final Activity activity, final String productId, boolean isPromotion, final RequestPaymentCallback callback) {
		String encryptedUserId = null;
		if (isPromotion) {
			String userId = "store.billing.simulate.promo";
			// The fixed id is encrypted and hex encoded so it can be passed as the promotion key;
			// when isPromotion is false the key stays null.
			byte[] encryptedUserIdBytes = new NXCrypto().encrypt(userId.getBytes(), NXToyCryptoType.COMMON, 0L);
			encryptedUserId = NXByteUtil.bytesToHexString(encryptedUserIdBytes);
		}

		simulatePayment(activity, productId, encryptedUserId, callback);
	}

	private static void simulatePayment(final Activity activity, final String productId, final String acceptPromotionCodeKey, final RequestPaymentCallback callback) {
		// The progress bar is shown before the store type check, and the non-"gps" failure path
		// below returns without dismissing it.
		LoadingProgressBar.show(activity);

		PaymentProduct paymentProduct = new PaymentProduct();
		paymentProduct.productId = productId;

		Transaction transaction = new Transaction(Transaction.State.SimulateInitialized);
		transaction.addPaymentProduct(paymentProduct);

		// simulate purchase special, simulate purchase supported only gps
		transaction.setEncryptedUserId(acceptPromotionCodeKey);

		// Simulation works only when the vendor store type is "gps"; any other store fails with a
		// service unavailable error.
		if (!"gps".equals(VendorHolder.get().getStoreType())) {
			transaction.setError(Error.createError(Constants.ErrorCode.BillingVendorServiceUnavailableError));
			transaction.setState(Transaction.State.Failed);
			callback.onRequestPaymentCompleted(transaction);
			ToyLog.d("Simulate purchase service unavailable in store");
			return;
		}

		Order order = OrderFactory.createOrder(transaction);
		order.setActivity(activity);
		order.process((Transaction transaction1) -> {
			LoadingProgressBar.dismiss();
			callback.onRequestPaymentCompleted(transaction1);
		});
	}
}
