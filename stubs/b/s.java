package b;

/**
 * Stand-in for Retrofit under its shortened name; the converters only pass it along.
 */
public class s {
}
