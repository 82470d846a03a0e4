package com.melreza.minicad;

/**
 * The application as the tests run it (Robolectric picks Test + the manifest's application class): MyApp itself,
 * with the emulated storage in one folder for the whole run, where the app's fixed storage paths (AppConfig) are.
 */
public class TestMyApp extends MyApp {

    @Override
    public void onCreate() {
        AppDriver.sharedStorage();
        super.onCreate();
    }
}
