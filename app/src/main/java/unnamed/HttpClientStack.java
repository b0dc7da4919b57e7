/*
 * Adapts an ApacheHttpExecutor to the AbstractHttpStack contract used for Volley requests. It runs
 * a request with the extra headers and copies the status, headers and body stream into a
 * StackResponse. A body whose length does not fit an int is rejected.
 */
package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;

class HttpClientStack extends AbstractHttpStack {
    private final ApacheHttpExecutor httpClient;

    HttpClientStack(ApacheHttpExecutor httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public StackResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        HttpResponse httpResponse;
        try {
            httpResponse = this.httpClient.execute(request, additionalHeaders);
        } catch (ConnectTimeoutException e) {
            // A connect timeout is rethrown as SocketTimeoutException with the same message, so
            // callers see a single timeout type.
            throw new SocketTimeoutException(e.getMessage());
        }
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        Header[] headers = httpResponse.getAllHeaders();
        // Headers keep the order of the response, including duplicate names.
        List<HttpHeader> headerList = new ArrayList<>(headers.length);

        for (Header h : headers) {
            headerList.add(new HttpHeader(h.getName(), h.getValue()));
        }

        if (httpResponse.getEntity() == null) {
            // Without an entity, the StackResponse carries no body or length.
            return new StackResponse(statusCode, headerList);
        } else {
            long contentLength = httpResponse.getEntity().getContentLength();
            // The cast changes any length outside the int range: 3000000000 turns negative and
            // fails here. An unknown length of -1 survives the cast and passes.
            if ((int) contentLength != contentLength) {
                throw new IOException("Response too large: " + contentLength);
            } else {
                return new StackResponse(statusCode, headerList, (int) httpResponse.getEntity().getContentLength(), httpResponse.getEntity().getContent());
            }
        }
    }
}
