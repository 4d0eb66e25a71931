// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// a room's graphic live: its pages come from the live-class API, and what the room's server
// pushes (settings changed, a post added or deleted) is parsed and handed to whoever listens.
package com.baijiayun.livecore.viewmodel;

import com.baijiayun.livecore.models.graphiclive.LPGraphicLiveConfigModel;
import com.baijiayun.livecore.models.graphiclive.LPGraphicLiveContentModel;
import com.baijiayun.livecore.models.graphiclive.LPGraphicLiveDataModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.network.LPWebServer;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class LiveEEVM {

    private final Gson gson = new Gson();
    private final LPWebServer webServer;
    private final LPEnterRoomNative enterRoom;
    private final PublishSubject<LPGraphicLiveConfigModel> configChange = PublishSubject.create();
    private final PublishSubject<LPGraphicLiveContentModel> newMessage = PublishSubject.create();
    private final PublishSubject<LPGraphicLiveContentModel> deleteMessage = PublishSubject.create();

    public LiveEEVM(LPWebServer webServer, LPEnterRoomNative enterRoom) {
        this.webServer = webServer;
        this.enterRoom = enterRoom;
    }

    /** A page of posts; page 0 asks for the newest page, which answers with its number. */
    public Observable<LPGraphicLiveDataModel> requestGraphicLiveData(int page) {
        return webServer.getGraphicLiveList(String.valueOf(enterRoom.room.roomId), enterRoom.token, page);
    }

    /** The room's graphic live settings, as last set on the room. */
    public LPGraphicLiveConfigModel getGraphicConfig() {
        return enterRoom.room.graphicLiveConfig;
    }

    /**
     * A graphic live message the room's server pushed: "graphic_live_config", "graphic_live_add"
     * or "graphic_live_delete", with its JSON body.
     */
    public void receive(String type, String json) {
        switch (type) {
            case "graphic_live_config":
                configChange.onNext(gson.fromJson(json, LPGraphicLiveConfigModel.class));
                break;
            case "graphic_live_add":
                newMessage.onNext(gson.fromJson(json, LPGraphicLiveContentModel.class));
                break;
            case "graphic_live_delete":
                deleteMessage.onNext(gson.fromJson(json, LPGraphicLiveContentModel.class));
                break;
            default:
                throw new IllegalArgumentException("unknown graphic live message " + type);
        }
    }

    public Observable<LPGraphicLiveConfigModel> getObservableOfGraphicLiveConfigChange() {
        return configChange;
    }

    public Observable<LPGraphicLiveContentModel> getObservableOfGraphicLiveNewMessage() {
        return newMessage;
    }

    public Observable<LPGraphicLiveContentModel> getObservableOfGraphicLiveDeleteMessage() {
        return deleteMessage;
    }
}
