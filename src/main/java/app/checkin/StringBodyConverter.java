package app.checkin;

import conversion.Converter;
import network.ResponseBody;

/**
 * Converts from ResponseBody to 'String'
 */
public final class StringBodyConverter implements Converter {
    @Override
    public final Object b(Object obj) {
        // The argument must be a ResponseBody; anything else throws ClassCastException.
        return ((ResponseBody) obj).h();
    }
}
