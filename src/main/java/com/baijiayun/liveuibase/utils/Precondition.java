/*
 * Null checks that return the argument, so validation and assignment fit in one expression.
 */
package com.baijiayun.liveuibase.utils;

import androidx.annotation.Nullable;

import java.util.Objects;

public class Precondition {
    public static <T> T checkNotNull(T arg) {
        return Objects.requireNonNull(arg);
    }

    public static <T> T checkNotNull(T arg, @Nullable Object errorMessage) {
        if (arg == null) {
            // String.valueOf turns a null message into the text "null".
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return arg;
    }
}
