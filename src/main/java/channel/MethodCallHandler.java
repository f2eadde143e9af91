/*
 * Receives a MethodCall together with the Result used to answer it.
 */
package channel;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result);
}
