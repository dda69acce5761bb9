package com.galvovex.fendou.digital.callback;

/**
 * Answer of an asynchronous request.
 */
public interface CommCallback<T> {
    void onStart();

    void onSuccess(T t);

    void onFailure(String error);
}
