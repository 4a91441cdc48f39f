// Stand-in for OkGo's GetRequest (com.lzy.okgo, not served): a GET through the OkHttpClient held by
// OkGo, run off the main thread, retried up to OkGo's mRetryCount times on a failed connection,
// with the callback's results delivered on the main thread.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Request;

/**
 * Unlike OkGo, the callback never gets onStart or onFinish, and the Response handed to onError
 * carries neither the exception nor the raw response; the request also takes no parameters,
 * headers or cache mode.
 */
public class GetRequest<T> {

    public final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    public void execute(final Callback<T> callback) {
        final OkGo okGo = OkGo.OkGoHolder.holder;
        okGo.okHttpClient.dispatcher().executorService().execute(new Runnable() {
            @Override
            public void run() {
                okhttp3.Response raw = null;
                Response<T> result;
                for (int attempt = 0; ; attempt++) {
                    try {
                        raw = okGo.okHttpClient.newCall(new Request.Builder().url(url).get().build()).execute();
                        break;
                    } catch (IOException e) {
                        if (attempt >= okGo.mRetryCount) {
                            deliverError(okGo, callback);
                            return;
                        }
                    }
                }
                try {
                    if (!raw.isSuccessful()) {
                        throw new IOException("HTTP " + raw.code() + " for " + url);
                    }
                    result = Response.success(callback.convertResponse(raw));
                } catch (Throwable e) {
                    deliverError(okGo, callback);
                    return;
                } finally {
                    raw.close();
                }
                final Response<T> success = result;
                okGo.mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(success);
                    }
                });
            }
        });
    }

    private static <T> void deliverError(OkGo okGo, final Callback<T> callback) {
        okGo.mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new Response<T>());
            }
        });
    }
}
