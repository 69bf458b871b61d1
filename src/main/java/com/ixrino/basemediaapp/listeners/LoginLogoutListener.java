/*
 * Callbacks for a completed login, and for a logout that succeeds or fails.
 */
package com.ixrino.basemediaapp.listeners;

public interface LoginLogoutListener {
    void onSuccessfulLogin();

    void onSuccessfulLogout();

    void onUnSuccessfulLogout();
}
