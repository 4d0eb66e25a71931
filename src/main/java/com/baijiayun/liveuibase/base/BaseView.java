package com.baijiayun.liveuibase.base;

/**
 * A view of the room, driven by its presenter.
 */
public interface BaseView<T extends BasePresenter> {
    void setPresenter(T presenter);
}
