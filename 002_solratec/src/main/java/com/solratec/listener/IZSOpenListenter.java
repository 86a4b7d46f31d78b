/*
 * Outcome callback; ZSController.send also uses it for HTTP replies, as IPUtil shows.
 */
package com.solratec.listener;

/**
 * Result of a call that answers with a text on success (login, switch, logout, exit, pay).
 */
public interface IZSOpenListenter {
    void onSuccess(String msg);

    void onFailed(int code);
}
