/*
 * Talks to the server's image endpoints: it lists names, uploads a JPEG file, streams one image to
 * a path and deletes one by name. Listing, downloading and deleting log an IOException and return,
 * so callers see an empty list or nothing happening. Only uploadImage passes the exception on.
 */
package com.allavel.weddingappdevelopment;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public class ImageUploadManager {

    private static final String TAG = ImageUploadManager.class.getSimpleName();

    /**
     * Built once when the class loads, so a later change to olec.Parameter.host does not reach
     * these URLs.
     */
    public static String url_upload = "http://"+olec.Parameter.host+"/hochzeit_olec/image/upload";
    public static String url_download = "http://"+olec.Parameter.host+"/hochzeit_olec/image/download";
    public static String url_del = "http://"+olec.Parameter.host+"/hochzeit_olec/image/delete";
    public static String url_show = "http://"+olec.Parameter.host+"/hochzeit_olec/image/display";

    public List<Image> getNames(){
        List<Image> images = new ArrayList<Image>();
        try {
            String json = new HTTP().get(url_show);
            // The anonymous TypeToken keeps the generic type, so Gson builds Image objects instead
            // of maps.
            Type type = new TypeToken<List<Image>> () {}.getType();
            images = new Gson().fromJson(json, type);
        }
        catch (IOException e) {
            Log.w(TAG, e);
        }
        return images;
    }

    public void uploadImage(String path, String name) throws IOException {
        // The name travels as a query parameter that HttpUrl percent-encodes, and the file is sent
        // as image/jpeg whatever it holds.
        Request request = new Request.Builder()
                .url(HttpUrl.parse(url_upload).newBuilder().addQueryParameter("name", name).build())
                .post(RequestBody.create(MediaType.parse("image/jpeg"), new File(path)))
                .build();
        // execute throws on a non-2xx reply; the reply body is read and dropped.
        new HTTP().execute(request);
    }

    public void downloadImage(String name, String destinationPath){
        Request request = new Request.Builder()
                .url(HttpUrl.parse(url_download).newBuilder().addQueryParameter("name", name).build())
                .build();
        // Uses the shared client directly because the body goes to a file instead of into a
        // string.
        try (Response response = HTTP.client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                Log.w(TAG, "Download failed: HTTP " + response.code() + " for " + name);
                return;
            }
            // The file is created, or truncated, only after a 2xx reply.
            BufferedSink sink = Okio.buffer(Okio.sink(new File(destinationPath)));
            sink.writeAll(response.body().source());
            sink.close();
        } catch (IOException e) {
            Log.w(TAG, e);
        }
    }

    public void deleteImage(String name){
        Image tmp = new Image();
        tmp.setName(name);
        try {
            new HTTP().post(url_del, new Gson().toJson(tmp));
        } catch (IOException e) {
            Log.w(TAG, e);
        }
    }
}
