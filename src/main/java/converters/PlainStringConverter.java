/*
 * Uses the value's own toString, so an Integer 42 becomes "42" and other types decide their own
 * text.
 */
package converters;

import retrofit2.Converter;

/**
 * Turns a value into its string form, for @Path, @Query and @Header parameters.
 */
public final class PlainStringConverter implements Converter<Object, String> {
    @Override
    public String convert(Object value) {
        return value.toString();
    }
}
