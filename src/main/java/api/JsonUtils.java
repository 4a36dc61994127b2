package api;

import api.models.UserMe;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class JsonUtils {
    private JsonUtils() {
    }

    /**
     * The string value of key in a flat JSON object, with \" and \\ unescaped, or null when the key
     * is absent.
     */
    public static String extractString(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        if (!m.find()) {
            return null;
        }
        return m.group(1).replaceAll("\\\\([\"\\\\])", "$1");
    }

    public static UserMe parseUserMe(String json) {
        UserMe me = new UserMe();
        me.userId = extractString(json, "userId");
        return me;
    }
}
