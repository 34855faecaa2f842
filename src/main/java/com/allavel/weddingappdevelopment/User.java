/*
 * Holds one user account's first and last name, user name, password and e-mail, each set through
 * its own setter; only the user name has a getter.
 */
package com.allavel.weddingappdevelopment;

public class User {

    private String first_name;
    private String last_name;
    private String username;
    private String password;
    private String email;

    public String getUsername() {
        return username;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
