/*
 * Connects the room's event streams to the shared router view model. subscribe reads the room from
 * routerViewModel, so setLiveRoom must have run before subscribe is called. Each stream is moved
 * to the Android main thread and handed to an observer built around the router view model, so
 * every observer runs on the thread that owns the views.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.liveuibase.base.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The room screen's view model: it forwards the room's events, on the main thread, into the
 * router view model that the screen's parts observe.
 */
class LiveRoomViewModel(private val routerViewModel: RouterViewModel) : BaseViewModel() {

    override fun subscribe() {
        // getLiveRoom returns null until setLiveRoom is called, and reading roomEvents from it
        // before then throws.
        val events = routerViewModel.liveRoom.roomEvents
        val main = AndroidSchedulers.mainThread()
        events.observableOfTimerStart.observeOn(main).subscribe(timerObserver(routerViewModel))
        events.observableOfTimerEnd.observeOn(main).subscribe(booleanObserver(routerViewModel))
        events.observableOfError.observeOn(main).subscribe(errorObserver(routerViewModel))
        events.observableOfQuizStart.observeOn(main).subscribe(quizStartObserver(routerViewModel))
        events.observableOfQuizRes.observeOn(main).subscribe(quizResultObserver(routerViewModel))
        events.observableOfQuizSolution.observeOn(main).subscribe(quizSolutionObserver(routerViewModel))
        events.observableOfQuizEnd.observeOn(main).subscribe(quizEndObserver(routerViewModel))
        events.observableOfAnswerRacerStart.observeOn(main).subscribe(responderStartObserver(routerViewModel))
        events.observableOfAnswerRacerEnd.observeOn(main).subscribe(responderEndObserver(routerViewModel))
        events.observableOfUserIn.observeOn(main).subscribe(userInObserver(routerViewModel))
        // Only departures of teachers reach the observer. The filter runs before observeOn, so
        // other users' departures are dropped on the emitting thread and never cost main-thread
        // work.
        events.observableOfUserOut.filter { it.type == LPConstants.LPUserType.Teacher }
            .observeOn(main).subscribe(userModelObserver(routerViewModel))
    }
}
