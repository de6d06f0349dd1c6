/*
 * Describes the paid White effect for the effect picker: its icon, its title, a WolfifyModel mode
 * chosen by the isMale flag, and store data of price .99 and SKU whitewolf, while the purchased
 * flag itself is kept by the PurchasableEffect base.
 */
package ly.appt.wolfify.effects;

import ly.appt.IAB.PurchasableEffect;
import ly.appt.model.FreeEffectException;
import ly.appt.wolfify.R;
import ly.appt.wolfify.WolfifyModel;

public class White extends PurchasableEffect {

        @Override
        public int getImageResource() {
            return R.drawable.ic_filter_white;
        }

        @Override
        public String getTitle() {
            return "White";
        }

        @Override
        public int getEffectMode(boolean isMale) {
            if (isMale)
                return WolfifyModel.WHITE_MALE;
            else
                return WolfifyModel.WHITE_FEMALE;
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
            return "whitewolf";
        }
}
