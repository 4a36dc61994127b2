/*
 * Logs an API client into a local server, then prints the issued token and the current-user
 * response.
 */
package com.sellanor.horiforge.lwjgl3;

import api.ApiClient;

public class Test {
    public static void main(String[] args) {
        ApiClient client = new ApiClient("http://localhost:8081");

        client.login("admin", "PASSWORD_PLACEHOLDER");

        System.out.println("Token: " + client.getToken());
        System.out.println("Me: " + client.me());
    }
}
