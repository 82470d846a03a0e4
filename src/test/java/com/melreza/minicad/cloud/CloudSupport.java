package com.melreza.minicad.cloud;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melreza.minicad.AppDriver;
import com.melreza.minicad.pojo.Cloud;
import com.melreza.minicad.pojo.CloudShareUrl;
import com.melreza.minicad.pojo.User;
import com.melreza.minicad.utils.TDevice;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/** The cloud tests' view of the server stand-in: team accounts, cloud folders and share links. */
final class CloudSupport {

    /** The team folder's key, as the stand-in names it. */
    static final String TEAM = "sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A";

    private CloudSupport() {
    }

    /** A new account of a team (the stand-in has no endpoint that makes one: its state is marked), signed in. */
    static User teamUser() throws IOException {
        String phone = AppDriver.register(AppDriver.newPhone(), AppDriver.PASSWORD).getMobile();
        for (Map<String, Object> a : AppDriver.serverList("accounts")) {
            if (phone.equals(a.get("mobile"))) a.put("qycloud", true);
        }
        User user = new Gson().fromJson(AppDriver.post("/mobile/mobilelogin", "mobile", phone,
                "password", TDevice.string2MD5(AppDriver.PASSWORD)), User.class);
        user.setPassword(AppDriver.PASSWORD);
        AppDriver.logIn(user);
        return user;
    }

    static void mkdir(User user, String path) throws IOException {
        AppDriver.post("/cloud/createDirectory", "p", path, "token", user.getToken());
    }

    static List<Cloud> list(User user, String path) throws IOException {
        return new Gson().fromJson(AppDriver.post("/cloud/getFileList", "p", path, "token", user.getToken()),
                new TypeToken<List<Cloud>>() {
                }.getType());
    }

    static Cloud find(User user, String dir, String name) throws IOException {
        for (Cloud c : list(user, dir)) if (name.equals(c.getName())) return c;
        return null;
    }

    /** An entry in the team folder (path "/<team key>/...") as a team member's team-cloud listing shows it. */
    static Cloud findTeam(User user, String dir, String name) throws IOException {
        List<Cloud> list = new Gson().fromJson(AppDriver.post("/cloudqy/getFileList", "p", dir,
                "token", user.getToken(), "kind", "qy"), new TypeToken<List<Cloud>>() {
                }.getType());
        for (Cloud c : list) if (name.equals(c.getName())) return c;
        return null;
    }

    /** The content of a file in the account's own cloud, fetched as the app fetches it. */
    static String download(User user, String path) throws IOException {
        String url = AppDriver.post("/cloud/getDownloadUrl", "p", path, "token", user.getToken());
        try (okhttp3.Response r = com.melreza.minicad.http.Api.client().newCall(
                new okhttp3.Request.Builder().url(url).build()).execute()) {
            return r.body().string();
        }
    }

    /** A read-only seven-day share link of a file of the user's cloud, made as the send screen makes one. */
    static String shareLink(User user, String path) throws IOException {
        return new Gson().fromJson(AppDriver.post("/cloud/newShareFile", "perm", "1", "days", "7", "p", path,
                "userid", String.valueOf(user.getId()), "from", "mobile_see_cloud", "kind", ""), CloudShareUrl.class).getUrl();
    }

    /** The share the server stand-in keeps under the id its link ends with. */
    static Map<String, Object> share(String link) {
        String id = link.substring(link.lastIndexOf("id=") + 3);
        for (Map<String, Object> share : AppDriver.serverList("shares")) {
            if (id.equals(share.get("id"))) return share;
        }
        return null;
    }

    /** The share sheet (or other intent) the app last handed to the host. */
    static Intent lastOutside(AppDriver app) {
        List<Intent> out = app.outside();
        return out.isEmpty() ? null : out.get(out.size() - 1);
    }

    /** The text a share sheet (chooser) carries. */
    static String sharedText(Intent chooser) {
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return inner == null ? null : inner.getStringExtra(Intent.EXTRA_TEXT);
    }
}
