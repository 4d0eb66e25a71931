/*
 * Pairs the view and presenter of the online-user picker: the presenter pages and filters users by
 * name and serves them by index, and the view is told when the list or the private-chat target
 * changes.
 */
package com.baijiayun.liveuibase.chat.privatechat;

import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.liveuibase.base.BasePresenter;
import com.baijiayun.liveuibase.base.BaseView;
import com.baijiayun.liveuibase.base.LiveRoomRouterListener;

/**
 * The list of the room's online users to pick from, and what drives it.
 */
public interface ChatUsersContract {

    interface View extends BaseView<Presenter> {
        void notifyDataChanged();

        void showPrivateChatLabel(String chatName);

        void privateChatUserChanged(boolean isEmpty);
    }

    interface Presenter extends BasePresenter {
        void setRouter(LiveRoomRouterListener router);

        LiveRoomRouterListener getRouter();

        /**
         * Fetches the next page; isLoading lets callers skip asking again while a page is pending.
         */
        void loadMore();

        boolean isLoading();

        /**
         * Starts paging over with a new name filter.
         */
        void searchByName(String name);

        int getCount();

        /**
         * Valid positions run from 0 to getCount() minus one.
         */
        IUserModel getUser(int position);
    }
}
