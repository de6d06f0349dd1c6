/*
 * Describes the paid Patriarch effect for the picker: an icon, a title, a WolfifyModel mode chosen
 * by the isMale flag, and store data of price .99 and SKU patriarchwolf, with purchase state held
 * by the PurchasableEffect base class.
 */
package ly.appt.wolfify.effects;

import ly.appt.IAB.PurchasableEffect;
import ly.appt.model.FreeEffectException;
import ly.appt.wolfify.R;
import ly.appt.wolfify.WolfifyModel;

public class Patriarch extends PurchasableEffect {
    @Override
    public int getImageResource() {
        return R.drawable.ic_filter_patriarch;
    }

    @Override
    public String getTitle() {
        return "Patriarch";
    }

    @Override
    public int getEffectMode(boolean isMale) {
                 if (isMale)
                     return WolfifyModel.PATRIARCH_MALE;
                 else
                     return WolfifyModel.PATRIARCH_FEMALE;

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
        return "patriarchwolf";
    }
}
