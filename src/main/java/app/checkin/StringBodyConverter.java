/*
 * A Retrofit converter that reads a whole HTTP response body into one String through
 * ResponseBody.string().
 */
package app.checkin;

import okhttp3.ResponseBody;
import retrofit2.Converter;

import java.io.IOException;

/**
 * Converts from ResponseBody to 'String'
 */
public final class StringBodyConverter implements Converter {
    @Override
    public final Object convert(Object obj) throws IOException {
        return ((ResponseBody) obj).string();
    }
}
