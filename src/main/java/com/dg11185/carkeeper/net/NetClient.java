/*
 * Runs every server call the same way. post() adds the stored token to the form body, send() posts
 * it on an IO thread, and deliver() parses the reply on the main thread and picks onSuccess or
 * onFailure. Transport errors and unreadable replies both reach onFailure with CODE_NETWORK.
 * Server refusals carry the server's own code, message and JSON. The returned Subscription lets a
 * caller unsubscribe so that no callback runs.
 */
package com.dg11185.carkeeper.net;

import com.dg11185.carkeeper.R;
import com.dg11185.carkeeper.prefs.ShopInfo;
import com.dg11185.carkeeper.util.AppUtils;
import com.dg11185.carkeeper.util.UrlParamBuilder;
import com.fenrorio.lib.base.net.callback.DataCallback;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sends a request to the shop's server and hands the reply to a DataCallback on the main thread.
 * Every reply is a JSON object whose "code" is "0" on success; otherwise "msg" says why.
 */
public class NetClient {

    public static final String CODE_OK = "0";
    public static final String CODE_NETWORK = "-1"; // 网络错误, 没有收到回复

    private static final Gson gson = new Gson();

    /**
     * The server's address: the system property carkeeper.server, else the server_url setting.
     */
    public static String baseUrl() {
        // The property is checked on every call, so setting it at run time redirects later
        // requests.
        return System.getProperty("carkeeper.server", AppUtils.getContext().getString(R.string.server_url));
    }

    /**
     * Posts params, with the logged-in shop's token, to path and parses a successful reply as type.
     */
    public static <T> Subscription post(final String path, UrlParamBuilder params, final Type type,
                                        final DataCallback<T> callback) {
        String token = ShopInfo.getInstance().token;
        // The body is built now, on the caller's thread, so the token is the one stored when
        // post() is called, not when the request runs.
        final String body = (token == null ? params : params.add("token", token)).build();
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws IOException {
                // Runs on Schedulers.io() because of subscribeOn; any IOException thrown here ends
                // up in onError below.
                return send(baseUrl() + path, body);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onNext(String reply) {
                        deliver(reply, type, callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure of the request arrives here with no JSON, such as a timeout
                        // or an HTTP error status that makes getInputStream throw.
                        callback.onFailure(CODE_NETWORK, "网络连接失败，请稍后重试", null);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Turns a reply string into one callback. The whole reply, not a field inside it, goes to
     * Gson. Example: {"code":"0","token":"t"} read as ShopInfo fills token, while
     * {"code":"1","msg":"m"} calls onFailure("1", "m", json).
     */
    static <T> void deliver(String reply, Type type, DataCallback<T> callback) {
        JSONObject json;
        try {
            json = new JSONObject(reply);
        } catch (JSONException e) {
            callback.onFailure(CODE_NETWORK, "服务器返回数据有误", null);
            return;
        }
        // optString turns an integer 0 into "0", so both forms count as success. A missing code
        // gives "" and fails.
        String code = json.optString("code");
        if (CODE_OK.equals(code)) {
            T result = gson.fromJson(reply, type);
            callback.onSuccess(result);
        } else {
            callback.onFailure(code, json.optString("msg"), json);
        }
    }

    /**
     * Blocking POST with a 10 s connect timeout and a 20 s read timeout. The body goes out as
     * UTF-8 form data, and the whole reply is read into memory before being decoded as UTF-8.
     */
    private static String send(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = connection.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            reply.write(buffer, 0, n);
        }
        in.close();
        connection.disconnect();
        return reply.toString("UTF-8");
    }
}
