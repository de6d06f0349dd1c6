/*
 * Presents the potion store as an entry in the effect list: it reports itself as free, has SKU
 * potionstore and returns the POTION_STORE mode for either sex.
 */
package ly.appt.wolfify.effects;

import ly.appt.IAB.PurchasableEffect;
import ly.appt.model.FreeEffectException;
import ly.appt.wolfify.R;
import ly.appt.wolfify.WolfifyModel;

public class PotionStore extends PurchasableEffect {

    @Override
    public int getImageResource() {
        return R.drawable.ic_potion;
    }

    @Override
    public String getTitle() {
        return String.valueOf(WolfifyModel.getNumberOfPotions());
    }

    @Override
    public int getEffectMode(boolean isMale) {
        return WolfifyModel.POTION_STORE;
    }

    @Override
    public boolean isFree() {
        return true;
    }

    @Override
    public double getPrice() throws FreeEffectException{
        return 0.00;
    }

    @Override
    public String getSKU() {

        return "potionstore";
    }
}
