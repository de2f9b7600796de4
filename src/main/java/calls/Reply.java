/*
 * A method-channel result that can also report that the called method is not implemented.
 */
package calls;

import channel.MethodResult;

public interface Reply extends MethodResult {
    void notImplemented();
}
