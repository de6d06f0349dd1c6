package ly.appt.model;

/**
 * Thrown by a free effect when it is asked for its price, SKU or purchase state.
 */
public class FreeEffectException extends Exception {
}
