/*
 * Joins an optional message and a throwable's stack trace into one string.
 */
package com.baidu.poly3.core.error;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * One text for a failure: the message, then the throwable's stack trace.
 */
public class ErrorFormatter {
    private final String message;
    private final Throwable throwable;

    public ErrorFormatter(Throwable throwable) {
        this("", throwable);
    }

    public ErrorFormatter(String message, Throwable throwable) {
        this.message = message;
        this.throwable = throwable;
    }

    public String format() {
        StringBuilder text = new StringBuilder();
        // A null or empty message adds nothing. For example, "timeout" with an IOException gives
        // "timeout", a newline, then the trace; both null give "".
        if (message != null && message.length() > 0) {
            text.append(message).append('\n');
        }
        if (throwable != null) {
            StringWriter writer = new StringWriter();
            throwable.printStackTrace(new PrintWriter(writer));
            text.append(writer);
        }
        return text.toString();
    }
}
