package com.melreza.minicad;

import java.lang.reflect.Field;

/**
 * The application as the tests run it (Robolectric picks Test + the manifest's application class): MyApp itself,
 * with the emulated storage in one folder for the whole run, where the app's fixed storage paths (AppConfig) are.
 * Each test is a new process for the app: the statics a process starts with are set back here, before it starts
 * (the test JVM keeps them from the test before, whose clock and looper are gone).
 */
public class TestMyApp extends MyApp {

    @Override
    public void onCreate() {
        AppDriver.sharedStorage();
        try {
            // the double-tap guard has seen no tap yet
            set(com.melreza.minicad.utils.CommonUtils.class, "lastClickTime", 0L);
            // MyToast's repeat filter has shown nothing yet
            set(com.melreza.minicad.widget.MyToast.class, "lastToast", "");
            set(com.melreza.minicad.widget.MyToast.class, "lastToastTime", 0L);
            // ButterKnife's click debounce: it turns itself on again through the main looper, which may have been
            // dropped with the test before
            set(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
            // the file provider has not yet worked out its folders (this test's storage, not an earlier one's)
            ((java.util.Map<?, ?>) get(android.support.v4.content.FileProvider.class, "sCache")).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // the device plays sounds (the scanner's beep): a short clip to the media player
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(200, 0));
        super.onCreate();
    }

    private static Object get(Class<?> c, String name) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void set(Class<?> c, String name, Object value) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
