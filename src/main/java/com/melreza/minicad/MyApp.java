/*
 * Runs once per process as the Android Application: onCreate stores the instance for the static
 * getters, then starts JPush, the image loader, DBManager and TDevice. The signed-in user is
 * cached in _user and mirrored in the minicadlogin preferences. saveUser writes it there,
 * getCurrentUser reads it back once, and logout clears part of it. A separate in-memory flag, set
 * by login, answers isLogin.
 */
package com.melreza.minicad;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.User;
import com.melreza.minicad.utils.CyptoUtils;
import com.melreza.minicad.utils.DBManager;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.widget.MyToast;
import com.melreza.minicad.widget.TLog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Date;

import okhttp3.ResponseBody;

public class MyApp extends Application {

    /**
     * Set in onCreate; before that getApp returns null and getContext throws NullPointerException.
     */
    private static MyApp _instance;

    public static MyApp getApp() {
        return _instance;
    }

    public static Context getContext() {
        return _instance.getApplicationContext();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        _instance = this;

        JPushInterface.setDebugMode(false);    // 设置开启日志,发布时请关闭日志
        JPushInterface.init(getApplicationContext());            // 初始化 JPush
        initImageLoader();
        // a screen the system starts first (a notification, a shared file) needs these as much as the splash does
        DBManager.getInstance().init(this);
        TDevice.init(this);
    }

    /**
     * Null means the next getCurrentUser call rebuilds the user from preferences; logout and its
     * request callbacks reset it.
     */
    private User _user;
    /**
     * The signed-in user, read once from the saved login (ContextWrapper has a getUser() of its own).
     */
    public User getCurrentUser() {
        // Only the first call after a reset reads storage. Later calls return the same object, so
        // edits to it last in memory but reach disk only through saveUser.
        if (_user!=null) return _user;
        _user = new User();
        try {
            SharedPreferences sp = this.getSharedPreferences("minicadlogin", MODE_PRIVATE);
            _user.setId(sp.getLong("id", 0));
            _user.setName(sp.getString("username", null));
            _user.setMobile(sp.getString("phone", null));
            // Decoded with the same key string saveUser encodes with; a missing entry passes null
            // to decode.
            _user.setPassword(CyptoUtils.decode("YOUR_ENCRYPTION_KEY", sp.getString("password", null)));
            _user.setMail(sp.getString("mail", null));
            _user.setToken(sp.getString("token", null));
            _user.setAvatar(sp.getString("head", null));
            _user.setQycloud(sp.getBoolean("qycloud", false));
            _user.setCadseeVip(sp.getBoolean("vip", false));
            _user.setBeforeVip(sp.getBoolean("beforeVip", false));
            // Cloud is an inner class, so it is created through the user it belongs to.
            User.Cloud cloud = _user.new Cloud();
            cloud.setUsage(sp.getInt("usage", 0));
            cloud.setTotal(sp.getInt("total", 0));
            _user.setCloud(cloud);
            long time = sp.getLong("end_time", 0);
            // saveUser writes 0 for no end time, so 0 leaves the date unset; any other value is
            // epoch milliseconds.
            if (time!=0) _user.setCadseeEndTime(new Date(time));
        } catch (Exception e) {
            // On failure the partly filled user is still cached and returned.
            TLog.e(e.getMessage());
        }
        return _user;
    }

    /**
     * 发送广播
     * @param action 发送的广播action 不能为空
     * @param data 参数 可以为空
     */
    public void sendBroadcast(String action, Object data){
        sendBroadcast(this, action, data);
    }

    /**
     * 发送广播
     * @param context 上下文
     * @param action 发送的广播action 不能为空
     * @param data 参数 可以为空
     */
    public static void sendBroadcast(Context context, String action, Object data){
        // A null action sends nothing. Otherwise every broadcast shares one intent action and the
        // caller's action rides in the action extra. Data, if given, becomes a Gson JSON string
        // that receivers must parse. For example, REFRESH with null data yields an intent whose
        // only extra is action=REFRESH.
        if (action == null) return;
        Intent intent = new Intent("com.melreza.pcw_store.commone_action");
        intent.putExtra("action", action);
        if (data!=null) {
            intent.putExtra("data", new Gson().toJson(data));
        }
        context.sendBroadcast(intent);
    }

    public void saveUser(User user) {
        _user = user;
        SharedPreferences sp = this.getSharedPreferences("minicadlogin", MODE_PRIVATE);
        long time = 0;
        if (user.getCadseeEndTime()!=null) {
            time = dateToLong(user.getCadseeEndTime());
        }
        SharedPreferences.Editor editor = sp.edit();
        // commit writes synchronously, so values are on disk when this returns. A missing Cloud is
        // stored as 0 usage and 0 total.
        editor.putLong("id", user.getId())
                .putString("username", user.getName())
                .putString("phone", user.getMobile())
                .putString("password", CyptoUtils.encode("YOUR_ENCRYPTION_KEY", user.getPassword()))
                .putString("mail", user.getMail())
                .putString("token", user.getToken())
                .putString("head", user.getAvatar())
                .putBoolean("qycloud", user.isQycloud())
                .putBoolean("vip", user.isCadseeVip())
                .putBoolean("beforeVip", user.isBeforeVip())
                .putLong("end_time", time)
                .putInt("usage", user.getCloud() == null ? 0 : user.getCloud().getUsage())
                .putInt("total", user.getCloud() == null ? 0 : user.getCloud().getTotal())
                .commit();
    }

    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ic_head_photo)   // 加载失败的图片
                .showImageForEmptyUri(R.drawable.ic_head_photo)  // 地址为空的图片
                .showImageOnLoading(R.drawable.ic_head_photo) // 加载时的图片
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisc(true).build();
        Context context = this;
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .imageDownloader(new BaseImageDownloader(this) {
                    @Override
                    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
                        // Adds a User-agent header to each connection the base downloader opens
                        // for an image.
                        HttpURLConnection connection = super.createConnection(url, extra);
                        connection.setRequestProperty("User-agent", "Mozilla/4.0");
                        return connection;
                    }
                })
                .defaultDisplayImageOptions(defaultOptions).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 判断是否登录
     * @return
     */
    public boolean isLogin() {
        // Held only in memory: it is false in each new process until login runs, even if
        // preferences still hold a saved user.
        return _islogin;
    }

    //用户是否登录
    private boolean _islogin = false;

    public static long dateToLong(Date date) {
        // Null maps to 0, which getCurrentUser reads back as no end time.
        if (date==null) return 0;
        return date.getTime();
    }

    public void login(User user) {
        _islogin = true;
        saveUser(user);
    }

    public void logout() {

        // The id is taken before anything below is cleared. The callbacks run later and null _user
        // again, dropping any user cached in the meantime.
        Api.service().loginout(getCurrentUser().getId(), "android").enqueue(new CB<ResponseBody>() {
            @Override
            public void success(ResponseBody response) {
                _user = null;
            }
            @Override
            public void error(AppError e) {
                _user = null;
                MyToast.show(e);
            }
        });

        JPushInterface.deleteAlias(getApplicationContext(), 1);
        _islogin = false;
        // id, username, phone and mail stay, so the next getCurrentUser rebuilds a user with these
        // but no token, password or VIP data.
        getSharedPreferences("minicadlogin", MODE_PRIVATE)
                .edit()
                .remove("password")
                .remove("vip")
                .remove("head")
                .remove("token")
                .remove("qycloud")
                .remove("beforeVip")
                .remove("end_time")
                .remove("usage")
                .remove("total")
                .commit();
        _user = null;

        getSharedPreferences("mini_cad", MODE_PRIVATE)
                .edit()
                .remove("token")
                .remove("is_login")
                .remove("is_vip")
                .commit();
        // A plain Context broadcast whose intent action is the raw text UPRADIOGROUP, not the
        // shared action used by sendBroadcast(action, data).
        Intent intent = new Intent("UPRADIOGROUP");
        getApp().sendBroadcast(intent);
    }
}
