/*
 * Holds the name of the method a channel call asks for.
 */
package core;

public final class MethodCall {
    public final String method;

    public MethodCall(String method) {
        this.method = method;
    }
}
