package com.ixrino.basemediaapp.listeners;

/**
 * Told when the key and agreements fetch has finished.
 */
public interface NetworkCallCompleteListener {
    void onRequestComplete();
}
