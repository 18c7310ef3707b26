/*
 * Declares an empty public class with no fields or methods.
 */
package in.zallezo.installx.datalayers;

public class PostsDL {
}
