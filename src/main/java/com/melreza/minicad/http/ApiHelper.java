package com.melreza.minicad.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain-text requests made directly with OkHttp (through Api's shared client). The answer is
 * handed to a CallBack on the main thread: onResponse with the body text, or onFailure with the
 * IOException, or with null when the server answered with an error status.
 */
public class ApiHelper {

    private static final Handler _main = new Handler(Looper.getMainLooper());

    public interface CallBack {
        void onResponse(Call call, String response);

        void onFailure(Call call, IOException e);
    }

    /**
     * The customer-service QQ number.
     */
    public static void customer(CallBack callBack) {
        get("http://app.vendor-one.example/mobile/customer", callBack);
    }

    /**
     * What a share code (m.vendor-one.example/minicad/share) stands for, as JSON with its file_name.
     */
    public static void downloadLine(String code, CallBack callBack) {
        get("https://m.vendor-one.example/minicad/share/info/" + code, callBack);
    }

    /**
     * The name of the drawing shared under a code (vendor-one.example/share/{code}.dwg).
     */
    public static void downloadName(String code, CallBack callBack) {
        get("http://vendor-one.example/share/name/" + code, callBack);
    }

    private static void get(String url, final CallBack callBack) {
        Request request = new Request.Builder().url(url).build();
        Api.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                try {
                    final boolean ok = response.isSuccessful();
                    final String text = ok && response.body() != null ? response.body().string() : null;
                    _main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (ok) callBack.onResponse(call, text);
                            else callBack.onFailure(call, null);
                        }
                    });
                } finally {
                    response.close();
                }
            }

            @Override
            public void onFailure(final Call call, final IOException e) {
                _main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(call, e);
                    }
                });
            }
        });
    }
}
