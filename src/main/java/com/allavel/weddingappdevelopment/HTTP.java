/*
 * Sends GET and JSON POST requests through one shared OkHttp client and returns each reply body as
 * a string. Both public methods build a Request and pass it to execute, which other classes in the
 * package can call directly with their own request.
 */
package com.allavel.weddingappdevelopment;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HTTP {

    /**
     * Static and package-visible, so every HTTP instance and ImageUploadManager's download share
     * its connection pool.
     */
    static final OkHttpClient client = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public String post(String url, String json) throws IOException {
        return execute(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build());
    }

    public String get(String url) throws IOException {
        return execute(new Request.Builder().url(url).build());
    }

    // A reply that is not 2xx throws, so a wrong password or an unknown name ends in the callers' catch.
    String execute(Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + request.url());
            }
            return response.body().string();
        }
    }
}
