/*
 * Result that records the reply it receives: a success value, an error code, message and details,
 * or a not-implemented flag. Fields are never cleared, so a later call leaves earlier values in
 * place.
 */
package plugin;

import channel.Result;

public class ChannelReply implements Result {
    public Object result;
    public String errorCode;
    public String errorMessage;
    public Object errorDetails;
    public boolean notImplemented;

    public void success(Object result) {
        this.result = result;
    }

    public void error(String errorCode, String errorMessage, Object errorDetails) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetails = errorDetails;
    }

    public void notImplemented() {
        this.notImplemented = true;
    }
}
