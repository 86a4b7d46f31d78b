/*
 * Base for typed answers. onError is optional, and the coded form drops the code and forwards to
 * the plain one.
 */
package com.baidu.poly3.http;

/**
 * Answer of one cashier request, on the main thread.
 */
public abstract class Callback<T> {

    public abstract void onSuccess(T result);

    public void onError(Throwable error, String message) {
    }

    public void onError(Throwable error, int code, String message) {
        onError(error, message);
    }
}
