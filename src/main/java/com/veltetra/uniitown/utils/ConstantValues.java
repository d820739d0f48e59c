/*
 * Three integer status codes, 1, 2 and 3, shared as named constants.
 */
package com.veltetra.uniitown.utils;

public class ConstantValues {
    public static final int SUCCESS = 1;
    public static final int FAILED = 2;
    public static final int ERROR = 3;
}
