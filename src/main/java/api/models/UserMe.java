/*
 * Holds the user id returned by ApiClient.me and prints it readably.
 */
package api.models;

public class UserMe {
    public String userId;

    @Override
    public String toString() {
        return "UserMe{ userId='" + userId + "' }";
    }
}
