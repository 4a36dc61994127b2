/*
 * Sends GET and JSON POST requests and returns the response body as a string. Both public methods
 * build a request with an optional bearer token, then hand it to send, which turns an I/O failure,
 * an interruption or any non-2xx status into an ApiException.
 */
package api;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

public final class HttpUtils {
    /**
     * One client serves every request from both public methods.
     */
    private static final HttpClient client = HttpClient.newHttpClient();

    private HttpUtils() {
    }

    public static String postJson(String url, String json, String token) {
        return send(request(url, token)
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(json)));
    }

    public static String get(String url, String token) {
        return send(request(url, token).GET());
    }

    /**
     * The bearer token is sent only when there is one.
     */
    private static HttpRequest.Builder request(String url, String token) {
        // URI.create throws IllegalArgumentException on a malformed URL, and that reaches the
        // caller as it is, not as an ApiException.
        HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(url));
        if (token != null) {
            builder.header("Authorization", "Bearer " + token);
        }
        return builder;
    }

    /**
     * Returns the body of a 2xx answer. Any other status, and a failed request, throw.
     */
    private static String send(HttpRequest.Builder builder) {
        HttpResponse<String> response;
        try {
            response = client.send(builder.build(), HttpResponse.BodyHandlers.ofString());
        } catch (IOException e) {
            throw new ApiException("Request failed: " + e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared, so code further up
            // can still see it.
            Thread.currentThread().interrupt();
            throw new ApiException("Request interrupted");
        }
        // Integer division keeps the hundreds digit: 204 gives 2 and passes, while 404 gives 4 and
        // throws with the body in the message.
        if (response.statusCode() / 100 != 2) {
            throw new ApiException("HTTP " + response.statusCode() + ": " + response.body());
        }
        return response.body();
    }
}
