// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// what the room's server pushes to everyone in it (class start, timer, quizzes, responder
// rounds, users coming and going, cameras and microphones turned on and off, a web page opened for all, errors): each message is parsed into its model and handed to
// whoever listens.
package com.baijiayun.livecore.context;

import com.baijiayun.livecore.models.LPAnswerRacerEndModel;
import com.baijiayun.livecore.models.LPAnswerRacerStartModel;
import com.baijiayun.livecore.models.LPBJTimerModel;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPUserInModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserInModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class LPRoomEvents {

    private final Gson gson = new Gson();
    private final PublishSubject<Integer> classStart = PublishSubject.create();
    private final PublishSubject<LPBJTimerModel> timerStart = PublishSubject.create();
    private final PublishSubject<Boolean> timerEnd = PublishSubject.create();
    private final PublishSubject<LPError> error = PublishSubject.create();
    private final PublishSubject<LPJsonModel> quizStart = PublishSubject.create();
    private final PublishSubject<LPJsonModel> quizResult = PublishSubject.create();
    private final PublishSubject<LPJsonModel> quizSolution = PublishSubject.create();
    private final PublishSubject<LPJsonModel> quizEnd = PublishSubject.create();
    private final PublishSubject<LPAnswerRacerStartModel> responderStart = PublishSubject.create();
    private final PublishSubject<LPAnswerRacerEndModel> responderEnd = PublishSubject.create();
    private final PublishSubject<IUserInModel> userIn = PublishSubject.create();
    private final PublishSubject<IUserModel> userOut = PublishSubject.create();
    private final PublishSubject<LPMediaModel> mediaPublish = PublishSubject.create();
    private final PublishSubject<String> customWebPage = PublishSubject.create();

    /**
     * A message the room's server pushed: its type and JSON body. A type the room does not know is
     * refused.
     */
    public void receive(String type, String json) {
        JsonObject body = JsonParser.parseString(json).getAsJsonObject();
        switch (type) {
            case "class_start":
                classStart.onNext(body.has("countdown") ? body.get("countdown").getAsInt() : 0);
                break;
            case "timer_start":
                timerStart.onNext(gson.fromJson(body, LPBJTimerModel.class));
                break;
            case "timer_end":
                timerEnd.onNext(true);
                break;
            case "error":
                error.onNext(new LPError(body.get("code").getAsLong(), body.get("message").getAsString()));
                break;
            case "quiz_start":
                quizStart.onNext(json(body));
                break;
            case "quiz_res":
                quizResult.onNext(json(body));
                break;
            case "quiz_solution":
                quizSolution.onNext(json(body));
                break;
            case "quiz_end":
                quizEnd.onNext(json(body));
                break;
            case "answer_racer_start":
                responderStart.onNext(gson.fromJson(body, LPAnswerRacerStartModel.class));
                break;
            case "answer_racer_end":
                responderEnd.onNext(gson.fromJson(body, LPAnswerRacerEndModel.class));
                break;
            case "user_in":
                userIn.onNext(gson.fromJson(body, LPUserInModel.class));
                break;
            case "user_out":
                userOut.onNext(gson.fromJson(body, LPUserModel.class));
                break;
            case "custom_webpage":
                customWebPage.onNext(body.has("url") ? body.get("url").getAsString() : "");
                break;
            case "media_publish":
                mediaPublish.onNext(gson.fromJson(body, LPMediaModel.class));
                break;
            default:
                throw new IllegalArgumentException("unknown room message " + type);
        }
    }

    private static LPJsonModel json(JsonObject body) {
        LPJsonModel model = new LPJsonModel();
        model.data = body;
        return model;
    }

    /** The class started; the seconds its start countdown runs. */
    public Observable<Integer> getObservableOfClassStart() {
        return classStart;
    }

    public Observable<LPBJTimerModel> getObservableOfTimerStart() {
        return timerStart;
    }

    public Observable<Boolean> getObservableOfTimerEnd() {
        return timerEnd;
    }

    public Observable<LPError> getObservableOfError() {
        return error;
    }

    public Observable<LPJsonModel> getObservableOfQuizStart() {
        return quizStart;
    }

    public Observable<LPJsonModel> getObservableOfQuizRes() {
        return quizResult;
    }

    public Observable<LPJsonModel> getObservableOfQuizSolution() {
        return quizSolution;
    }

    public Observable<LPJsonModel> getObservableOfQuizEnd() {
        return quizEnd;
    }

    public Observable<LPAnswerRacerStartModel> getObservableOfAnswerRacerStart() {
        return responderStart;
    }

    public Observable<LPAnswerRacerEndModel> getObservableOfAnswerRacerEnd() {
        return responderEnd;
    }

    public Observable<IUserInModel> getObservableOfUserIn() {
        return userIn;
    }

    public Observable<IUserModel> getObservableOfUserOut() {
        return userOut;
    }

    /** The web page the teacher opened for the room; empty when it was closed. */
    public Observable<String> getObservableOfCustomWebPage() {
        return customWebPage;
    }

    /** A user turned camera or microphone on or off. */
    public Observable<LPMediaModel> getObservableOfMediaPublish() {
        return mediaPublish;
    }
}
