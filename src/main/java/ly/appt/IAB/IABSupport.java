/*
 * Wraps the in-app billing helper as one shared instance that tracks which paid effects the user
 * owns. initialize picks a public key by generation mode, builds the helper, collects the non-free
 * effects, starts asynchronous setup that later queries the store inventory, and loads a cached
 * list of owned SKUs from private preferences. Store query, purchase and consumption results each
 * rebuild or edit mInventory and write it back through saveData, which reloads the cache at once.
 * Callers must run initialize before isPurchased or either purchase method, and pass activity
 * results through handleActivityResult so a purchase flow can finish.
 */
package ly.appt.IAB;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ly.appt.ALAppController;
import ly.appt.ZaldatixApplication;
import ly.appt.IAB.util.IABCallback;
import ly.appt.IAB.util.IabHelper;
import ly.appt.IAB.util.IabResult;
import ly.appt.IAB.util.Inventory;
import ly.appt.IAB.util.Purchase;
import ly.appt.IAB.util.SkuDetails;
import ly.appt.model.AppEffectFactory;
import ly.appt.model.Effect;
import ly.appt.model.FreeEffectException;

public class IABSupport {

	/**
	 * Created by getInstance on its first call, without any locking.
	 */
	private static IABSupport sIABSupport;

	protected String TAG = IABSupport.class.getSimpleName();
	/**
	 * Replaced in initialize by the package name plus ".iab", before loadData first runs, so every
	 * cache read and write uses the replaced name.
	 */
	protected static String SHARED_PREFERENCES_NAME = "ly.appt";

	private IabHelper mHelper;

	private IABCallback mInventoryRefreshCompleteIABCallback = null;
	private IABSupportCallback mPurchaseItemCompleteIABCallback;
	private IABCallback mConsumptionCompleteIABCallback;

    /**
     * Set at the end of initialize, before asynchronous setup finishes; only isPurchased and the
     * two purchase methods check it.
     */
    private boolean mIsInitialized = false;


	/* Base64 public key used to verify purchase signatures */
	private static String mBase64EncodedPublicKey = null;
    /**
     * Store inventory from the last successful query; while it is null, getPrice returns "Buy" and
     * consume does nothing.
     */
    private Inventory mHelperInventory;
    /**
     * Non-free effects from the factory, fixed in initialize; both the cache load and the store
     * sync mark and collect only objects from this array.
     */
    private PurchasableEffect[] mPurchasableEffects;

    /**
     * Owned effects as last known; its entries are the same objects held in mPurchasableEffects,
     * so setPurchased on one shows through both.
     */
    private List<PurchasableEffect> mInventory = new ArrayList<PurchasableEffect>();
    private Gson gson = new Gson();

	/**
	 * launchPurchaseFlow is given this code, and handleActivityResult hands the returned code back
	 * to the helper.
	 */
	static final int RC_REQUEST = 10001; // request code used for the purchase flow


//////////////////////////////////////////////////////////////////////////////////////////////////
    private IABSupport() {
    }

	public static IABSupport getInstance() {
		if(sIABSupport == null)
			sIABSupport = new IABSupport();
		return sIABSupport;
    }
    
//////////////////////////////////////////////////////////////////////////////////////////////////

	public void initialize() {
        Log.d(TAG, "TAG: " + TAG);

        // Modes 0, 10, 2 and 13 each choose a key; any other mode leaves the static key unchanged,
        // which is null on the first run and then only logs an error.
        int gen_mode = ALAppController.getGenMode() ;

        //Purpose is that the public key is required to create the IABHelper
        switch(gen_mode) {
        case 0:
        mBase64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY_MODE_0";
        break;
        case 10:
        mBase64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY_MODE_10";
        break;
        case 2:
        mBase64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY_MODE_2";
        break;
        case 13:
        mBase64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY_MODE_13";
        break;
        }
        if (null == mBase64EncodedPublicKey )
            Log.e(TAG, "ERROR: mBase64EncodedPublicKey is null");

        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(ZaldatixApplication.context(), mBase64EncodedPublicKey);
        // Must come before loadData below, since both the preferences file name and
        // getInventoryKey depend on it.
        SHARED_PREFERENCES_NAME = ZaldatixApplication.context().getPackageName() + ".iab";

        // Get available effects
        Effect[] allEffects = AppEffectFactory.getEffects();
        List<PurchasableEffect> effects = new ArrayList<PurchasableEffect>(10);
        for (Effect effect : allEffects) {
            if (!effect.isFree()) {
                // The cast expects every non-free effect to be a PurchasableEffect; any other type
                // throws ClassCastException here.
                effects.add( (PurchasableEffect) effect);
            }
        }

        mPurchasableEffects = new PurchasableEffect[effects.size()];
        effects.toArray(mPurchasableEffects);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d(TAG, "Starting setup.");
		// The listener runs later, so initialize returns with only the disk cache loaded;
		// isPurchased answers from that cache until the store query replaces mInventory.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				// On failure no inventory query is made, so mHelperInventory stays null and the
				// cached list stays in use.
				if (!result.isSuccess()) {
                    Log.e(TAG, "Problem setting up in-app billing: " + result);
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null) return;

				// IAB is fully set up. Now query the inventory of products.
				Log.d(TAG, "Setup successful. Querying inventory.");

                List<String> moreSkus = new ArrayList<String>();
                // Product ids from the controller are added to the query so their details are
                // available to getPrice as well.
                String prodArray[] = ALAppController.getProductArray() ;
                for(int i = 0; i < prodArray.length; i++) {
                    moreSkus.add(prodArray[i]);
                }

                mHelper.queryInventoryAsync(true, moreSkus, mGotInventoryListener);
            }
        });

        // Load the inventory from disk storage
        loadData();

        // Everything is set up
        mIsInitialized = true;
    }

    public Inventory getHelperInventory() {
        return this.mHelperInventory;
    }

	// It's important to dispose of the helper here!
	public void destroy() {
		// Once mHelper is null, the inventory and consumption listeners return early and
		// handleActivityResult returns true.
		Log.d(TAG, "Destroying helper.");
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}

    private void populateInventory(List<PurchasableEffect> effects) {
        mInventory.addAll(effects);
    }

    private String getInventoryKey() {
        // For package p the key is "p.iab.INVENTORY".
        return SHARED_PREFERENCES_NAME+".INVENTORY";
    }

    private PurchasableEffect getInventoryItemBySKU(String SKU) {
        for(PurchasableEffect effect : mInventory) {
            if(effect.getSKU().equals(SKU)) {
                return effect;
            }
        }
        return null;
    }

    /**
     * Answers from mInventory first, returning the stored flag of the first SKU match; otherwise
     * reads a per-SKU boolean, defaulting to false. If getSKU throws FreeEffectException, it
     * escapes from the loop when mInventory has entries, but is caught below when the list is
     * empty, giving false.
     */
    public boolean isPurchased(Effect effect) throws Exception {

        if(!mIsInitialized) {
            throw new Exception("IAB not initialized");
        }

        boolean isPurchased = false;
        for(PurchasableEffect inventoryEffect: mInventory) {
            if(effect.getSKU().equals(inventoryEffect.getSKU())) {
                return inventoryEffect.isPurchased();
            }
        }

        // Default preferences are a different file from the named one holding the JSON cache; this
        // class only reads these per-SKU booleans.
        SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(ZaldatixApplication.context());

        String key_name = "";
        try{
            key_name = effect.getSKU();
        } catch (FreeEffectException e) {
            e.printStackTrace();
        }

        if(!key_name.equals("")) {
            Log.d("IABSupport",key_name+": "+app_preferences.getBoolean(key_name, false) );
            isPurchased = app_preferences.getBoolean(key_name, false);
        }

        return isPurchased;
    }


    /**
     * Index of the first SKU match, or -1; the purchase listener uses -1 to decide whether to add
     * the effect.
     */
    private int findInventoryItemBySKU(String SKU) {
        int i = 0;
        for(PurchasableEffect effect : mInventory) {
            if(effect.getSKU().equals(SKU)) {
                return i;
            }
            i++;
        }
        return -1;
    }

	/**
	 * commit writes synchronously, then loadData rebuilds mInventory from what was just stored,
	 * marking every stored effect purchased.
	 */
	private void saveData() {
		SharedPreferences preferences = ZaldatixApplication.context().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
        editor.putString(getInventoryKey(), gson.toJson(mInventory));
        editor.commit();
        loadData();
	}

	private void loadData() {
		SharedPreferences preferences = ZaldatixApplication.context().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        String mInventoryJson = preferences.getString(getInventoryKey(), null);
        Log.d(TAG, mInventoryJson == null ? "NO INVENTORY JSON" : mInventoryJson);
        if(mInventoryJson != null) {
            // Each saved entry is read only for its mSKU; entries whose SKU matches no effect in
            // mPurchasableEffects are dropped from the rebuilt list.
            SerializedEffect[] purchasedEffects = gson.fromJson(
                    mInventoryJson,
                    new SerializedEffect[0].getClass()
            );
            mInventory = new ArrayList<PurchasableEffect>();
            for(SerializedEffect serializedEffect: purchasedEffects) {
                for(PurchasableEffect effect: mPurchasableEffects) {
                    if(effect.getSKU().equals(serializedEffect.mSKU)) {
                        effect.setPurchased(true);
                        mInventory.add(effect);
                    }
                }
            }
        }
	}

    private class SerializedEffect implements Serializable {
        public String mSKU;
    }

    /**
     * Stores the callback, replacing any earlier one, and starts the purchase. If the helper
     * throws IllegalStateException, a retry toast is shown and flagEndAsync called, and the
     * callback is not notified.
     */
    public void purchaseEffect(Activity activity, Effect effect, IABSupportCallback done) throws Exception {

        if(!mIsInitialized) {
            throw new Exception("IAB not initialized");
        }

        Log.d(TAG, "Launching purchase flow.");

        mPurchaseItemCompleteIABCallback = done;

        if(mHelper != null) {
            try {
                mHelper.launchPurchaseFlow(activity, effect.getSKU(), RC_REQUEST, mPurchaseFinishedListener, "");
            } catch (IllegalStateException ex) {
                Toast.makeText(activity, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show();

                mHelper.flagEndAsync();
            }
        }
    }

    /**
     * Same as purchaseEffect but takes a raw SKU and calls flagEndAsync before launching as well
     * as after a failed launch.
     */
    public void purchase(Activity activity, String sku, IABSupportCallback done) throws Exception {

        if(!mIsInitialized) {
            throw new Exception("IAB not initialized");
        }

        Log.d(TAG, "Launching purchase flow.");

        mPurchaseItemCompleteIABCallback = done;

        if(mHelper != null) {
            mHelper.flagEndAsync();

            try {
                mHelper.launchPurchaseFlow(activity, sku, RC_REQUEST, mPurchaseFinishedListener, "");
            } catch (IllegalStateException ex) {
                Toast.makeText(activity, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show();

                mHelper.flagEndAsync();
            }
        }
    }

    /**
     * Returns the store's price text for the product, or "Buy" when there is no inventory yet or
     * no details for that id.
     */
    public String getPrice(String product_id) {
        if (null != mHelperInventory) {
            SkuDetails sd = mHelperInventory.getSkuDetails(product_id);
            if (sd != null) {
                String title = sd.getPrice();
                return title;
            }
        }
        return "Buy";
    }

	// Listener that's called when we finish querying the items and subscriptions we own
	private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// On failure the refresh callback still fires, with mInventory left as it was.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) return;

			// Is it a failure?
			if (result.isFailure()) {
				Log.e(TAG, "Failed to query inventory: " + result);
                // Refresh callback
                if (null != mInventoryRefreshCompleteIABCallback) {
                    mInventoryRefreshCompleteIABCallback.callback();
                }
				return;
			}
			
			Log.d(TAG, "Query inventory was successful.");
            Log.d(TAG, "Syncing inventory payload with local cache.");

            mHelperInventory = inventory;

            // The store result replaces the list: only effects the store reports a purchase for
            // are kept and marked purchased.
            mInventory = new ArrayList<PurchasableEffect>();
            for(PurchasableEffect effect: mPurchasableEffects) {
                Purchase purchase = mHelperInventory.getPurchase(effect.getSKU());
                if(null != purchase) {
                    effect.setPurchased(true);
                    mInventory.add(effect);
                }
            }

            // Persists the synced list so the next initialize starts from it before the store
            // answers.
            saveData();

            // Refresh callback
			if(null != mInventoryRefreshCompleteIABCallback) {
				mInventoryRefreshCompleteIABCallback.callback();
			}

            Log.d(TAG, "Local cache updated.");
		}
	};

    // Callback for when a purchase is finished
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Reports error when the helper was disposed or the purchase failed; otherwise marks the
        // effect owned and saves.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, report an error.
            if (mHelper == null)
                mPurchaseItemCompleteIABCallback.error();

            else if (result.isFailure()) {
                Log.e(TAG, "Error purchasing: " + result);
                mPurchaseItemCompleteIABCallback.error();
                return;
            
            } else {
                Log.d(TAG, "Purchase successful.");

                // A SKU already in mInventory only has its flag set; a new SKU, say one not yet
                // owned, is looked up in mPurchasableEffects and appended, then saveData persists
                // it.
                int purchaseIndex = findInventoryItemBySKU(purchase.getSku());
                if(purchaseIndex > -1) {
                    mInventory.get(purchaseIndex).setPurchased(true);
                } else {
                    for(PurchasableEffect effect: mPurchasableEffects) {
                        if(effect.getSKU().equals(purchase.getSku())) {
                            effect.setPurchased(true);
                            // update the inventory
                            mInventory.add(effect);
                        }
                    }
                }

                saveData();
	        // success is sent only on this path.
	        if(null != mPurchaseItemCompleteIABCallback)
                mPurchaseItemCompleteIABCallback.success();
            }
        }
    };

    // Called when consumption is complete
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // On success, removes and unmarks matching effects and saves; the completion callback
        // fires whether consumption succeeded or failed, unless the helper was disposed.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) 
                return;

            // if it failed, print -- but still notify the callback
            if (result.isSuccess()) {
                // Mark the consumed item as un-purchased and drop it, since the cache reload marks
                // every cached item purchased
                for(Iterator<PurchasableEffect> items = mInventory.iterator(); items.hasNext(); ) {
                    Effect effect = items.next();
                    try {
                        if(effect.getSKU().equals(purchase.getSku())) {
                            effect.setPurchased(false);
                            // Removing through the iterator avoids ConcurrentModificationException
                            // while walking mInventory.
                            items.remove();
                            Log.d(TAG, "Marked Effect "+effect.getTitle()+" as un-purchased.");
                        }
                    } catch (FreeEffectException ex) {
                        Log.w(TAG, "Attempting to consume a free effect", ex);
                    }
                }
                // successfully consumed
                saveData();
            }
            else {
                Log.d(TAG, "Error while consuming: " + result);
            }
            Log.d(TAG, "End consumption flow.");
            if(null != mConsumptionCompleteIABCallback)
                mConsumptionCompleteIABCallback.callback();
        }
    };

    /**
     * Returns true when the helper is gone as well as when the helper claims the result; false
     * only when the helper declines it.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {

        if(mHelper == null) {
            return true;
        }

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the helper
            return false;
        } else {
            return true;
        }
    }

    /**
     * Starts one asynchronous consume per owned effect that the store inventory also lists a
     * purchase for. The shared callback fires on each completion, so N requests call done N times;
     * with zero requests it is called once, immediately.
     */
    public void consumeAllPurchases(IABCallback done) {
        mConsumptionCompleteIABCallback = done;
        int requestCount = 0;

        for(Effect effect : mInventory) {
            try {
                Purchase purchase = mHelperInventory.getPurchase(effect.getSKU());
                if(purchase != null) {
                    requestCount++;
                    Log.d(TAG, "Requesting consume for Effect "+effect.getTitle());
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                }
            } catch (FreeEffectException ex) {
                Log.w(TAG, "Attempting to consume a free effect", ex);
            }
        }

        if(requestCount < 1) {
            done.callback();
        }
    }

    /**
     * Does nothing without an inventory or a purchase for the SKU; completion goes to whatever
     * callback consumeAllPurchases last stored.
     */
    public void consume(String sku) {
        if(mHelperInventory != null) {
            Purchase purchase = mHelperInventory.getPurchase(sku);

            if(purchase != null) {
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
        }
    }

    public void consumeDebug(Activity activity) {

        // Token built from the package name and the test product id "android.test.purchased"; only
        // the helper's response code is logged.
        String token = "inapp:"+activity.getPackageName()+":"+"android.test.purchased";

        int r = mHelper.consumeDebug(activity.getPackageName(), token);
        Log.d(TAG, "response code: "+r);

    }
}
