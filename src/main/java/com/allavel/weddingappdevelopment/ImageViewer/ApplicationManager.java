/*
 * Stores the application context and the package name once, when the app process starts, and
 * returns them through static getters so that code with no Context of its own can reach them. Both
 * getters return null if they are read before onCreate has run.
 */
package com.allavel.weddingappdevelopment.ImageViewer;

import android.app.Application;
import android.content.Context;

public class ApplicationManager extends Application {
    private static Context context;
    private static String applicationPackage;

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationManager.context = this.getApplicationContext();
        ApplicationManager.applicationPackage = this.getApplicationContext().getApplicationInfo().packageName;
    }

    public static Context getAppContext() {
        return ApplicationManager.context;
    }

    public static String getApplicationPackage() {
        return applicationPackage;
    }
}
