/*
 * Holds constants only; the private constructor keeps the class from being instantiated.
 */
package com.baidu.poly3.util;

/**
 * Statistics parameter names.
 */
public class ParamKeys {
    public static final String PANEL_TYPE = "panelType";
    public static final String CHANNEL = "ch";
    public static final String IS_HALF_PAY = "isHalfPay";

    private ParamKeys() {
    }
}
