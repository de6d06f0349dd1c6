package ly.appt.wolfify.effects;

import ly.appt.IAB.PurchasableEffect;
import ly.appt.model.FreeEffectException;
import ly.appt.wolfify.R;

/**
 * Paid effect sold for 0.99 under SKU "ghostwolf".
 */
public class Ghost extends PurchasableEffect {
    @Override
    public int getImageResource() {
        return R.drawable.ic_filter_ghost;
    }

    @Override
    public String getTitle() {
        return "Ghost";
    }

    /**
     * The male variant maps to mode 11 and the female variant to mode 12.
     */
    @Override
    public int getEffectMode(boolean isMale) {
         if (isMale)
             return 11;
         else
            return 12;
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
