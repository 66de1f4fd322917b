/*
 * A Retrofit converter factory that handles only the String type. It reads response bodies as
 * text, sends String request bodies as text/plain, and uses PlainStringConverter for String
 * parameters. For any other type each method returns null, so Retrofit asks the next registered
 * factory.
 */
package app.checkin;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import converters.PlainStringConverter;

/**
 * Converts between strings and ResponseBody
 */
public final class StringConverterFactory extends Converter.Factory {
    public static final MediaType PLAIN_TEXT_TYPE = MediaType.get("text/plain");

    @Override
    public final Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new PlainStringConverter();
        }
        return null;
    }

    @Override
    public final Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                                  Annotation[] annotations, Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new StringBodyConverter();
        }
        return null;
    }

    /**
     * String parts and bodies are sent as plain text, not as JSON strings.
     */
    @Override
    public final Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                                Annotation[] methodAnnotations, Retrofit retrofit) {
        if (String.class.equals(type)) {
            // The raw String is sent as is under text/plain, without JSON quoting; for example,
            // abc goes out as the three characters abc, not as "abc".
            return value -> RequestBody.create(PLAIN_TEXT_TYPE, (String) value);
        }
        return null;
    }
}
