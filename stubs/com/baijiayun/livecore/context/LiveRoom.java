// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// a live room, entered by its code through the live-class API (room/quickenter): the launch
// reports its steps, then the room is built from the answer, and everything in it then works in
// memory (chat, graphic live, speak queue, player lines, toolbox, live sell, slides).
package com.baijiayun.livecore.context;

import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.network.LPWebServer;
import com.baijiayun.livecore.viewmodel.ChatVM;
import com.baijiayun.livecore.viewmodel.LPPlayer;
import com.baijiayun.livecore.viewmodel.LPRecorder;
import com.baijiayun.livecore.viewmodel.LiveEEVM;
import com.baijiayun.livecore.viewmodel.LiveShowVM;
import com.baijiayun.livecore.viewmodel.OnlineUserVM;
import com.baijiayun.livecore.viewmodel.SpeakQueueVM;
import com.baijiayun.livecore.viewmodel.ToolBoxVM;
import com.baijiayun.livecore.viewmodel.ZXYBVM;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import java.util.List;

import io.reactivex.disposables.Disposable;

public class LiveRoom {

    static final int LAUNCH_STEPS = 3;

    /** Reads a room entry's answer: users given as the interface, their type by its number. */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(IUserModel.class, (JsonDeserializer<IUserModel>) (json, type, context) ->
                    context.deserialize(json, LPUserModel.class))
            .registerTypeAdapter(LPConstants.LPUserType.class, (JsonDeserializer<LPConstants.LPUserType>) (json, type, context) -> {
                for (LPConstants.LPUserType userType : LPConstants.LPUserType.values()) {
                    if (userType.getType() == json.getAsInt()) {
                        return userType;
                    }
                }
                return null;
            })
            .create();

    private LPEnterRoomNative enterRoom;
    private ChatVM chatVM;
    private LPPlayer player;
    private SpeakQueueVM speakQueueVM;
    private ToolBoxVM toolBoxVM;
    private LiveShowVM liveShowVM;
    private final LPRecorder recorder = new LPRecorder();
    private Disposable launch;
    private final LPRoomEvents roomEvents = new LPRoomEvents();
    private OnlineUserVM onlineUserVM;
    private LiveEEVM liveEEVM;
    private LPWebServer webServer;

    /** The live-class API client the room was entered through. */
    public LPWebServer getWebServer() {
        return webServer;
    }
    private final ZXYBVM zxybVM = new ZXYBVM();

    /** The room's writing board. */
    public ZXYBVM getZXYBVM() {
        return zxybVM;
    }

    /** The users online in the room. */
    public OnlineUserVM getOnlineUserVM() {
        return onlineUserVM;
    }

    /**
     * Enters the room with this code as userName: step 1 is the request, step 2 the room built
     * from the answer, step 3 the room entered; an answer with an error ends in onLaunchError.
     */
    public LiveRoom launch(LPWebServer webServer, String code, String userName, LPLaunchListener listener) {
        this.webServer = webServer;
        listener.onLaunchSteps(1, LAUNCH_STEPS);
        launch = webServer.quickEnterRoom(code, userName, null, null).subscribe(data -> {
            enter(GSON.fromJson(data, LPEnterRoomNative.class));
            listener.onLaunchSteps(2, LAUNCH_STEPS);
            listener.onLaunchSteps(3, LAUNCH_STEPS);
            listener.onLaunchSuccess(this);
        }, error -> listener.onLaunchError(new LPError(error instanceof LPException
                ? ((LPException) error).getCode() : -1, error.getMessage())));
        return this;
    }

    void enter(LPEnterRoomNative enterRoom) {
        this.enterRoom = enterRoom;
        chatVM = new ChatVM(this, enterRoom.messages, enterRoom.expressions);
        player = new LPPlayer(enterRoom.room.cdnLines);
        speakQueueVM = new SpeakQueueVM(this, enterRoom.room.mixModeOn, enterRoom.room.mixStreamClass, enterRoom.speakers);
        toolBoxVM = new ToolBoxVM(this, enterRoom.commandLottery);
        liveShowVM = new LiveShowVM(enterRoom.productExplain, enterRoom.goods);
        onlineUserVM = new OnlineUserVM(enterRoom.users);
        liveEEVM = new LiveEEVM(webServer, enterRoom);
        speakQueueVM.setPresenter(enterRoom.teacher == null ? null : enterRoom.teacher.getUserId());
        roomEvents.getObservableOfMediaPublish().subscribe(speakQueueVM::receiveMedia);
        roomEvents.getObservableOfClassStart().subscribe(countdown -> enterRoom.room.classStarted = true);
    }

    public void quitRoom() {
        if (launch != null) {
            launch.dispose();
        }
    }

    public LPEnterRoomNative.LPPartnerConfig getPartnerConfig() {
        return enterRoom == null ? null : enterRoom.partnerConfig;
    }

    public LPEnterRoomNative.LPRoomInfo getRoomInfo() {
        return enterRoom.room;
    }

    public LPUserModel getCurrentUser() {
        return enterRoom.user;
    }

    public boolean isTeacher() {
        return getCurrentUser().getType() == LPConstants.LPUserType.Teacher;
    }

    public boolean isTeacherOrAssistant() {
        return isTeacher() || getCurrentUser().getType() == LPConstants.LPUserType.Assistant;
    }

    /**
     * True for a teacher or assistant of a group within the room; such rooms are not entered here.
     */
    public boolean isGroupTeacherOrAssistant() {
        return false;
    }

    /**
     * The slides' page images, in order.
     */
    public List<String> getDocPages() {
        return enterRoom.ppt;
    }

    public List<String> getTextShapes() {
        return enterRoom.textShapes;
    }

    /** The room's graphic live. */
    public LiveEEVM getLiveEEVM() {
        return liveEEVM;
    }

    public ChatVM getChatVM() {
        return chatVM;
    }

    public LPPlayer getPlayer() {
        return player;
    }

    public SpeakQueueVM getSpeakQueueVM() {
        return speakQueueVM;
    }

    public ToolBoxVM getToolBoxVM() {
        return toolBoxVM;
    }

    public LPRecorder getRecorder() {
        return recorder;
    }

    public LiveShowVM getLiveShowVM() {
        return liveShowVM;
    }

    /** The user who presents: the teacher, or a speaker the presenter role was handed to. */
    public IUserModel getPresenterUser() {
        String presenter = speakQueueVM.getPresenter();
        if (presenter == null) {
            return null;
        }
        if (enterRoom.teacher != null && presenter.equals(enterRoom.teacher.getUserId())) {
            return enterRoom.teacher;
        }
        for (IMediaModel media : speakQueueVM.getObservableOfActiveUsers().blockingFirst()) {
            if (presenter.equals(media.getUser().getUserId())) {
                return media.getUser();
            }
        }
        return null;
    }

    /** The room's own name for its teacher, or null for the usual one. */
    public String getCustomizeTeacherLabel() {
        return null;
    }

    /** The room's own name for its assistants, or null for the usual one. */
    public String getCustomizeAssistantLabel() {
        return null;
    }

    /** What the room's server pushes to everyone in it. */
    public LPRoomEvents getRoomEvents() {
        return roomEvents;
    }

    public boolean isClassStarted() {
        return enterRoom.room.classStarted;
    }

    /** The room's running text, or null when it has none. */
    public LPEnterRoomNative.LPHorseLamp getHorseLamp() {
        return enterRoom.horseLamp;
    }

    /**
     * Whether the presenter's video takes the slides' place (while sharing the screen): the
     * stand-in draws neither, so nothing is switched.
     */
    public void requestPPTVideoSwitch(boolean switched) {
    }
}
