package ly.appt.IAB;

import ly.appt.model.Effect;

/**
 * Base of the paid effects. mSKU holds the SKU under that name, because IABSupport's JSON
 * inventory cache is written from these objects and read back by "mSKU".
 */
public abstract class PurchasableEffect implements Effect {

    protected String mSKU;
    protected boolean mPurchased = false;

    public PurchasableEffect() {
        mSKU = getSKU();
    }

    @Override
    public abstract String getSKU();

    @Override
    public boolean isPurchased() {
        return mPurchased;
    }

    @Override
    public void setPurchased(boolean purchased) {
        mPurchased = purchased;
    }
}
