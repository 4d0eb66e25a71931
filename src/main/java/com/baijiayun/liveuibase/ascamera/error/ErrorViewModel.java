package com.baijiayun.liveuibase.ascamera.error;

import androidx.lifecycle.ViewModel;

/**
 * What the error panel shows, and how its main button handles the error.
 */
public class ErrorViewModel extends ViewModel {

    private ErrorFragment.ErrorType handlerWay = ErrorFragment.ErrorType.ERROR_HANDLE_NOTHING;
    private String title = "";
    private String content = "";
    private String positive = "";
    private String negative = "";

    public void setError(ErrorFragment.ErrorType handlerWay, String title, String content, String positive, String negative) {
        this.handlerWay = handlerWay;
        this.title = title;
        this.content = content;
        this.positive = positive;
        this.negative = negative;
    }

    public ErrorFragment.ErrorType getHandlerWay() {
        return handlerWay;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPositive() {
        return positive;
    }

    /** The text of the button that leaves the room; empty when there is none. */
    public String getNegative() {
        return negative;
    }
}
