package com.baijiayun.liveuibase.base;

/**
 * What drives a view of the room: it starts and stops following the room.
 */
public interface BasePresenter {
    void subscribe();

    void unSubscribe();
}
