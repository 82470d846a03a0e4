/*
 * Starts the in-app browser with a url and a title extra, then checks the WebView in web_view was
 * asked to load exactly that url and the title appears on screen. Robolectric's WebView shadow
 * only records the last loaded url and fetches nothing.
 */
package com.melreza.minicad.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.melreza.minicad.AppDriver;
import com.melreza.minicad.R;
import com.melreza.minicad.ui.base.BrowerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app web page shows the page of its url. */
@RunWith(RobolectricTestRunner.class)
public class BrowerActivityTest {

    @Test
    public void showsThePageOfItsUrl() {
        AppDriver app = new AppDriver();
        app.start(new Intent(RuntimeEnvironment.getApplication(), BrowerActivity.class)
                .putExtra("url", "http://www.cad-guide.example/mobile/pages/android/measure.php")
                .putExtra("title", "测量"));
        WebView web = app.current().findViewById(R.id.web_view);
        assertEquals("http://www.cad-guide.example/mobile/pages/android/measure.php", shadowOf(web).getLastLoadedUrl());
        assertTrue(app.screenText().contains("测量"));
    }
}
