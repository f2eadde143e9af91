/*
 * Immutable result of an HTTP call: the status code, an optional redirect URL, and the wait in
 * milliseconds before the next request.
 */
package transport;

import java.net.URL;

public final class HttpResponse {
    public final int code;
    public final URL redirectUrl;
    public final long nextRequestWaitMillis;

    public HttpResponse(int code, URL redirectUrl, long nextRequestWaitMillis) {
        this.code = code;
        this.redirectUrl = redirectUrl;
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }
}
