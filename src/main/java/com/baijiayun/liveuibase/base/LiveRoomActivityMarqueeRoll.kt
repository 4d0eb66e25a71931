/*
 * Suspends for displayRollDuration seconds, so 5 becomes a 5000 ms delay, then shows the marquee
 * roll; if the coroutine is cancelled during the delay, the roll is never shown.
 */
package com.baijiayun.liveuibase.base

import com.baijiayun.livecore.models.launch.LPEnterRoomNative
import kotlinx.coroutines.delay

suspend fun LiveRoomActivity.showMarqueeRollAfterDelay(horseLamp: Pair<Boolean, LPEnterRoomNative.LPHorseLamp>) {
    delay(horseLamp.second.displayRollDuration * 1000L)
    showMarqueeRoll(horseLamp.second)
}
