/*
 * Single-method callback; OaidUtil calls it synchronously on the caller's thread.
 */
package com.solratec.listener;

/**
 * Receives the device's OAID; "" when the service has none.
 */
public interface IZSOaidListenter {
    void onGetOaid(String oaid);
}
