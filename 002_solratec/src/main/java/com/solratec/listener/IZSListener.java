/*
 * Two-way outcome callback: onSuccess carries nothing, onFailed an integer code.
 */
package com.solratec.listener;

/**
 * Result of a call that answers without data on success (channel init).
 */
public interface IZSListener {
    void onSuccess();

    void onFailed(int code);
}
