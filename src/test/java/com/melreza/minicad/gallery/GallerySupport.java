package com.melreza.minicad.gallery;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreza.minicad.AppDriver;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.pojo.GalleryFolder;
import com.melreza.minicad.pojo.User;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Test support for the gallery tests: the launcher as a returning user starts it, the texts of a screen's own
 * window, and the server's gallery state read through the app's own API.
 */
final class GallerySupport {

    private GallerySupport() {
    }

    /** The launcher as a returning user starts it (consent given, guide seen): it goes on to MainActivity. */
    static AppDriver launch() {
        AppDriver app = new AppDriver();
        app.launch();
        return app;
    }

    static AppDriver start(Intent intent) {
        AppDriver.startServer();
        AppDriver app = new AppDriver();
        app.start(intent);
        return app;
    }

    static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** The texts shown in the current activity's own window (not the screens under it, nor dialogs). */
    static String own(AppDriver app) {
        List<String> out = new ArrayList<>();
        shownTexts(app.current().getWindow().getDecorView(), out);
        return String.join("\n", out);
    }

    private static void shownTexts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString().trim());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) shownTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    // ---- the server's state, read through the app's own API

    static List<String> collectedGalleries(User u) throws Exception {
        List<String> out = new ArrayList<>();
        for (com.melreza.minicad.pojo.Gallery.ListBean b : Api.service().myGallery("android", u.getToken(), "gallery").execute().body()) {
            out.add(b.getName());
        }
        return out;
    }

    static List<GalleryFolder> folders(User u) throws Exception {
        return Api.service().folderList("android", u.getToken(), "dwg").execute().body();
    }

    static GalleryFolder folder(User u, String name) throws Exception {
        for (GalleryFolder f : folders(u)) if (f.getFavorites_name().equals(name)) return f;
        return null;
    }

    static GalleryFolder newFolder(User u, String name) throws Exception {
        Api.service().crateFolder("android", u.getToken(), "add", name).execute();
        return folder(u, name);
    }
}
