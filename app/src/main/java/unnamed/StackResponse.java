/*
 * An HTTP response as an AbstractHttpStack returns it: status code, headers in response order and,
 * when there is a body, its length (-1 if unknown) and stream.
 */
package unnamed;

import java.io.InputStream;
import java.util.List;

public final class StackResponse {
    public final int statusCode;
    public final List<HttpHeader> headers;
    public final int contentLength;
    public final InputStream content;

    public StackResponse(int statusCode, List<HttpHeader> headers) {
        this(statusCode, headers, -1, null);
    }

    public StackResponse(int statusCode, List<HttpHeader> headers, int contentLength, InputStream content) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.contentLength = contentLength;
        this.content = content;
    }
}
