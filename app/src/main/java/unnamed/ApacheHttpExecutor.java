/*
 * Runs a Volley request, with extra headers, as an Apache HTTP call and returns its response.
 */
package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

public interface ApacheHttpExecutor {
    HttpResponse execute(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError;
}
