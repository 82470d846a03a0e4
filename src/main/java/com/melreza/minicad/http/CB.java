package com.melreza.minicad.http;

import com.google.gson.Gson;
import com.melreza.minicad.pojo.AppError;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback in two parts: success(body) for a 2xx reply, error(AppError) otherwise.
 * A reply with another status gives the {"code","error"} the server put in its body (the HTTP
 * status and a plain text when there is none); no reply at all gives "网络错误".
 */
public abstract class CB<T> implements Callback<T> {

    public abstract void success(T t);

    public abstract void error(AppError e);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            success(response.body());
        } else {
            error(toError(response));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (t instanceof IOException) {
            error(new AppError(0, "网络错误"));
        } else {
            error(new AppError(0, "数据错误"));
        }
    }

    private static AppError toError(Response<?> response) {
        AppError sent = null;
        ResponseBody body = response.errorBody();
        if (body != null) {
            try {
                sent = new Gson().fromJson(body.string(), AppError.class);
            } catch (Exception ignored) {
                // not a {"code","error"} body
            }
        }
        int code = sent != null && sent.getCode() != 0 ? sent.getCode() : response.code();
        String text = sent != null && sent.getError() != null ? sent.getError() : "请求失败（" + response.code() + "）";
        return new AppError(code, text);
    }
}
