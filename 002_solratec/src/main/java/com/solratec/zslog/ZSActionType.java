/*
 * ZSLog prints these constants by name, so renaming one changes every log line that carries it.
 */
package com.solratec.zslog;

/**
 * The SDK action a log line or a request belongs to.
 */
public enum ZSActionType {
    initApplication,
    initActivity,
    doLogin,
    doPay,
    doExit,
    reportData,
    getThirdVerifiedInfo
}
