package com.baijiayun.liveuibase;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baijiayun.livecore.context.LPRoomEvents;
import com.baijiayun.liveuibase.base.LiveRoomActivity;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;
import com.dranevia.host.LiveApiHarness;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LiveRoomActivityTest extends LiveApiHarness {

    /** The room screen entered into math01, once the room's answer has come. */
    public static LiveRoomActivity enter() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class)
                .putExtra(LiveRoomActivity.EXTRA_ROOM_CODE, "math01").putExtra(LiveRoomActivity.EXTRA_USER_NAME, "Tom");
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        long deadline = System.currentTimeMillis() + 10000;
        while (!Boolean.TRUE.equals(activity.routerViewModel.getActionNavigateToMain().getValue())) {
            assertTrue("room not entered within 10 s", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return activity;
    }

    private static void push(LPRoomEvents events, String type, String json) {
        events.receive(type, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void roomEventsReachTheRouterAndTheScreen() throws Exception {
        LiveRoomActivity activity = enter();
        RouterViewModel router = activity.routerViewModel;
        LPRoomEvents events = router.getLiveRoom().getRoomEvents();

        push(events, "timer_start", "{\"total\":60,\"isCountDown\":true}");
        assertTrue(router.getShowTimer().getValue().getFirst());
        assertEquals(60, router.getShowTimer().getValue().getSecond().total);
        push(events, "timer_end", "{}");
        assertFalse(router.getShowTimer().getValue().getFirst());

        push(events, "quiz_start", "{\"quiz_id\":\"q1\"}");
        assertSame(RouterViewModel.QuizStatus.START, router.getQuizStatus().getValue().getFirst());
        push(events, "quiz_res", "{\"quiz_id\":\"q1\",\"end_flag\":1}");
        assertSame("the last question's result is not shown", RouterViewModel.QuizStatus.START,
                router.getQuizStatus().getValue().getFirst());
        push(events, "quiz_res", "{\"quiz_id\":\"q1\",\"end_flag\":0}");
        assertSame(RouterViewModel.QuizStatus.RES, router.getQuizStatus().getValue().getFirst());
        push(events, "quiz_solution", "{\"quiz_id\":\"q1\"}");
        assertSame(RouterViewModel.QuizStatus.SOLUTION, router.getQuizStatus().getValue().getFirst());
        push(events, "quiz_end", "{\"quiz_id\":\"q1\"}");
        assertSame(RouterViewModel.QuizStatus.END, router.getQuizStatus().getValue().getFirst());

        push(events, "answer_racer_start", "{\"id\":\"r1\",\"duration\":10}");
        assertEquals("r1", router.getResponderStart().getValue().id);
        assertSame(activity.getToolboxLayer(), activity.getResponderRobButton().getParent());
        push(events, "answer_racer_end", "{\"id\":\"r1\"}");
        assertNull(activity.getResponderRobButton().getParent());

        push(events, "user_in", "{\"user\":{\"id\":\"t1\",\"type\":\"Teacher\",\"name\":\"Ms. Lin\"}}");
        assertEquals(Boolean.TRUE, router.getShowTeacherIn().getValue());
        assertNotNull("the teacher presents", router.getShowPresenterIn().getValue());
        push(events, "user_out", "{\"id\":\"s9\",\"type\":\"Student\"}");
        assertEquals(Boolean.TRUE, router.getShowTeacherIn().getValue());
        push(events, "user_out", "{\"id\":\"t1\",\"type\":\"Teacher\"}");
        assertEquals(Boolean.FALSE, router.getShowTeacherIn().getValue());

        TextView marquee = activity.findViewById(R.id.uibase_room_marquee);
        assertEquals(View.GONE, marquee.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, marquee.getVisibility());
        assertEquals("Algebra I", marquee.getText().toString());

        push(events, "class_start", "{\"countdown\":2}");
        View countdown = activity.findViewById(R.id.uibase_room_countdown);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals(Boolean.TRUE, router.isClassStarted().getValue());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(((TextView) countdown).getText().toString(), View.GONE, countdown.getVisibility());

        push(events, "error", "{\"code\":5,\"message\":\"kicked out\"}");
        assertEquals(5, router.getActionShowError().getValue().getCode());
        TextView message = activity.findViewById(R.id.uibase_room_error_message);
        assertEquals("kicked out (5)", message.getText().toString());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
