/*
 * Converts any value into a plain-text UTF-8 request body from its string form, through one shared
 * instance that holds no state.
 */
package retrofit2.converter.scalars;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Converter;

final class ScalarRequestBodyConverter<T> implements Converter<T, RequestBody> {
    static final ScalarRequestBodyConverter<Object> INSTANCE = new ScalarRequestBodyConverter<>();
    private static final MediaType MEDIA_TYPE = MediaType.get("text/plain; charset=UTF-8");

    private ScalarRequestBodyConverter() {
    }

    @Override
    public RequestBody convert(T value) {
        // String.valueOf turns a null value into the text "null", so a body is still built.
        return RequestBody.create(MEDIA_TYPE, String.valueOf(value));
    }
}
