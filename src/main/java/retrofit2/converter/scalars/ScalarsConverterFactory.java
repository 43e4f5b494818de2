/*
 * Tells Retrofit which converter to use for String and scalar bodies by comparing the requested
 * Type against a fixed set of seventeen classes: String plus each of the eight primitives in its
 * primitive and boxed form. Responses map to the matching shared converter in
 * ScalarResponseBodyConverters, while requests of any of these types share
 * ScalarRequestBodyConverter. For any other type both methods return null, which Retrofit takes as
 * this factory declining, and it then asks the next registered factory.
 */
package retrofit2.converter.scalars;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Handles String plus each boxed and primitive scalar type. It returns null for anything else.
 */
public final class ScalarsConverterFactory extends Converter.Factory {
    /**
     * Construction goes through create; the factory has no fields, so any instance behaves like
     * any other.
     */
    private ScalarsConverterFactory() {
    }

    public static ScalarsConverterFactory create() {
        return new ScalarsConverterFactory();
    }

    /**
     * For example, int.class and Integer.class both yield the Integer converter, while
     * Object.class or List<String> fall through to null.
     */
    @Override
    @Nullable
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Matching is by exact Type identity, so subclasses or parameterised types get null. The
        // primitive and boxed forms share one converter.
        return type == String.class ? ScalarResponseBodyConverters.StringResponseBodyConverter.INSTANCE : (type != Boolean.class && type != Boolean.TYPE ? (type != Byte.class && type != Byte.TYPE ? (type != Character.class && type != Character.TYPE ? (type != Double.class && type != Double.TYPE ? (type != Float.class && type != Float.TYPE ? (type != Integer.class && type != Integer.TYPE ? (type != Long.class && type != Long.TYPE ? (type != Short.class && type != Short.TYPE ? null : ScalarResponseBodyConverters.ShortResponseBodyConverter.INSTANCE) : ScalarResponseBodyConverters.LongResponseBodyConverter.INSTANCE) : ScalarResponseBodyConverters.IntegerResponseBodyConverter.INSTANCE) : ScalarResponseBodyConverters.FloatResponseBodyConverter.INSTANCE) : ScalarResponseBodyConverters.DoubleResponseBodyConverter.INSTANCE) : ScalarResponseBodyConverters.CharacterResponseBodyConverter.INSTANCE) : ScalarResponseBodyConverters.ByteResponseBodyConverter.INSTANCE) : ScalarResponseBodyConverters.BooleanResponseBodyConverter.INSTANCE);

    }

    /**
     * A char parameter 'x' is sent as the text x with media type text/plain.
     */
    @Override
    @Nullable
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Every supported request type uses the same plain-text converter.
        return type != String.class && type != Boolean.TYPE && type != Boolean.class && type != Byte.TYPE && type != Byte.class && type != Character.TYPE && type != Character.class && type != Double.TYPE && type != Double.class && type != Float.TYPE && type != Float.class && type != Integer.TYPE && type != Integer.class && type != Long.TYPE && type != Long.class && type != Short.TYPE && type != Short.class ? null : ScalarRequestBodyConverter.INSTANCE;
    }
}
