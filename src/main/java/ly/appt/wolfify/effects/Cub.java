/*
 * Describes the free Cub effect: an icon, a title and a WolfifyModel mode picked by the isMale
 * flag, with no store data behind it.
 */
package ly.appt.wolfify.effects;

import ly.appt.model.Effect;
import ly.appt.model.FreeEffectException;
import ly.appt.wolfify.R;
import ly.appt.wolfify.WolfifyModel;

public class Cub implements Effect {

    @Override
    public int getImageResource() {
        return R.drawable.ic_filter_cub;
    }

    @Override
    public String getTitle() {
        return "Cub";
    }

    @Override
    public int getEffectMode(boolean isMale) {
        if (isMale)
            return WolfifyModel.CUB_MALE;
        else
            return WolfifyModel.CUB_FEMALE;
    }

    @Override
    public boolean isFree() {
        return true;
    }

    @Override
    public double getPrice() throws FreeEffectException{
        // A free effect has no price, purchase state or SKU: this method and the three below
        // always throw FreeEffectException, so callers must test isFree() before reading store
        // data.
        throw new FreeEffectException();
    }

    @Override
    public boolean isPurchased() throws FreeEffectException{
        throw new FreeEffectException();
    }

    @Override
    public void setPurchased(boolean purchase) throws FreeEffectException{
        throw new FreeEffectException();
    }

    @Override public String getSKU() throws FreeEffectException {
        throw new FreeEffectException();
    }
}
