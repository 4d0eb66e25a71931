// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// the users online in the room, in memory, asked for page by page, all or by name.
package com.baijiayun.livecore.viewmodel;

import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;

public class OnlineUserVM {

    public static final int PAGE_SIZE = 20;

    private final List<LPUserModel> users = new ArrayList<>();

    public OnlineUserVM(List<LPUserModel> users) {
        this.users.addAll(users);
    }

    /**
     * Page page (from 0) of the users whose names hold the keyword (all users for an empty one);
     * an empty page past the last.
     */
    public Observable<List<IUserModel>> requestUsers(String keyword, int page) {
        String wanted = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
        List<IUserModel> found = new ArrayList<>();
        for (LPUserModel user : users) {
            if (user.getName() != null && user.getName().toLowerCase(Locale.ROOT).contains(wanted)) {
                found.add(user);
            }
        }
        int from = Math.min(page * PAGE_SIZE, found.size());
        return Observable.just(new ArrayList<>(found.subList(from, Math.min(from + PAGE_SIZE, found.size()))));
    }
}
