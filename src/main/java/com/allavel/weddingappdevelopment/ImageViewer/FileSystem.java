/*
 * Copies a file byte for byte through an 8 KiB buffer into a created or truncated destination,
 * closing both streams even when a read or write throws.
 */
package com.allavel.weddingappdevelopment.ImageViewer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileSystem {

    public static void copyFileUsingStream(File source, File destination) throws IOException {

        try (InputStream input = new FileInputStream(source);
             OutputStream output = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
        }
    }
}
