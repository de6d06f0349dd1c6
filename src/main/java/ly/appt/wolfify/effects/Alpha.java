/*
 * Describes the paid Alpha effect for the effect picker: its icon, its title, a WolfifyModel mode
 * picked by the isMale flag, and store data of price .99 and SKU alphawolf, with purchase state
 * left to PurchasableEffect.
 */
package ly.appt.wolfify.effects;

import ly.appt.IAB.PurchasableEffect;
import ly.appt.model.FreeEffectException;
import ly.appt.wolfify.R;
import ly.appt.wolfify.WolfifyModel;

public class Alpha extends PurchasableEffect {

    @Override
    public int getImageResource() {
        return R.drawable.ic_filter_alpha;
    }

    @Override
    public String getTitle() {
        return "Alpha";
    }

    @Override
    public int getEffectMode(boolean isMale) {
        if (isMale)
            return WolfifyModel.ALPHA_MALE;
        else
            return WolfifyModel.ALPHA_FEMALE;
    }

    @Override
    public boolean isFree() {
        return false;
    }

    @Override
    public double getPrice() throws FreeEffectException{
        return .99;
    }

    @Override public String getSKU() {
        return "alphawolf";
    }

}
