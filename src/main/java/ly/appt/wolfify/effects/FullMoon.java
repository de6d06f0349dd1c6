/*
 * Describes the Transform! entry, which uses the PurchasableEffect base with SKU fullmoon but
 * reports itself as free and returns the FULLMOON mode for either sex.
 */
package ly.appt.wolfify.effects;

import ly.appt.IAB.PurchasableEffect;
import ly.appt.model.FreeEffectException;
import ly.appt.wolfify.R;
import ly.appt.wolfify.WolfifyModel;

public class FullMoon extends PurchasableEffect {

    @Override
    public int getImageResource() {
        return R.drawable.ic_fullmoon;
    }

    @Override
    public String getTitle() {
        return "Transform!";
    }

    @Override
    public int getEffectMode(boolean isMale) {
        return WolfifyModel.FULLMOON;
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

        return "fullmoon";
    }
}
