package com.ixrino.basemediaapp.listeners;

/**
 * Result of a Retrofit call, delivered by RetrofitCallback.
 */
public interface ConnectionListener<T> {
    void onSuccess(T response);

    void onFailure();
}
