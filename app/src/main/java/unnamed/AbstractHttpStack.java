/*
 * Contract of an HTTP stack for Volley requests: performs a request with extra headers and returns
 * the status, headers and body as a StackResponse.
 */
package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.io.IOException;
import java.util.Map;

public abstract class AbstractHttpStack {
    public abstract StackResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError;
}
