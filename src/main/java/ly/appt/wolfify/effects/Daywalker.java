/*
 * Describes the paid Daywalker effect, with icon, title, price .99 and SKU daywalkerwolf, and
 * purchase state held by PurchasableEffect.
 */
package ly.appt.wolfify.effects;

import ly.appt.IAB.PurchasableEffect;
import ly.appt.model.FreeEffectException;
import ly.appt.wolfify.R;
import ly.appt.wolfify.WolfifyModel;

public class Daywalker extends PurchasableEffect {


    @Override
    public int getImageResource() {
        return R.drawable.ic_filter_daywalker;
    }

    @Override
    public String getTitle() {
        return "Daywalker";
    }

    @Override
    public int getEffectMode(boolean isMale) {
            return WolfifyModel.DAYWALKER;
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

        return "daywalkerwolf";
    }
}
