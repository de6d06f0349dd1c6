package ly.appt.model;

import java.io.Serializable;

/**
 * An effect the model applies to the face. EffectFile writes it with ObjectOutputStream, so it is
 * Serializable. Free effects throw FreeEffectException from the purchase calls.
 */
public interface Effect extends Serializable {
    public int getImageResource();
    public String getTitle();
    public int getEffectMode(boolean isMale);
    public boolean isFree();
    public double getPrice() throws FreeEffectException;
    public boolean isPurchased() throws FreeEffectException;
    public void setPurchased(boolean purchase) throws FreeEffectException;
    public String getSKU() throws FreeEffectException;
}
