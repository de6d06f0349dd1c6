/*
 * Describes the paid Blood effect: an icon, a title, a WolfifyModel mode chosen by the isMale
 * flag, and store data of price .99 and SKU bloodwolf, with purchase state kept by the
 * PurchasableEffect base.
 */
package ly.appt.wolfify.effects;

import ly.appt.IAB.PurchasableEffect;
import ly.appt.model.FreeEffectException;
import ly.appt.wolfify.R;
import ly.appt.wolfify.WolfifyModel;

public class Blood extends PurchasableEffect {

    @Override
    public int getImageResource() {
        return R.drawable.ic_filter_blood;
    }

    @Override
    public String getTitle() {
        return "Blood";
    }

    @Override
    public int getEffectMode(boolean isMale) {
        if (isMale)
            return WolfifyModel.BLOOD_MALE;
        else
            return WolfifyModel.BLOOD_FEMALE;
    }

    @Override
    public boolean isFree() {
        return false;
    }

    @Override
    public double getPrice() throws FreeEffectException{
        return .99;
    }

    @Override
    public String getSKU() {
        return "bloodwolf";
    }
}
