/*
 * map returns the live map, so callers add headers by writing into it; a repeated name replaces
 * the value and keeps its place.
 */
package com.baidu.poly3.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request headers, in the order they were added.
 */
public class Headers {
    private final Map<String, String> headers = new LinkedHashMap<>();

    public Map<String, String> map() {
        return headers;
    }
}
