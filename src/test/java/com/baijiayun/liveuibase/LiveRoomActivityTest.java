/*
 * Robolectric tests that drive LiveRoomActivity from an intent carrying a room code and the user
 * name "Tom" through to assertions on RouterViewModel values, views, dialogs, fragments, toasts
 * and server requests. Most tests call enter, which idles the main looper until the router signals
 * navigation to the main screen. They then inject room events with push or click views, and idle
 * the main looper before each assertion so that posted work has run. Two tests swap RxJava's
 * computation scheduler for a TestScheduler so timed work moves only when advanced by hand, and
 * they reset RxJavaPlugins in finally so later tests get the real schedulers. Small helpers bind
 * RecyclerView holders directly, measure views at a fixed size, compute on-screen rectangles and
 * dispatch synthetic taps.
 */
package com.baijiayun.liveuibase;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPRoomEvents;
import com.baijiayun.livecore.models.LPAnswerRankModel;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;
import com.baijiayun.livecore.viewmodel.LiveEEVM;
import com.baijiayun.livecore.viewmodel.ZXYBVM;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.liveuibase.base.LiveRoomActivity;
import com.baijiayun.liveuibase.chat.ChooseAtUserDialog;
import com.baijiayun.liveuibase.chat.messagesend.MessageSendFragment;
import com.baijiayun.liveuibase.databinding.BjyBaseFragmentGraphicLiveBinding;
import com.baijiayun.liveuibase.graphiclive.GraphicLiveFragment;
import com.baijiayun.liveuibase.toolbox.custom_webpage.CustomWebPageDialogFragment;
import com.baijiayun.liveuibase.toolbox.screenshare.ScreenShareHelper;
import com.baijiayun.liveuibase.toolbox.answerer.ranking.RankingAdapter;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;
import com.baijiayun.liveuibase.widgets.PictureWatcherFragment;
import com.baijiayun.liveuibase.widgets.dialog.BluetoothDeviceDialog;
import com.baijiayun.liveuibase.widgets.dialog.CDNSwitchDialog;
import com.dranevia.host.LiveApiHarness;
import com.zxyb.zxybbaselib.ble.entity.BleDevice;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server field used by the chat report test is not declared here, so it comes from
 * LiveApiHarness; its recorded requests carry a path and a body.
 */
public class LiveRoomActivityTest extends LiveApiHarness {

    /** The room screen entered into math01, once the room's answer has come. */
    public static LiveRoomActivity enter(String code) throws InterruptedException {
        // The user name "Tom" is fixed here, and later assertions depend on it, such as "Tom won
        // Tea cup" and "Tom: buy now".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class)
                .putExtra(LiveRoomActivity.EXTRA_ROOM_CODE, code).putExtra(LiveRoomActivity.EXTRA_USER_NAME, "Tom");
        // setup() takes the activity through create, start and resume, but entering the room
        // finishes later, so the loop below polls for it.
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        // The deadline is wall-clock time, not looper time, so a room that never answers fails
        // after 10 s instead of hanging the run.
        long deadline = System.currentTimeMillis() + 10000;
        // Boolean.TRUE.equals also covers a LiveData that has not been set yet and returns null,
        // which keeps the loop waiting instead of throwing.
        while (!Boolean.TRUE.equals(activity.routerViewModel.getActionNavigateToMain().getValue())) {
            TextView error = activity.findViewById(R.id.uibase_room_error_message);
            // If the error pad is on screen when time runs out, its text is added to the failure
            // message, so a rejected room code shows the room's own reason.
            assertTrue("room not entered within 10 s" + (error == null ? "" : ": " + error.getText()),
                    System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives threads other than the main looper time to deliver the room's
            // response between idles.
            Thread.sleep(5);
        }
        return activity;
    }

    /**
     * Delivers one event type and its JSON body to the room's event source, then idles so that
     * observers posting to the main thread have updated the screen before the caller asserts.
     */
    private static void push(LPRoomEvents events, String type, String json) {
        events.receive(type, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void roomEventsReachTheRouterAndTheScreen() throws Exception {
        LiveRoomActivity activity = enter("math01");
        RouterViewModel router = activity.routerViewModel;
        LPRoomEvents events = router.getLiveRoom().getRoomEvents();

        // A timer_start with total 60 should make showTimer a pair of true and a model whose total
        // is 60; timer_end should flip only the first element to false.
        push(events, "timer_start", "{\"total\":60,\"isCountDown\":true}");
        assertTrue(router.getShowTimer().getValue().getFirst());
        assertEquals(60, router.getShowTimer().getValue().getSecond().total);
        push(events, "timer_end", "{}");
        assertFalse(router.getShowTimer().getValue().getFirst());

        push(events, "quiz_start", "{\"quiz_id\":\"q1\"}");
        assertSame(RouterViewModel.QuizStatus.START, router.getQuizStatus().getValue().getFirst());
        // The quiz runs START, then a result with end_flag 1, which must leave the status at
        // START, then end_flag 0, which moves it to RES, then SOLUTION, then END.
        push(events, "quiz_res", "{\"quiz_id\":\"q1\",\"end_flag\":1}");
        assertSame("the last question's result is not shown", RouterViewModel.QuizStatus.START,
                router.getQuizStatus().getValue().getFirst());
        push(events, "quiz_res", "{\"quiz_id\":\"q1\",\"end_flag\":0}");
        assertSame(RouterViewModel.QuizStatus.RES, router.getQuizStatus().getValue().getFirst());
        push(events, "quiz_solution", "{\"quiz_id\":\"q1\"}");
        assertSame(RouterViewModel.QuizStatus.SOLUTION, router.getQuizStatus().getValue().getFirst());
        push(events, "quiz_end", "{\"quiz_id\":\"q1\"}");
        assertSame(RouterViewModel.QuizStatus.END, router.getQuizStatus().getValue().getFirst());
        // Each pass starts the quiz q2 again, so RES is reached from START and not carried over
        // from the pass before. The three literals are JSON null, an empty string and an empty
        // array.
        for (String none : new String[]{"null", "\"\"", "[]"}) { // no solution attached: the result shows
            push(events, "quiz_start", "{\"quiz_id\":\"q2\"}");
            push(events, "quiz_res", "{\"quiz_id\":\"q2\",\"end_flag\":0,\"solution\":" + none + "}");
            // The tested literal is the failure message, so a failing pass names which empty form
            // broke it.
            assertSame(none, RouterViewModel.QuizStatus.RES, router.getQuizStatus().getValue().getFirst());
        }

        // Starting the answer racer should attach the rob button to the toolbox layer, and ending
        // it should detach the button, which leaves its parent null.
        push(events, "answer_racer_start", "{\"id\":\"r1\",\"duration\":10}");
        assertEquals("r1", router.getResponderStart().getValue().id);
        assertSame(activity.getToolboxLayer(), activity.getResponderRobButton().getParent());
        push(events, "answer_racer_end", "{\"id\":\"r1\"}");
        assertNull(activity.getResponderRobButton().getParent());

        push(events, "user_in", "{\"user\":{\"id\":\"t1\",\"type\":\"Teacher\",\"name\":\"Ms. Lin\"}}");
        assertEquals(Boolean.TRUE, router.getShowTeacherIn().getValue());
        assertNotNull("the teacher presents", router.getShowPresenterIn().getValue());
        // A student leaving must not clear the teacher flag; only the teacher t1 leaving turns it
        // FALSE.
        push(events, "user_out", "{\"id\":\"s9\",\"type\":\"Student\"}");
        assertEquals(Boolean.TRUE, router.getShowTeacherIn().getValue());
        push(events, "user_out", "{\"id\":\"t1\",\"type\":\"Teacher\"}");
        assertEquals(Boolean.FALSE, router.getShowTeacherIn().getValue());

        TextView marquee = activity.findViewById(R.id.uibase_room_marquee);
        assertEquals(View.GONE, marquee.getVisibility());
        // idleFor moves the looper clock 5 s ahead, which runs delayed posts. The marquee is
        // expected to appear only after that delay, showing the room's text "Algebra I".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, marquee.getVisibility());
        assertEquals("Algebra I", marquee.getText().toString());

        // A countdown of 2 shows the countdown view and marks the class as started. Idling 3 s,
        // one more than the countdown, must hide it, and a failure message shows the text the
        // countdown was left on.
        push(events, "class_start", "{\"countdown\":2}");
        View countdown = activity.findViewById(R.id.uibase_room_countdown);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals(Boolean.TRUE, router.isClassStarted().getValue());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(((TextView) countdown).getText().toString(), View.GONE, countdown.getVisibility());

        // Error code 5 should reach the router and show the error pad with the event's message as
        // its title.
        push(events, "error", "{\"code\":5,\"message\":\"kicked out\"}");
        assertEquals(5, router.getActionShowError().getValue().getCode());
        assertEquals("kicked out", ((TextView) activity.findViewById(R.id.base_error_title_tv)).getText().toString());

        // Back on the entered room finishes the activity, which isFinishing reports at once.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cdnDialogSwitchesTheLine() throws Exception {
        // The room show03 is used here; the line dialog is looked up by the tag it is shown under,
        // the simple name of its class.
        LiveRoomActivity activity = enter("show03");
        activity.findViewById(R.id.uibase_room_cdn_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String tag = CDNSwitchDialog.class.getSimpleName();
        RadioGroup lines = ((CDNSwitchDialog) activity.getSupportFragmentManager().findFragmentByTag(tag))
                .requireView().findViewById(R.id.radio_group);
        // The room offers two lines, and the first one is checked when the dialog opens.
        assertEquals(2, lines.getChildCount());
        assertEquals("线路1（主）", ((RadioButton) lines.getChildAt(0)).getText().toString());
        assertEquals("线路2（备）", ((RadioButton) lines.getChildAt(1)).getText().toString());
        assertTrue(((RadioButton) lines.getChildAt(0)).isChecked());
        // Choosing the second child should set the player's mix-stream CDN index to 1, show the
        // success toast and dismiss the dialog.
        lines.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.routerViewModel.getLiveRoom().getPlayer().getCdnIndexOfMixStream());
        assertEquals("线路切换成功", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(tag));
    }

    @Test
    public void screenShareStopIsConfirmedAndTheLotteryEndsInItsResult() throws Exception {
        TestScheduler timers = new TestScheduler();
        // The handler is installed before the room is entered, so every lookup of the computation
        // scheduler during this test returns the TestScheduler and its timers fire only through
        // advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> timers);
        try {
            LiveRoomActivity activity = enter("show03");
            RouterViewModel router = activity.routerViewModel;
            ScreenShareHelper share = activity.getScreenShareHelper();
            share.startScreenCapture();
            // Stopping asks for confirmation first: sharing stays on until the positive button is
            // clicked, and it then turns off, closes the dialog and sets attach-local-video to
            // FALSE.
            share.requestStop();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(share.isSharing());
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(share.isSharing());
            assertFalse(confirm.isShowing());
            assertEquals(Boolean.FALSE, router.getActionAttachLocalVideo().getValue());

            // The lottery command names the current user's number, and the activity should show
            // the lottery animation fragment.
            router.getLiveRoom().getToolBoxVM().requestCommandLottery(router.getLiveRoom().getCurrentUser().getNumber());
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(activity.getLotteryAnimFragment());
            // The order matters here: 500 ms of looper time lets main-thread animation steps run,
            // 3 s on the Rx clock fires the timed work, and 400 ms more runs what that work posts
            // back. The result dialog then shows and the animation fragment is gone.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            timers.advanceTimeBy(3, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            Dialog result = ShadowDialog.getLatestDialog();
            assertTrue(result.isShowing());
            // The message is read from the platform's android.R.id.message view in the latest
            // dialog.
            assertEquals("Tom won Tea cup", ((TextView) result.findViewById(android.R.id.message)).getText().toString());
            assertNull(activity.getLotteryAnimFragment());
        } finally {
            // reset() puts back the default computation scheduler handler and clears any error
            // handler, so later tests are not affected.
            RxJavaPlugins.reset();
        }
    }

    /** The lottery taken off the screen while its egg still falls starts no countdown. */
    @Test
    public void aLotteryRemovedWhileTheEggFallsCountsNoFurther() throws Exception {
        TestScheduler timers = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> timers);
        List<Throwable> errors = new ArrayList<>();
        // Errors RxJava cannot deliver to a subscriber go to this handler instead of being thrown,
        // so the test can assert that none occurred.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            LiveRoomActivity activity = enter("show03");
            RouterViewModel router = activity.routerViewModel;
            // With the choreographer paused, frame callbacks don't run, so the lottery's animation
            // never gets past its first stage.
            ShadowChoreographer.setPaused(true); // no frames pass: the egg still falls
            router.getLiveRoom().getToolBoxVM().requestCommandLottery(router.getLiveRoom().getCurrentUser().getNumber());
            shadowOf(Looper.getMainLooper()).idle();
            // The fragment is removed before any timer moves; executePendingTransactions makes the
            // removal happen now instead of on a later idle.
            activity.removeFragment(activity.getLotteryAnimFragment());
            activity.getSupportFragmentManager().executePendingTransactions();
            // The Rx clock then moves 3 s and the looper 400 ms. If anything still scheduled acted
            // on the removed fragment, its error would land in errors.
            timers.advanceTimeBy(3, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            // The list is used as the failure message, so any error caught is printed.
            assertTrue(errors.toString(), errors.isEmpty());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void graphicLivePagesPushesOrderLayoutAndPictures() throws Exception {
        LiveRoomActivity activity = enter("math01");
        GraphicLiveFragment fragment = (GraphicLiveFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.uibase_room_graphic_live_container);
        // All views below are reached through the fragment's view binding. The fragment is found
        // in the graphic live container.
        BjyBaseFragmentGraphicLiveBinding binding = fragment.getBinding();
        RecyclerView posts = binding.graphicContentRecycler;
        // The first load brings a single post, and the newest post is at the top.
        awaitItems(posts, 1); // the newest page first
        assertEquals("Homework: page 12", itemText(posts, 0, R.id.item_publish_content));
        assertEquals("Ms. Lin", itemText(posts, 0, R.id.item_publisher_name));

        // autoLoadMore returning true means a load was started. The older page should grow the
        // list to 3 and keep the newest post at index 0, with "Class starts at 19:00" at the
        // bottom.
        assertTrue(binding.smartRefreshLayout.autoLoadMore()); // the page before it
        awaitItems(posts, 3);
        assertEquals("Homework: page 12", itemText(posts, 0, R.id.item_publish_content));
        assertEquals("Class starts at 19:00", itemText(posts, 2, R.id.item_publish_content));
        // A second load more after 2 s of looper time should find nothing older and report it with
        // the toast checked below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(binding.smartRefreshLayout.autoLoadMore());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("无法加载更多", ShadowToast.getTextOfLatestToast());

        LiveEEVM graphicLive = activity.routerViewModel.getLiveRoom().getLiveEEVM();
        // A graphic_live_add event arrives through LiveEEVM rather than the room's event source,
        // and the new post goes to index 0 while the order is newest first.
        graphicLive.receive("graphic_live_add", "{\"graphic_id\":\"gl4\",\"content\":\"Quiz at 19:30\","
                + "\"create_time\":\"2026-12-16 19:20:00\",\"image_urls\":[\"files/gl4-1.png\"]}");
        awaitItems(posts, 4);
        assertEquals("Quiz at 19:30", itemText(posts, 0, R.id.item_publish_content));
        // Deleting gl1 takes the list back to 3, and "Slides are up" is then last.
        graphicLive.receive("graphic_live_delete", "{\"graphic_id\":\"gl1\"}");
        awaitItems(posts, 3);
        assertEquals("Slides are up", itemText(posts, 2, R.id.item_publish_content));
        graphicLive.getGraphicConfig().hostNickname = null; // no host name: the rows say "Host"
        graphicLive.receive("graphic_live_delete", "{\"graphic_id\":\"gl9\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // itemText binds a fresh holder, so it reads the name from the config as it is now; with
        // hostNickname null the row falls back to "Host".
        assertEquals("Host", itemText(posts, 0, R.id.item_publisher_name));

        // Toggling the order reverses the list: "Slides are up" moves to index 0 and "Quiz at
        // 19:30" to index 2.
        binding.sequenceIv.performClick(); // oldest first
        assertEquals("Oldest first", binding.sequenceTv.getText().toString());
        assertEquals("Slides are up", itemText(posts, 0, R.id.item_publish_content));
        assertEquals("Quiz at 19:30", itemText(posts, 2, R.id.item_publish_content));

        binding.placeIv.performClick(); // every picture in a grid, still oldest first
        assertEquals("Pictures", binding.placeTv.getText().toString());
        // In picture mode each cell is one picture, so the count of 4 counts images, not posts.
        awaitItems(posts, 4);
        RecyclerView.ViewHolder cell = holder(posts, 2);
        // Clicking the cell at 2 opens the picture viewer at position 2 over all 4 URLs, the third
        // of which is "files/gl3-1.png".
        cell.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PictureWatcherFragment viewer = (PictureWatcherFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PictureWatcherFragment.class.getSimpleName());
        assertEquals(2, viewer.getPosition());
        assertEquals("files/gl3-1.png", viewer.getUrls().get(2));
        assertEquals(4, viewer.getUrls().size());
    }

    /**
     * Polls until the list has an adapter whose count equals count exactly, moving looper time 100
     * ms a round. A list that grows past count also waits until the 10 s deadline fails.
     */
    private static void awaitItems(RecyclerView list, int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (list.getAdapter() == null || list.getAdapter().getItemCount() != count) {
            assertTrue("no " + count + " items within 10 s", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    /**
     * Creates and binds a holder for one position outside the RecyclerView's own layout, so a row
     * can be read whether or not it is laid out or on screen. The cast is unchecked because
     * getAdapter returns a wildcard-typed adapter.
     */
    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /**
     * The view with the given id in the bound row must be a TextView; a view of another type makes
     * the cast fail.
     */
    private static String itemText(RecyclerView list, int position, int id) {
        return ((TextView) holder(list, position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * The rectangle is in screen coordinates, and its width and height come from the view's last
     * layout.
     */
    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static String text(LiveRoomActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void errorPanelButtonsFollowTheKindOfError() throws Exception {
        LiveRoomActivity activity = enter("math01");
        RouterViewModel router = activity.routerViewModel;
        // The room object is kept only so that it can be compared by identity once the room has
        // been entered again.
        Object firstRoom = router.getLiveRoom();
        push(router.getLiveRoom().getRoomEvents(), "error", "{\"code\":-1,\"message\":\"socket closed\"}");
        // Code -1 gives the "Connection lost" title, puts the event message in the content and
        // shows the negative button.
        assertEquals("Connection lost", text(activity, R.id.base_error_title_tv));
        assertEquals("socket closed", text(activity, R.id.base_error_content_tv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.base_error_negative_tv).getVisibility());
        // The positive button on this error closes the pad and enters the room again, which
        // replaces the router's live room with a new instance.
        activity.findViewById(R.id.base_error_positive_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.base_error_title_tv));
        assertTrue("entered again", router.getLiveRoom() != firstRoom);

        // A second activity is entered from scratch, so the later cases start with no error pad on
        // screen.
        LiveRoomActivity again = enter("math01");
        push(again.routerViewModel.getLiveRoom().getRoomEvents(), "error", "{\"code\":7,\"message\":\"slides failed\"}");
        // Code 7 hides the negative button, and the positive button only closes the pad, leaving
        // the activity running.
        assertEquals(View.GONE, again.findViewById(R.id.base_error_negative_tv).getVisibility());
        again.findViewById(R.id.base_error_positive_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(again.findViewById(R.id.base_error_title_tv));
        assertFalse(again.isFinishing());
        // Code -3 shows the removed-from-room title, and its positive button finishes the
        // activity.
        push(again.routerViewModel.getLiveRoom().getRoomEvents(), "error", "{\"code\":-3,\"message\":\"removed\"}");
        assertEquals("You were removed from the room", text(again, R.id.base_error_title_tv));
        again.findViewById(R.id.base_error_positive_tv).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void anUnknownCodeShowsTheErrorPad() throws Exception {
        // enter cannot be used here, because an unknown room code never sets the navigation flag;
        // the loop waits for the error pad to appear instead.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class)
                .putExtra(LiveRoomActivity.EXTRA_ROOM_CODE, "nope").putExtra(LiveRoomActivity.EXTRA_USER_NAME, "Tom");
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        long deadline = System.currentTimeMillis() + 10000;
        while (activity.findViewById(R.id.uibase_room_error_message) == null) {
            assertTrue("no error pad within 10 s", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Only a non-empty message is required, since the text comes from the room's reply.
        assertTrue(text(activity, R.id.uibase_room_error_message).length() > 0);
        activity.findViewById(R.id.uibase_room_error_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Measures the view at exactly 480 by 800 and lays it out at the origin. This gives a
     * RecyclerView the size it needs to create holders, which findViewHolderForAdapterPosition
     * needs to return them.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    @Test
    public void atAUserPagesSearchesAndPicks() throws Exception {
        LiveRoomActivity activity = enter("math01");
        // The say button opens MessageSendFragment, and its at button opens ChooseAtUserDialog;
        // both are found by the tags their simple class names give.
        activity.findViewById(R.id.uibase_room_say_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MessageSendFragment input = (MessageSendFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MessageSendFragment.class.getSimpleName());
        input.getContentView().findViewById(R.id.uibase_room_message_at).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ChooseAtUserDialog sheet = (ChooseAtUserDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(ChooseAtUserDialog.class.getSimpleName());
        RecyclerView users = sheet.getContentView().findViewById(R.id.recycler_view);
        assertEquals("the first page", 20, users.getAdapter().getItemCount());
        // Scrolling to position 19, the last row of the first page of 20, with 3 s of looper time,
        // should load the next page and raise the count to 25.
        users.smoothScrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("the next page at the end", 25, users.getAdapter().getItemCount());

        EditText search = sheet.getContentView().findViewById(R.id.user_search_et);
        search.setText("student 2");
        // The search runs on the IME search action, not on each edit; "student 2" is expected to
        // match 6 users.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(6, users.getAdapter().getItemCount());
        // The list is laid out first so that the holder at position 0 exists and can be clicked.
        layout(users);
        users.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ChooseAtUserDialog.class.getSimpleName()));
        // Picking "Student 20" closes the sheet and puts "@Student 20 " into the input, including
        // the trailing space.
        assertEquals("@Student 20 ", ((EditText) input.getContentView().findViewById(R.id.uibase_room_message_input))
                .getText().toString());
        int messages = activity.routerViewModel.getLiveRoom().getChatVM().getMessageCount();
        // Sending is checked by comparing the chat view model's message count before and after the
        // click, so that messages already present don't matter.
        input.getContentView().findViewById(R.id.uibase_room_message_send).performClick();
        assertEquals(messages + 1, activity.routerViewModel.getLiveRoom().getChatVM().getMessageCount());
    }

    private static int icon(ImageView view) {
        // Reads the resource id the ImageView's drawable was created from, so icon states can be
        // compared by drawable resource.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void writingBoardStatesDriveTheIconAndDialogs() throws Exception {
        LiveRoomActivity activity = enter("math01");
        ZXYBVM board = activity.routerViewModel.getLiveRoom().getZXYBVM();
        ImageView icon = activity.findViewById(R.id.uibase_room_writing_board);
        // With nothing connected, the icon starts in the Bluetooth disconnected state.
        assertEquals(R.drawable.uibase_room_ic_zxyb_ble_disconnect, icon(icon));

        // The location and Bluetooth permissions are granted before the click, so the click can go
        // on to list devices.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // The device "Board A" is marked in range before the click, so the list that opens holds
        // it.
        board.setInRange(new BleDevice("AA:01", "Board A"), true);
        icon.performClick();
        long deadline = System.currentTimeMillis() + 10000;
        BluetoothDeviceDialog devices;
        // The device dialog is found by the literal tag "BluetoothDeviceDialog". The loop sleeps
        // 20 ms per round and fails after 10 s.
        while ((devices = (BluetoothDeviceDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("BluetoothDeviceDialog")) == null) {
            assertTrue("no device list within 10 s", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle after the dialog appears lets its list get its items before item 0 is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((AlertDialog) devices.getDialog()).getListView();
        assertEquals("Board A", list.getAdapter().getItem(0));
        // Picking item 0 connects the board: the icon switches to the Bluetooth connected drawable
        // and the connected toast shows.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.uibase_room_ic_zxyb_ble_connect, icon(icon));
        assertEquals("Writing board connected", ShadowToast.getTextOfLatestToast());

        // Switching the connect type to USB sets the icon to the USB disconnected drawable. A
        // click then connects, and a second click asks before disconnecting.
        board.setConnectType(LPConstants.ZXYBConnectType.TYPE_USB);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.uibase_room_ic_zxyb_usb_disconnect, icon(icon));
        icon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.uibase_room_ic_zxyb_usb_connect, icon(icon));
        icon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Disconnect the USB writing board?", ((TextView) confirm.findViewById(
                androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Confirming brings back the USB disconnected icon and leaves the board's status at
        // CONNECT_STATUS_UNKOWN.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the USB board's disconnected icon", R.drawable.uibase_room_ic_zxyb_usb_disconnect, icon(icon));
        assertSame(LPConstants.ZXYBConnectStatus.CONNECT_STATUS_UNKOWN, board.getConnectStatus());
    }

    @Test
    public void pipFloatsTheVideoOnPauseAndPutsItBackOnResume() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class)
                .putExtra(LiveRoomActivity.EXTRA_ROOM_CODE, "math01").putExtra(LiveRoomActivity.EXTRA_USER_NAME, "Tom");
        // The controller is kept because the test drives pause and resume itself. Entry is awaited
        // by the main video view appearing rather than by the navigation flag.
        ActivityController<LiveRoomActivity> controller = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        LiveRoomActivity activity = controller.get();
        long deadline = System.currentTimeMillis() + 10000;
        while (activity.getMainVideoView() == null) {
            assertTrue("room not entered within 10 s", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        push(activity.routerViewModel.getLiveRoom().getRoomEvents(), "media_publish", TEACHER_VIDEO_ON);
        View video = activity.getMainVideoView();
        View main = activity.findViewById(R.id.videoContainer);
        // Once the teacher publishes video, the main video view sits in the videoContainer.
        assertSame(main, video.getParent());

        // Without overlay permission, pausing asks for it and leaves the video where it is. The
        // positive button starts the system's manage-overlay-permission screen.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("the overlay permission is asked for", ask.isShowing());
        assertSame(main, video.getParent());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        controller.resume();

        // Once overlays are allowed, pausing moves the video into the floating video_container and
        // marks the router as in picture-in-picture, with the stream id the test expects.
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.routerViewModel.isInPiP());
        assertEquals(R.id.video_container, ((View) video.getParent()).getId());
        assertEquals("-1", ((LPVideoView) video).getStreamId());
        // Resuming clears picture-in-picture and puts the video back in the main container.
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.routerViewModel.isInPiP());
        assertSame(main, video.getParent());
    }

    /**
     * The teacher t1 publishes with both video and audio on; the camera-off case is made from this
     * string by replacing the video_on value.
     */
    private static final String TEACHER_VIDEO_ON =
            "{\"user\":{\"id\":\"t1\",\"name\":\"Ms. Lin\",\"type\":\"Teacher\"},\"video_on\":true,\"audio_on\":true}";

    @Test
    public void padMainVideoShowsTheTeacherOrWhyNot() throws Exception {
        LiveRoomActivity activity = enter("math01");
        LPRoomEvents events = activity.routerViewModel.getLiveRoom().getRoomEvents();
        ViewGroup video = activity.findViewById(R.id.videoContainer);
        // Before any video is published, the container is empty and the placeholder shows the
        // camera-off text and the teacher's name with the role.
        assertEquals(0, video.getChildCount());
        assertEquals("The camera is off", text(activity, R.id.item_status_placeholder_tv));
        assertEquals("Ms. Lin(Teacher)", text(activity, R.id.item_local_speaker_name));
        // wholly on screen, beside the graphic live and the chat rather than under them
        Rect screen = onScreen(activity.getWindow().getDecorView());
        // Each of the placeholder text and the name must lie wholly within the decor view's
        // rectangle and overlap neither the graphic live container nor the chat container.
        // Rect.intersects does not count rectangles that only share an edge as overlapping.
        for (int shown : new int[]{R.id.item_status_placeholder_tv, R.id.item_local_speaker_name}) {
            Rect placeholder = onScreen(activity.findViewById(shown));
            assertTrue(screen.contains(placeholder));
            assertFalse(Rect.intersects(placeholder, onScreen(activity.findViewById(R.id.uibase_room_graphic_live_container))));
            assertFalse(Rect.intersects(placeholder, onScreen(activity.findViewById(R.id.uibase_room_chat_container))));
        }

        push(events, "media_publish", TEACHER_VIDEO_ON);
        // Publishing video adds the main video view as the container's first child, with the
        // stream id t1.
        assertSame(activity.getMainVideoView(), video.getChildAt(0));
        assertEquals("t1", activity.getMainVideoView().getStreamId());

        // Publishing again with video_on false empties the container and brings back the
        // camera-off placeholder.
        push(events, "media_publish", TEACHER_VIDEO_ON.replace("\"video_on\":true", "\"video_on\":false"));
        assertEquals(0, video.getChildCount());
        assertEquals("The camera is off", text(activity, R.id.item_status_placeholder_tv));

        // When the teacher leaves, the placeholder says so and the name is cleared. When the
        // teacher comes back in, the placeholder returns to camera off.
        push(events, "user_out", "{\"id\":\"t1\",\"type\":\"Teacher\"}");
        assertEquals("The teacher has left", text(activity, R.id.item_status_placeholder_tv));
        assertEquals("", text(activity, R.id.item_local_speaker_name));
        push(events, "user_in", "{\"user\":{\"id\":\"t1\",\"type\":\"Teacher\",\"name\":\"Ms. Lin\"}}");
        assertEquals("The camera is off", text(activity, R.id.item_status_placeholder_tv));
    }

    @Test
    public void theTeachersWebPageOpensAndCloses() throws Exception {
        LiveRoomActivity activity = enter("math01");
        LPRoomEvents events = activity.routerViewModel.getLiveRoom().getRoomEvents();
        // A custom_webpage event with a url opens the web page dialog. The WebView is the first
        // child of its container, and the shadow reports the last URL loaded.
        push(events, "custom_webpage", "{\"url\":\"http://127.0.0.1/page\"}");
        String tag = CustomWebPageDialogFragment.class.getSimpleName();
        CustomWebPageDialogFragment page = (CustomWebPageDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ViewGroup web = page.getContentView().findViewById(R.id.uibase_room_custom_webpage);
        assertEquals("http://127.0.0.1/page", shadowOf((WebView) web.getChildAt(0)).getLastLoadedUrl());
        // The same event with no url closes the dialog and removes its fragment.
        push(events, "custom_webpage", "{}");
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(tag));
    }

    @Test
    @Config(qualifiers = "land")
    public void settingsWindowCopiesTheRoomIdAndOpensEachPage() throws Exception {
        LiveRoomActivity activity = enter("math01");
        activity.findViewById(R.id.uibase_room_setting_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Settings", text(activity, R.id.uibase_room_complex_window_title));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_complex_window_back).getVisibility());
        // The copy button puts the whole label text, "Room ID: 10001", on the clipboard, not just
        // the number, and shows a toast.
        assertEquals("Room ID: 10001", text(activity, R.id.bjy_base_setting_room_id_textview));
        activity.findViewById(R.id.bjy_base_setting_copy_room_id).performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("Room ID: 10001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Room ID copied", ShadowToast.getTextOfLatestToast());

        // Each row pairs a navigation button with a view that exists only while that page is open;
        // titles holds each page's window title at the same index.
        int[][] pages = {{R.id.uibase_room_setting_to_camera, R.id.setting_camera_switch},
                {R.id.uibase_room_setting_to_mic, R.id.uibase_room_setting_mic_switch},
                {R.id.uibase_room_setting_to_room_control, R.id.uibase_room_setting_room_state},
                {R.id.uibase_room_setting_to_courseware, R.id.uibase_room_setting_ppt_pages},
                {R.id.uibase_room_setting_to_beauty, R.id.uibase_room_setting_beauty_level},
                {R.id.uibase_room_setting_to_other, R.id.uibase_room_setting_music_switch}};
        String[] titles = {"Camera", "Microphone", "Room", "Courseware", "Beauty", "Other"};
        for (int i = 0; i < pages.length; i++) {
            activity.findViewById(pages[i][0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(titles[i], text(activity, R.id.uibase_room_complex_window_title));
            // Within each round, the marker view must exist while its page is open and be gone
            // after back, when the title returns to "Settings".
            assertNotNull(titles[i], activity.findViewById(pages[i][1]));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_complex_window_back).getVisibility());
            activity.findViewById(R.id.iv_complex_window_back).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Settings", text(activity, R.id.uibase_room_complex_window_title));
            assertNull(activity.findViewById(pages[i][1]));
        }
        activity.findViewById(R.id.uibase_room_setting_to_mic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((CompoundButton) activity.findViewById(R.id.uibase_room_setting_mic_switch)).setChecked(true);
        assertTrue(activity.routerViewModel.getLiveRoom().getRecorder().isAudioAttached());
        // The exit button closes the whole settings window, which removes its title view.
        activity.findViewById(R.id.iv_complex_window_exit).performClick();
        assertNull(activity.findViewById(R.id.uibase_room_complex_window_title));
    }

    /** In portrait the sub-page takes the navigation's place; back brings the navigation again. */
    @Test
    public void settingsBackInPortraitShowsTheNavigation() throws Exception {
        // Unlike the landscape test, this one uses the default portrait configuration: opening the
        // mic page removes the navigation buttons, and back removes the mic page and restores
        // them.
        LiveRoomActivity activity = enter("math01");
        activity.findViewById(R.id.uibase_room_setting_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.uibase_room_setting_to_mic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.uibase_room_setting_to_camera));
        activity.findViewById(R.id.iv_complex_window_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.uibase_room_setting_mic_switch));
        assertNotNull(activity.findViewById(R.id.uibase_room_setting_to_camera));
    }

    @Test
    public void aChatMessageIsReportedForTheChosenReasons() throws Exception {
        LiveRoomActivity activity = enter("math01");
        // The message goes through the chat view model directly, and the last chat row should read
        // "Tom: buy now".
        activity.routerViewModel.getLiveRoom().getChatVM().sendMessage("buy now");
        shadowOf(Looper.getMainLooper()).idle();
        ListView chat = activity.findViewById(R.id.uibase_room_chat_list);
        int last = chat.getAdapter().getCount() - 1;
        assertEquals("Tom: buy now", chat.getAdapter().getItem(last));
        // The long-click listener is called directly with a null view; position and id are both
        // the index of the last row.
        chat.getOnItemLongClickListener().onItemLongClick(chat, null, last, last);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        // The report dialog's positive button stays disabled until a reason is picked; picking
        // reason 0 enables it, and confirming closes the dialog.
        assertFalse("nothing chosen yet", report.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        ((ListView) report.findViewById(R.id.uibase_room_report_reasons)).performItemClick(null, 0, 0);
        report.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(report.isShowing());
        long deadline = System.currentTimeMillis() + 10000;
        // The "Reported" toast appears only once the server has answered, so the test polls until
        // that toast shows or 10 s pass.
        while (!"Reported".equals(ShadowToast.getTextOfLatestToast())) {
            assertTrue("no report answer within 10 s", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // The recorded request must have a path containing roomChatReport and a body with
        // reason=Spam, the first reason. Matching only the prefix message=buy keeps the check
        // independent of how the space in the message is encoded.
        assertTrue(server.getRequests().stream().anyMatch(request -> request.getPath().contains("roomChatReport")
                && request.getBody().contains("reason=Spam") && request.getBody().contains("message=buy")));
    }

    @Test
    public void aPraisedRankingRowIgnoresTaps() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup, because it must be in place before the activity creates
        // its views.
        controller.get().setTheme(R.style.LiveRoomTheme);
        AppCompatActivity activity = controller.setup().get();
        LPAnswerRankModel.AnswerRankContent row = new LPAnswerRankModel.AnswerRankContent();
        row.userNumber = "u1";
        row.rank = 1;
        // The adapter gets an empty group list, group item 0, null and a listener that does
        // nothing, so only the ranking rows matter.
        RankingAdapter adapter = new RankingAdapter(activity, new ArrayList<LPGroupItem>(),
                new LPResRoomGroupInfoModel.GroupItem(0), null, status -> { });
        // The second, blank row makes the first row not the only one; every tap below goes to
        // child 0, the row for u1.
        adapter.setRankList(Arrays.asList(row, new LPAnswerRankModel.AnswerRankContent()));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        // The first tap on u1's row adds it to the wait-praise list.
        tap(list.getChildAt(0));
        assertEquals(Arrays.asList("u1"), adapter.getWaitPraiseList());
        // Once u1 is marked as praised and the rows are rebound, two more taps leave the
        // wait-praise list empty.
        adapter.praisedUser("u1");
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();

        tap(list.getChildAt(0));
        tap(list.getChildAt(0));
        assertTrue(adapter.getWaitPraiseList().isEmpty());
    }

    /**
     * Sends a down and an up at local point (5, 5), 50 ms apart, through dispatchTouchEvent, so
     * the view's own touch handling decides the click. The idle is needed because a View posts its
     * click to the looper on the up event instead of calling it at once.
     */
    private static void tap(View view) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
