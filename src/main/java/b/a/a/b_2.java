package b.a.a;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * One shared, stateless converter per scalar type. Each reads the whole response body as a string
 * and parses it.
 */
final class b_2 {
    static final class h implements b.f<ResponseBody, Short> {
        static final h a = new h();

        h() {
        }

        @Override
        public Short a(ResponseBody value) throws IOException {
            // A parse failure throws NumberFormatException, not IOException. Whitespace is not
            // trimmed, so a body of "42\n" fails.
            return Short.valueOf(value.string());
        }
    }

    static final class g implements b.f<ResponseBody, Long> {
        static final g a = new g();

        g() {
        }

        @Override
        public Long a(ResponseBody value) throws IOException {
            return Long.valueOf(value.string());
        }
    }

    static final class f implements b.f<ResponseBody, Integer> {
        static final f a = new f();

        f() {
        }

        @Override
        public Integer a(ResponseBody value) throws IOException {
            return Integer.valueOf(value.string());
        }
    }

    static final class e implements b.f<ResponseBody, Float> {
        static final e a = new e();

        e() {
        }

        @Override
        public Float a(ResponseBody value) throws IOException {
            // Float and Double parsing tolerate surrounding whitespace, unlike the integer
            // parsers.
            return Float.valueOf(value.string());
        }
    }

    static final class d implements b.f<ResponseBody, Double> {
        static final d a = new d();

        d() {
        }

        @Override
        public Double a(ResponseBody value) throws IOException {
            return Double.valueOf(value.string());
        }
    }

    static final class c implements b.f<ResponseBody, Character> {
        static final c a = new c();

        c() {
        }

        @Override
        public Character a(ResponseBody value) throws IOException {
            String body = value.string();
            // Exactly one char is required. An empty body, or a character stored as a surrogate
            // pair, is rejected.
            if (body.length() != 1) {
                throw new IOException("Expected body of length 1 for Character conversion but was " + body.length());
            } else {
                return Character.valueOf(body.charAt(0));
            }
        }
    }

    static final class b_3 implements b.f<ResponseBody, Byte> {
        static final b_3 a = new b_3();

        b_3() {
        }

        @Override
        public Byte a(ResponseBody value) throws IOException {
            return Byte.valueOf(value.string());
        }
    }

    static final class a_2 implements b.f<ResponseBody, Boolean> {
        static final b_2.a_2 a = new b_2.a_2();

        a_2() {
        }

        @Override
        public Boolean a(ResponseBody value) throws IOException {
            // Any text other than "true" (any case) yields false, including an empty body. This
            // never throws.
            return Boolean.valueOf(value.string());
        }
    }

    static final class i implements b.f<ResponseBody, String> {
        static final i a = new i();

        i() {
        }

        @Override
        public String a(ResponseBody value) throws IOException {
            return value.string();
        }
    }
}
