/*
 * Describes the free Beta effect: an icon, a title and a WolfifyModel mode picked by the isMale
 * flag, with no store data behind it.
 */
package ly.appt.wolfify.effects;

import ly.appt.model.Effect;
import ly.appt.model.FreeEffectException;
import ly.appt.wolfify.R;
import ly.appt.wolfify.WolfifyModel;

public class Beta implements Effect{

    @Override
    public int getImageResource() {
        return R.drawable.ic_filter_beta;
    }

    @Override
    public String getTitle() {
        return "Beta";
    }

    @Override
    public int getEffectMode(boolean isMale) {
        if (isMale)
            return WolfifyModel.BETA_MALE;
        else
            return WolfifyModel.BETA_FEMALE;
    }

    @Override
    public boolean isFree() {
        return true;
    }

    @Override
    public double getPrice() throws FreeEffectException{
        // Free effects have no price, purchase state or SKU: this method and the three below
        // always throw FreeEffectException, so callers must check isFree() before asking for store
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
