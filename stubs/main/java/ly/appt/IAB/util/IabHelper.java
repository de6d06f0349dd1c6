/*
 * Stand-in for Google Play billing's IabHelper (ly.appt.IAB.util). The Play Store app is not on
 * this host, so nothing is ever paid by itself: a purchase flow asks the platform for an
 * activity that takes ACTION_PURCHASE, and only a result that comes back to
 * handleActivityResult with RESULT_OK and purchase data (as the store would send it) makes the
 * purchase go through. What was bought is kept, like the store's own record, in private
 * preferences until it is consumed; the inventory reads that record. As the store does, a
 * purchase flow for an item still held unconsumed starts no purchase screen and fails at once
 * with response 7 (item already owned). There is no product list, so no prices.
 */
package ly.appt.IAB.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.util.List;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	public static final String ACTION_PURCHASE = "ly.appt.IAB.util.PURCHASE";
	public static final String ITEM_SKU = "ITEM_SKU";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

	public interface OnIabSetupFinishedListener {
		public void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		public void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		public void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		public void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final SharedPreferences mOwned;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDisposed = false;
	private boolean mAsyncInProgress = false;
	private String mAsyncOperation = "";
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context context, String base64PublicKey) {
		mOwned = context.getSharedPreferences("ly.appt.IAB.util.owned", Context.MODE_PRIVATE);
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void dispose() {
		mDisposed = true;
		mPurchaseListener = null;
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		flagStartAsync("refresh inventory");
		post(new Runnable() {
			public void run() {
				flagEndAsync();
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory(mOwned));
			}
		});
	}

	/**
	 * Throws IllegalStateException while another operation runs, as the store allows one at a
	 * time.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		flagStartAsync("launchPurchaseFlow");
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		if (mOwned.contains(sku)) {
			finishPurchase(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned: " + sku), null);
			return;
		}
		try {
			act.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra(ITEM_SKU, sku), requestCode);
		} catch (ActivityNotFoundException e) {
			finishPurchase(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "No store to buy " + sku + " from."), null);
		}
	}

	/**
	 * True when the result belongs to the purchase flow in progress.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		String purchaseData = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		if (resultCode != Activity.RESULT_OK || purchaseData == null) {
			int response = resultCode == Activity.RESULT_CANCELED ? BILLING_RESPONSE_RESULT_USER_CANCELED : BILLING_RESPONSE_RESULT_ERROR;
			finishPurchase(new IabResult(response, "Purchase not completed."), null);
			return true;
		}
		try {
			Purchase purchase = new Purchase(purchaseData);
			mOwned.edit().putString(purchase.getSku(), purchaseData).commit();
			finishPurchase(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} catch (JSONException e) {
			finishPurchase(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Unreadable purchase data."), null);
		}
		return true;
	}

	private void finishPurchase(IabResult result, Purchase purchase) {
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		flagEndAsync();
		listener.onIabPurchaseFinished(result, purchase);
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, new IabResult(consume(purchase.getSku()), "Consumed " + purchase.getSku()));
			}
		});
	}

	/**
	 * Consumes the owned purchase that carries this token; returns the store's response code.
	 */
	public int consumeDebug(String packageName, String token) {
		for (Object purchaseData : mOwned.getAll().values()) {
			try {
				Purchase purchase = new Purchase((String) purchaseData);
				if (token.equals(purchase.getToken())) {
					return consume(purchase.getSku());
				}
			} catch (JSONException e) {
				// not this one
			}
		}
		return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
	}

	private int consume(String sku) {
		if (!mOwned.contains(sku)) {
			return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
		}
		mOwned.edit().remove(sku).commit();
		return BILLING_RESPONSE_RESULT_OK;
	}

	public void flagEndAsync() {
		mAsyncInProgress = false;
	}

	private void flagStartAsync(String operation) {
		if (mAsyncInProgress) {
			throw new IllegalStateException("Can't start async operation (" + operation
					+ ") because another async operation (" + mAsyncOperation + ") is in progress.");
		}
		mAsyncOperation = operation;
		mAsyncInProgress = true;
	}

	/**
	 * Answers come on the main thread, later, as the store's do; none after dispose.
	 */
	private void post(final Runnable answer) {
		mHandler.post(new Runnable() {
			public void run() {
				if (!mDisposed) {
					answer.run();
				}
			}
		});
	}
}
