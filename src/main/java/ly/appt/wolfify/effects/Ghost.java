/*
 * Describes the paid Ghost effect: an icon, a title, a WolfifyModel mode picked by the isMale
 * flag, and store data of price .99 and SKU ghostwolf, while purchase state is left to the
 * PurchasableEffect base.
 */
package ly.appt.wolfify.effects;

import ly.appt.IAB.PurchasableEffect;
import ly.appt.model.FreeEffectException;
import ly.appt.wolfify.R;
import ly.appt.wolfify.WolfifyModel;

public class Ghost extends PurchasableEffect {
    @Override
    public int getImageResource() {
        return R.drawable.ic_filter_ghost;
    }

    @Override
    public String getTitle() {
        return "Ghost";
    }

    @Override
    public int getEffectMode(boolean isMale) {
         if (isMale)
             return WolfifyModel.GHOST_MALE;
         else
            return WolfifyModel.GHOST_FEMALE;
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
        return "ghostwolf";
    }
}
