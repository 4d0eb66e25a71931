/*
 * Holds the last room error set and formats it as message and code. For example, message "Timeout"
 * with code 5 gives "Timeout (5)". With no error set, it gives an empty string.
 */
package com.baijiayun.liveuibase.error;

import androidx.lifecycle.ViewModel;

import com.baijiayun.livecore.context.LPError;

/**
 * The room error that the error pad shows.
 */
public class ErrorFragmentModel extends ViewModel {

    private LPError error;

    public void setError(LPError error) {
        this.error = error;
    }

    public String getMessage() {
        return error == null ? "" : error.getMessage() + " (" + error.getCode() + ")";
    }
}
