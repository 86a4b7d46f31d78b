/*
 * Checked exception carrying only a message and no cause.
 */
package com.baidu.poly3.core.error;

public class ErrorException extends Exception {

    public ErrorException(String message) {
        super(message);
    }
}
