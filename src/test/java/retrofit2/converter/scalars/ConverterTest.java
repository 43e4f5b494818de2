/*
 * Tests the scalar converters from ScalarsConverterFactory.create(). Each TYPES row holds a boxed
 * type, its primitive type (String twice) and a sample value. Every test runs both type columns:
 * read() parses the value's String.valueOf text from a response body, and writer() turns the value
 * into a request body. Types the factory does not handle, Object and List, get a null converter.
 */
package retrofit2.converter.scalars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;

import org.junit.Test;

/** The scalar converters as a caller gets them from ScalarsConverterFactory.create(), boxed and primitive. */
public class ConverterTest {
    static final Annotation[] NONE = new Annotation[0];
    static final Object[][] TYPES = {{String.class, String.class, "ab"},
            {Boolean.class, boolean.class, true}, {Byte.class, byte.class, (byte) 7},
            {Character.class, char.class, 'x'}, {Double.class, double.class, 2.5},
            {Float.class, float.class, 1.5f}, {Integer.class, int.class, 42},
            {Long.class, long.class, 9L}, {Short.class, short.class, (short) 3}};

    static Object read(Type type, String text) throws IOException {
        // The body has no media type, and the factory is passed a null Retrofit, which these
        // converters do not use.
        return ScalarsConverterFactory.create().responseBodyConverter(type, NONE, null).convert(ResponseBody.create(text, null));
    }

    @SuppressWarnings("unchecked")
    static Converter<Object, RequestBody> writer(Type type) {
        // The cast lets any sample value be passed to convert, whatever the converter's own type
        // parameter.
        return (Converter<Object, RequestBody>) ScalarsConverterFactory.create().requestBodyConverter(type, NONE, NONE, null);
    }

    @Test
    public void readsEachType() throws Exception {
        for (Object[] row : TYPES) {
            for (int i = 0; i < 2; i++) {
                assertEquals(row[2], read((Type) row[i], String.valueOf(row[2])));
            }
        }
        assertNull(ScalarsConverterFactory.create().responseBodyConverter(Object.class, NONE, null));
        assertNull(ScalarsConverterFactory.create().responseBodyConverter(List.class, NONE, null));
    }

    @Test
    public void writesEachTypeAsPlainText() throws Exception {
        for (Object[] row : TYPES) {
            for (int i = 0; i < 2; i++) {
                RequestBody body = writer((Type) row[i]).convert(row[2]);
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                assertEquals("text/plain; charset=UTF-8", body.contentType().toString());
                // The body is the value's String.valueOf text, e.g. 2.5 gives "2.5" and 'x' gives
                // "x".
                assertEquals(String.valueOf(row[2]), buffer.readUtf8());
            }
        }
        assertNull(writer(Object.class));
        assertNull(writer(List.class));
    }

    @Test
    public void badBodiesFollowTheRules() throws Exception {
        // A char body must be exactly one character: an empty body and a two-character body both
        // throw IOException.
        assertThrows(IOException.class, () -> read(Character.class, ""));
        assertThrows(IOException.class, () -> read(char.class, "ab"));
        // Number text is parsed without trimming, so a trailing newline fails. Boolean text other
        // than true reads as false rather than throwing.
        assertThrows(NumberFormatException.class, () -> read(Integer.class, "42\n"));
        assertEquals(false, read(Boolean.class, "yes"));
    }
}
