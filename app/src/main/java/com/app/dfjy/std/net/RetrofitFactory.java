package com.app.dfjy.std.net;

import android.text.TextUtils;

import com.app.dfjy.std.utils.GsonUtil;
import com.app.dfjy.std.utils.SPUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services. The api interfaces name absolute URLs on several hosts; the few
 * relative paths run from BASE_URL. Every request carries the stored login token.
 * <p>
 * When the system property {@value #SERVER_PROPERTY} holds a base URL (http://127.0.0.1:PORT),
 * every request goes to that server instead, with the host it was meant for in header
 * {@value #ORIGINAL_HOST_HEADER}. Without the property requests go where the interfaces say.
 */
public class RetrofitFactory {
    static final String BASE_URL = "https://api.service.example/api/v2/";
    public static final String SERVER_PROPERTY = "dfjy.server";
    public static final String ORIGINAL_HOST_HEADER = "X-Original-Host";
    /** Header that carries the login token, as "Bearer &lt;token&gt;". */
    public static final String TOKEN_HEADER = "Authorization";

    private static Retrofit sRetrofit;
    private static Retrofit sRetrofitNoToken;
    private static final Map<Class<?>, Object> sServices = new HashMap<>();

    public static synchronized <T> T getServices(Class<T> service) {
        Object api = sServices.get(service);
        if (api == null) {
            if (sRetrofit == null) {
                sRetrofit = build(true);
            }
            api = sRetrofit.create(service);
            sServices.put(service, api);
        }
        return service.cast(api);
    }

    /** The same services without the token header, for calls made before an account is chosen. */
    public static synchronized <T> T getServicesNoToken(Class<T> service) {
        if (sRetrofitNoToken == null) {
            sRetrofitNoToken = build(false);
        }
        return sRetrofitNoToken.create(service);
    }

    /** Drops the built services, so the next call builds them anew (after login or logout). */
    public static synchronized void setInstanceNull() {
        sRetrofit = null;
        sRetrofitNoToken = null;
        sServices.clear();
    }

    /** One multipart form part holding the file. */
    public static MultipartBody.Part getRequestPart(String name, File file) {
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        return MultipartBody.Part.createFormData(name, file.getName(), body);
    }

    private static Retrofit build(boolean withToken) {
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        if (withToken) {
            client.addInterceptor(new TokenInterceptor());
        }
        client.addInterceptor(new ServerInterceptor());
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create(GsonUtil.buildGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    static class TokenInterceptor implements Interceptor {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            String token = SPUtil.getString(SPUtil.TOKEN);
            Request request = chain.request();
            if (!TextUtils.isEmpty(token)) {
                request = request.newBuilder().header(TOKEN_HEADER, "Bearer " + token).build();
            }
            return chain.proceed(request);
        }
    }

    /** Sends every request to the server named by {@value #SERVER_PROPERTY}, when it is set. */
    static class ServerInterceptor implements Interceptor {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String server = System.getProperty(SERVER_PROPERTY);
            if (TextUtils.isEmpty(server)) {
                return chain.proceed(request);
            }
            HttpUrl target = HttpUrl.get(server);
            HttpUrl url = request.url();
            HttpUrl moved = url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
            return chain.proceed(request.newBuilder().url(moved).header(ORIGINAL_HOST_HEADER, url.host()).build());
        }
    }
}
