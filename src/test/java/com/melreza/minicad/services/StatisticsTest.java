package com.melreza.minicad.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.melreza.minicad.AppDriver;
import com.melreza.minicad.MyApp;
import com.melreza.minicad.StartActivity;
import com.melreza.minicad.ui.MainActivity;
import com.melreza.minicad.utils.CommonUtils;
import com.melreza.minicad.utils.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** J02's start-up statistics: the main screen sends the usage counters kept since the last start. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private static String serverState() throws Exception {
        File state = new File("target/stub-server-" + ProcessHandle.current().pid(), "state.json");
        return new String(Files.readAllBytes(state.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void theMainScreenSendsTheUsageCountersOnceAndClearsThem() throws Exception {
        AppDriver.startServer();
        // a function used 40213 times (the invite dialogs count this way)
        CommonUtils.functionalStatistics("81", 40213);

        // a returning user starts the app: the splash moves on to the main screen
        SharedPreferencesManager.setAgreeSwitch(MyApp.getContext(), true);
        SharedPreferencesManager.setStartSwitch(MyApp.getContext(), true);
        AppDriver driver = new AppDriver();
        driver.start(StartActivity.class);
        assertTrue(driver.current() instanceof MainActivity);

        String state = serverState();
        assertTrue(state, state.contains("{\\\"81\\\":40213}"));
        assertTrue(state.contains("\"version\":\"1.0\""));
        SharedPreferences stat = MyApp.getContext().getSharedPreferences("stat", Context.MODE_PRIVATE);
        assertFalse(stat.contains("81"));
    }
}
