/*
 * Groups shared constants; NoProguard has no members and only marks types.
 */
package com.baidu.poly3.constant;

public class Constants {

    /**
     * Marks classes whose names must survive shrinking.
     */
    public interface NoProguard {
    }
}
