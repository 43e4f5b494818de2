/*
 * Converts a whole response body into one scalar value, with one converter class per target type.
 * No converter holds state, and each exposes a single INSTANCE that ScalarsConverterFactory hands
 * out for every call. Each convert reads the full body with ResponseBody.string and parses it with
 * the boxed type's valueOf, so a malformed number surfaces as NumberFormatException. Character
 * instead checks the length and throws IOException itself, while Boolean and String accept any
 * text.
 */
package retrofit2.converter.scalars;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Converter;

/**
 * One shared, stateless converter per scalar type. Each reads the whole response body as a string
 * and parses it.
 */
final class ScalarResponseBodyConverters {
    /**
     * Accepts only decimal text within -32768 to 32767, so "40000" throws NumberFormatException.
     */
    static final class ShortResponseBodyConverter implements Converter<ResponseBody, Short> {
        static final ShortResponseBodyConverter INSTANCE = new ShortResponseBodyConverter();

        ShortResponseBodyConverter() {
        }

        @Override
        public Short convert(ResponseBody value) throws IOException {
            // A parse failure throws NumberFormatException, not IOException. Whitespace is not
            // trimmed, so a body of "42\n" fails.
            return Short.valueOf(value.string());
        }
    }

    /**
     * A leading plus or minus sign is accepted, so "+7" gives 7; values beyond the 64-bit range
     * throw.
     */
    static final class LongResponseBodyConverter implements Converter<ResponseBody, Long> {
        static final LongResponseBodyConverter INSTANCE = new LongResponseBodyConverter();

        LongResponseBodyConverter() {
        }

        @Override
        public Long convert(ResponseBody value) throws IOException {
            return Long.valueOf(value.string());
        }
    }

    /**
     * Like the other integer converters, it parses radix 10 only: "0x1F" throws, and "2147483648",
     * one past Integer.MAX_VALUE, throws rather than wrapping.
     */
    static final class IntegerResponseBodyConverter implements Converter<ResponseBody, Integer> {
        static final IntegerResponseBodyConverter INSTANCE = new IntegerResponseBodyConverter();

        IntegerResponseBodyConverter() {
        }

        @Override
        public Integer convert(ResponseBody value) throws IOException {
            return Integer.valueOf(value.string());
        }
    }

    static final class FloatResponseBodyConverter implements Converter<ResponseBody, Float> {
        static final FloatResponseBodyConverter INSTANCE = new FloatResponseBodyConverter();

        FloatResponseBodyConverter() {
        }

        @Override
        public Float convert(ResponseBody value) throws IOException {
            // Float and Double parsing tolerate surrounding whitespace, unlike the integer
            // parsers.
            return Float.valueOf(value.string());
        }
    }

    /**
     * Also accepts forms such as "NaN", "Infinity", exponents and a trailing "d", so "1e3" gives
     * 1000.0.
     */
    static final class DoubleResponseBodyConverter implements Converter<ResponseBody, Double> {
        static final DoubleResponseBodyConverter INSTANCE = new DoubleResponseBodyConverter();

        DoubleResponseBodyConverter() {
        }

        @Override
        public Double convert(ResponseBody value) throws IOException {
            return Double.valueOf(value.string());
        }
    }

    static final class CharacterResponseBodyConverter implements Converter<ResponseBody, Character> {
        static final CharacterResponseBodyConverter INSTANCE = new CharacterResponseBodyConverter();

        CharacterResponseBodyConverter() {
        }

        @Override
        public Character convert(ResponseBody value) throws IOException {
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

    /**
     * The range is -128 to 127, so a body of "200" throws NumberFormatException.
     */
    static final class ByteResponseBodyConverter implements Converter<ResponseBody, Byte> {
        static final ByteResponseBodyConverter INSTANCE = new ByteResponseBodyConverter();

        ByteResponseBodyConverter() {
        }

        @Override
        public Byte convert(ResponseBody value) throws IOException {
            return Byte.valueOf(value.string());
        }
    }

    static final class BooleanResponseBodyConverter implements Converter<ResponseBody, Boolean> {
        static final BooleanResponseBodyConverter INSTANCE = new BooleanResponseBodyConverter();

        BooleanResponseBodyConverter() {
        }

        @Override
        public Boolean convert(ResponseBody value) throws IOException {
            // Any text other than "true" (any case) yields false, including an empty body. This
            // never throws.
            return Boolean.valueOf(value.string());
        }
    }

    /**
     * Returns the body text unchanged, so an empty body gives an empty string rather than an
     * error.
     */
    static final class StringResponseBodyConverter implements Converter<ResponseBody, String> {
        static final StringResponseBodyConverter INSTANCE = new StringResponseBodyConverter();

        StringResponseBodyConverter() {
        }

        @Override
        public String convert(ResponseBody value) throws IOException {
            return value.string();
        }
    }
}
