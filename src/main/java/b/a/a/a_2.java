package b.a.a;

import b.f;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Serialises any value with String.valueOf, so a null value is sent as the text "null".
 */
final class a_2<T> implements f<T, RequestBody> {
    static final b.a.a.a_2<Object> a = new b.a.a.a_2<>();
    private static final MediaType b = MediaType.get("text/plain; charset=UTF-8");

    private a_2() {
    }

    @Override
    public RequestBody a(T value) {
        return RequestBody.create(b, String.valueOf(value));
    }
}
