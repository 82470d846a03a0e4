package com.melreza.minicad.http;

import android.os.Handler;
import android.os.Looper;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.http.helper.ProgressHandle;

import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.Root;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import retrofit2.Converter;
import retrofit2.Invocation;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * The one entry to the server: service() is the ApiService, built once on AppConfig.BASE_URL over
 * one shared OkHttpClient (client(), also used by ApiHelper). Replies are read as plain strings or
 * numbers, as JSONObject, as XML for classes marked @Root, and as JSON (Gson) otherwise; callbacks
 * run on the main thread. setHandle installs the one download-progress listener: while it is set,
 * every file download (an ApiService method returning Call<ResponseBody>) reports through it.
 */
public class Api {

    private static ApiService _service;
    private static OkHttpClient _client;
    private static volatile ProgressHandle _handle;
    private static final Handler _main = new Handler(Looper.getMainLooper());

    public static synchronized ApiService service() {
        if (_service == null) {
            _service = new Retrofit.Builder()
                    .baseUrl(AppConfig.BASE_URL)
                    .client(client())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            _main.post(command);
                        }
                    })
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(new JSONObjectFactory())
                    .addConverterFactory(new XmlFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return _service;
    }

    /**
     * Sets (or, with null, removes) the listener that downloads report their progress to.
     */
    public static void setHandle(ProgressHandle handle) {
        _handle = handle;
    }

    public static synchronized OkHttpClient client() {
        if (_client == null) {
            _client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            return chain.proceed(toServer(chain.request()));
                        }
                    })
                    .addNetworkInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Response response = chain.proceed(chain.request());
                            if (response.body() == null || !isDownload(chain.request())) return response;
                            return response.newBuilder().body(new ProgressBody(response.body())).build();
                        }
                    })
                    .build();
        }
        return _client;
    }

    /**
     * The one setting: when the system property minicad.server (e.g. http://127.0.0.1:43210) is
     * set, every request goes to that scheme/host/port instead, with path and query kept and the
     * host the code named in the header X-Original-Host. Unset, the code's own addresses are used.
     */
    private static Request toServer(Request request) {
        String server = System.getProperty("minicad.server");
        HttpUrl target = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        if (target == null) return request;
        HttpUrl url = request.url();
        return request.newBuilder()
                .url(url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build())
                .header("X-Original-Host", url.host())
                .build();
    }

    private static boolean isDownload(Request request) {
        Invocation invocation = request.tag(Invocation.class);
        if (invocation == null) return false;
        Type type = invocation.method().getGenericReturnType();
        return type instanceof ParameterizedType
                && ((ParameterizedType) type).getActualTypeArguments()[0] == ResponseBody.class;
    }

    private static void report(final long progress, final long total, final boolean done) {
        _main.post(new Runnable() {
            @Override
            public void run() {
                ProgressHandle handle = _handle;
                if (handle != null) handle.onProgress(progress, total, done);
            }
        });
    }

    /**
     * A response body that reports how much of it has been read.
     */
    private static class ProgressBody extends ResponseBody {
        private final ResponseBody body;
        private BufferedSource source;

        ProgressBody(ResponseBody body) {
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    long read = 0;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long n = super.read(sink, byteCount);
                        if (n != -1) read += n;
                        if (_handle != null) report(read, body.contentLength(), n == -1);
                        return n;
                    }
                });
            }
            return source;
        }
    }

    /**
     * Reads Call<JSONObject> replies.
     */
    private static class JSONObjectFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            if (type != JSONObject.class) return null;
            return new Converter<ResponseBody, JSONObject>() {
                @Override
                public JSONObject convert(ResponseBody value) throws IOException {
                    try {
                        return new JSONObject(value.string());
                    } catch (JSONException e) {
                        throw new IllegalArgumentException(e);
                    } finally {
                        value.close();
                    }
                }
            };
        }
    }

    /**
     * Reads replies as XML (Simple XML) when their class is marked @Root.
     */
    private static class XmlFactory extends Converter.Factory {
        private final SimpleXmlConverterFactory xml = SimpleXmlConverterFactory.createNonStrict();

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            if (!(type instanceof Class) || !((Class<?>) type).isAnnotationPresent(Root.class)) return null;
            return xml.responseBodyConverter(type, annotations, retrofit);
        }
    }
}
