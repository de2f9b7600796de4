/*
 * Handles one channel method call by answering through the reply it is given.
 */
package channel;

import calls.Reply;

import core.MethodCall;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Reply reply);
}
