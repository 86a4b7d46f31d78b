/*
 * Callback base for the outcome of a settle upload.
 */
package com.baidu.poly3.settle;

/**
 * Result of a settle upload: 0 on success, 1 on failure.
 */
public abstract class SettleResultListener {

    public abstract void onResult(int resultCode, String message);
}
