// Stand-in for OkGo's Response (com.lzy.okgo, not served): the converted body, none after a failure.
package com.lzy.okgo.model;

public class Response<T> {

    private T body;

    public static <T> Response<T> success(T body) {
        Response<T> response = new Response<>();
        response.body = body;
        return response;
    }

    public T body() {
        return body;
    }
}
