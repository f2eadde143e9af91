/*
 * Holds a read timeout and the encoder configuration used for requests.
 */
package transport;

import config.EncoderConfig;

public final class HttpTransport {
    public final int readTimeout;
    public final EncoderConfig encoder;

    public HttpTransport(int readTimeout, EncoderConfig encoder) {
        this.readTimeout = readTimeout;
        this.encoder = encoder;
    }
}
