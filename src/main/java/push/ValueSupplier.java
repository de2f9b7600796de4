/*
 * Produces a value and may throw any exception; the tests hand it to BackgroundTask kind 9.
 */
package push;

public interface ValueSupplier {
    Object get() throws Exception;
}
