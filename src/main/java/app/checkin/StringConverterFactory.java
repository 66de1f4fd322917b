package app.checkin;

import conversion.Converter;
import conversion.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import network.MediaType;
import network.ResponseBody;

import converters.PlainStringConverter;

/**
 * Converts between strings and ResponseBody
 */
public final class StringConverterFactory extends Converter.ConverterFactory {
    /**
     * Media type for plain text bodies, parsed once when the class loads.
     */
    public static final MediaType PLAIN_TEXT_TYPE = MediaType.d.b("text/plain");

    @Override
    public final Converter stringConverter(Type type) {
        // Only String is handled. Null tells the caller that this factory does not convert the
        // type.
        if (String.class.equals(type)) {
            return new PlainStringConverter();
        }
        return null;
    }

    @Override
    public final Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                                  Annotation[] annotations, Retrofit retrofit) {
        // Same rule for response bodies: String gets a converter, every other type gets null.
        if (String.class.equals(type)) {
            return new StringBodyConverter();
        }
        return null;
    }
}
