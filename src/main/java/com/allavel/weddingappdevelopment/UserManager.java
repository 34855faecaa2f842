/*
 * Wraps calls to a remote user service. Each method fills a User, turns it into JSON with Gson,
 * and sends it through HTTP to one of four endpoints built from olec.Parameter.host. An
 * IOException from HTTP is caught in every method and turned into a fallback value (false, an
 * empty string or an empty list) instead of being rethrown.
 */
package com.allavel.weddingappdevelopment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UserManager {

    /**
     * Built once, when the class loads, from the host value at that moment, so later changes to
     * the host do not reach these strings.
     */
    public static String url_add = "http://"+ olec.Parameter.host+"/hochzeit_olec/user/add";
    public static String url_del = "http://"+olec.Parameter.host+"/hochzeit_olec/user/delete";
    public static String url_show = "http://"+olec.Parameter.host+"/hochzeit_olec/user/display";
    public static String url_login = "http://"+olec.Parameter.host+"/hochzeit_olec/user/login";



    //We created simple methods for creating and deleting a user, display all users and check the login

    public boolean is_password_valid(String user,String password){
        User tmp = new User();
        tmp.setUsername(user);
        tmp.setPassword(password);
        HTTP my_http = new HTTP();
        try {
            // Any reply that does not throw counts as a valid login, and the response body is
            // ignored, so this relies on HTTP raising IOException for a rejected login.
            my_http.post(url_login, new Gson().toJson(tmp));
            return true;
        } catch (IOException e) {
            System.out.println("wrong password");
            return false;
        }
    }

    public void delete_user(String user){

        User tmp = new User();
        tmp.setUsername(user);
        HTTP my_http = new HTTP();
        String json = new Gson().toJson(tmp);
        try {
            String response = my_http.post(url_del, json);
            System.out.println(response);
        } catch (IOException e) {
            System.out.println("user is not deleted");
        }
    }

    public List<User> get_users(){
        // Returned unchanged when the request fails, so callers get an empty list rather than null
        // in that case.
        List<User> users = new ArrayList<User>();
        try {
            String json = new HTTP().get(url_show);
            // The anonymous TypeToken subclass keeps the generic type List<User>, so Gson builds
            // User objects instead of generic maps.
            Type type = new TypeToken<List<User>> () {}.getType();
            users=new Gson().fromJson(json, type);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return users;
    }

    public String create_user(String first_name,String last_name,String user,String password,String email){
        User tmp = new User();

        tmp.setFirst_name(first_name);
        tmp.setLast_name(last_name);
        tmp.setUsername(user);
        tmp.setPassword(password);
        tmp.setEmail(email);
        HTTP my_http = new HTTP();
        // Stays empty when the request fails, so callers cannot tell a failure from an empty
        // reply.
        String response = "";
        try {
            response = my_http.post(url_add, new Gson().toJson(tmp));
        } catch (IOException e) {
            System.out.println("user already exist");
        }
        return response;
    }
}
