package b.a.a;

import b.f;
import b.s;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Handles String plus each boxed and primitive scalar type. It returns null for anything else.
 */
public final class c extends f.a_2 {
    private c() {
    }

    public static c a() {
        return new c();
    }

    @Override
    @Nullable
    public f<ResponseBody, ?> a(Type type, Annotation[] annotations, s retrofit) {
        // Matching is by exact Type identity, so subclasses or parameterised types get null. The
        // primitive and boxed forms share one converter.
        return type == String.class ? b_2.i.a : (type != Boolean.class && type != Boolean.TYPE ? (type != Byte.class && type != Byte.TYPE ? (type != Character.class && type != Character.TYPE ? (type != Double.class && type != Double.TYPE ? (type != Float.class && type != Float.TYPE ? (type != Integer.class && type != Integer.TYPE ? (type != Long.class && type != Long.TYPE ? (type != Short.class && type != Short.TYPE ? null : b_2.h.a) : b_2.g.a) : b_2.f.a) : b_2.e.a) : b_2.d.a) : b_2.c.a) : b_2.b_3.a) : b_2.a_2.a);

    }

    @Override
    @Nullable
    public f<?, RequestBody> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, s retrofit) {
        // Every supported request type uses the same plain-text converter.
        return type != String.class && type != Boolean.TYPE && type != Boolean.class && type != Byte.TYPE && type != Byte.class && type != Character.TYPE && type != Character.class && type != Double.TYPE && type != Double.class && type != Float.TYPE && type != Float.class && type != Integer.TYPE && type != Integer.class && type != Long.TYPE && type != Long.class && type != Short.TYPE && type != Short.class ? null : a_2.a;
    }
}
