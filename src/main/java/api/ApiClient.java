/*
 * Keeps the session token from a login call and sends it with later requests. login posts the
 * credentials as hand-built JSON, takes the "token" field from the reply and stores it. me, getRaw
 * and postRaw each check for a token first and pass it to HttpUtils, and logout clears it. So
 * login must succeed before any of them is called.
 */
package api;

import api.models.UserMe;

public class ApiClient {
    private final String baseUrl;
    private String token;

    public ApiClient(String baseUrl) {
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
    }

    public String getToken() {
        return token;
    }

    public void logout() {
        this.token = null;
    }

    public void login(String login, String password) {
        String url = baseUrl + "/login";
        String json = "{ \"login\": \"" + escape(login) + "\", \"password\": \"" + escape(password) + "\" }";
        // No token is passed, because none exists until this call succeeds.
        String response = HttpUtils.postJson(url, json, null);
        String extracted = JsonUtils.extractString(response, "token");
        if (extracted == null) {
            throw new ApiException("Login failed: token missing");
        }
        this.token = extracted;
    }

    public UserMe me() {
        ensureToken();
        String url = baseUrl + "/me";
        String response = HttpUtils.get(url, token);
        return JsonUtils.parseUserMe(response);
    }

    public String getRaw(String path) {
        ensureToken();
        return HttpUtils.get(baseUrl + path, token);
    }

    public String postRaw(String path, String json) {
        ensureToken();
        return HttpUtils.postJson(baseUrl + path, json, token);
    }

    private void ensureToken() {
        if (token == null) {
            throw new ApiException("Not logged in");
        }
    }

    private static String escape(String s) {
        // Backslashes are doubled before quotes are escaped; in the other order, the backslash
        // added in front of each quote would be doubled too.
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
