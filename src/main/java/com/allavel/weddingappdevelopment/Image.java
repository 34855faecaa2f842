/*
 * A server image's name, the object Gson reads and writes as JSON.
 */
package com.allavel.weddingappdevelopment;

public class Image {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
