/*
 * Keeps a growing list of online users, filled one page at a time from the room's online-user view
 * model using the current keyword. loadMore does nothing while a page is pending or after a page
 * came back empty, which marks the end. searchByName resets the keyword, the list and the paging,
 * then loads the first page. unSubscribe drops pending requests; the router must be set before any
 * load.
 */
package com.baijiayun.liveuibase.chat.privatechat;

import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.liveuibase.base.LiveRoomRouterListener;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads the room's online users page by page, all of them or those whose names hold the searched
 * text; the current user is left out when picking whom to address.
 */
public class ChatUsersPresenter implements ChatUsersContract.Presenter {

    private final ChatUsersContract.View view;
    /**
     * When true, users whose id equals the current user's id are left out.
     */
    private final boolean excludeSelf;
    private final List<IUserModel> users = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private LiveRoomRouterListener router;
    private String keyword = "";
    /**
     * Zero-based index of the next page to request, advanced once each page arrives.
     */
    private int nextPage;
    private boolean loading;
    private boolean lastPage;

    public ChatUsersPresenter(ChatUsersContract.View view, boolean excludeSelf) {
        this.view = view;
        this.excludeSelf = excludeSelf;
    }

    @Override
    public void setRouter(LiveRoomRouterListener router) {
        this.router = router;
    }

    @Override
    public LiveRoomRouterListener getRouter() {
        return router;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
        // Clearing disposes pending requests but leaves the container usable for later loads.
        disposables.clear();
    }

    @Override
    public void loadMore() {
        if (loading || lastPage) {
            return;
        }
        loading = true;
        disposables.add(router.getLiveRoom().getOnlineUserVM().requestUsers(keyword, nextPage).subscribe(page -> {
            String self = router.getLiveRoom().getCurrentUser().getUserId();
            for (IUserModel user : page) {
                // Keeps a user unless excluding is on, the current id is known and the ids match;
                // with the current id "7" and a page of ids "7" and "9", only "9" is added.
                if (!excludeSelf || self == null || !self.equals(user.getUserId())) {
                    users.add(user);
                }
            }
            nextPage++;
            // The end is found only by an empty page, so two pages of users take a third request,
            // which returns nothing and stops further loads.
            lastPage = page.isEmpty();
            loading = false;
            view.notifyDataChanged();
        }));
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void searchByName(String name) {
        // Null becomes empty text and surrounding spaces are dropped.
        keyword = name == null ? "" : name.trim();
        users.clear();
        nextPage = 0;
        lastPage = false;
        // Cleared so a request still pending from the previous search cannot block the new first
        // page.
        loading = false;
        loadMore();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public IUserModel getUser(int position) {
        return users.get(position);
    }
}
