/*
 * Holds the outcome of one OkHttp request: success fills data, call and response, while error
 * fills only call and response.
 */
package net.elrarix;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 结果类统一描述一个带结果返回的请求
 *
 * */
public final class CallResult<T> {
    /** 请求的返回值 */
    public T data;
    /** 执行的请求 */
    public Call call;
    /** 处理的响应 */
    public Response response;

    public static<T> CallResult<T> success(boolean status, T data, Call call, Response response) {
        CallResult<T> result = new CallResult<>();
        result.data     = data;
        result.call     = call;
        result.response = response;
        return result;
    }

    /**
     * data keeps its default null in an error result.
     */
    public static<T> CallResult<T> error(boolean status, Call call, Response response, Throwable info) {
        CallResult<T> result = new CallResult<>();
        result.call     = call;
        result.response = response;
        return result;
    }
}
