package b;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Stand-in for Retrofit's Converter under its shortened names: a converts one value, and the
 * factory a_2 hands out converters, none by default.
 */
public interface f<F, T> {

    T a(F value) throws IOException;

    abstract class a_2 {

        public f<ResponseBody, ?> a(Type type, Annotation[] annotations, s retrofit) {
            return null;
        }

        public f<?, RequestBody> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, s retrofit) {
            return null;
        }
    }
}
