/*
 * Drives the live-show room activity end to end under Robolectric, using the base harness's open,
 * start and enter helpers, its stub server and the shared router view model. Each test brings the
 * room to a state, acts through views or view-model calls, and checks views, toasts, dialogs and
 * fragments. Two helpers read the more-tools dialog's recycler so that a test can pick an entry by
 * its title. Timer-driven UI such as the shop card's countdown and the lottery egg can run on a
 * TestScheduler installed as the RxJava computation scheduler, so those tests move time by hand.
 * The room exit listener is static SDK state, so it is cleared after every test.
 */
package com.baijiayun.liveshow.ui;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPLiveProductModel;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.ppt.whiteboard.shape.TextShape;
import com.baijiayun.livecore.viewmodel.LiveShowVM;
import com.baijiayun.liveshow.ui.chat.ChatPadFragment;
import com.baijiayun.liveshow.ui.chat.MessageSendFragment;
import com.baijiayun.liveshow.ui.error.ErrorPadFragment;
import com.baijiayun.liveshow.ui.loading.LoadingPadFragment;
import com.baijiayun.liveshow.ui.mainvideopanel.StudentVideoMenuDialogFragment;
import com.baijiayun.liveshow.ui.ppt.LiveShowPPTFragment;
import com.baijiayun.liveshow.ui.shop.ShopContainerFragment;
import com.baijiayun.liveshow.ui.shop.ShopExplainFragment;
import com.baijiayun.liveshow.ui.shop.ShopFragment;
import com.baijiayun.liveshow.ui.toolbox.more.MoreToolDialogFragment;
import com.baijiayun.liveshow.ui.toolbox.more.cdn.LiveShowCdnDialogFragment;
import com.baijiayun.liveshow.ui.toolbox.more.setting.LiveShowSettingDialogFragment;
import com.baijiayun.liveshow.ui.toolbox.speak.StudentSpeakMenuDialogFragment;
import com.baijiayun.liveuibase.toolbox.lottery.LotteryAnimFragment;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;
import com.baijiayun.liveuibase.widgets.setting.fragment.SettingCameraFragment;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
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

public class LiveShowRoomTest extends LiveShowHarness {

    /**
     * Virtual clock for Rx timers. It is used only after useTestTimers installs it, and it moves
     * only when a test calls triggerActions or advanceTimeBy.
     */
    private final TestScheduler timers = new TestScheduler();

    /**
     * setRoomExitListener holds a static value, so a listener left by one test would otherwise
     * catch the back presses of later tests.
     */
    @After
    public void noExitListener() {
        LiveShowSDKWithUI.setRoomExitListener(null);
    }

    private void useTestTimers() {
        // Every later request for the computation scheduler returns this same TestScheduler, so
        // interval and timer operators wait for the test to move the clock. It has to run before
        // enter so that the room's timers are created on it.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> timers);
    }

    private void becomeTeacher() {
        // Mutates the current user's type in place. Only code that reads the type afterwards sees
        // a teacher, such as the next opening of the more-tools dialog.
        router.getLiveRoom().getCurrentUser().type = LPConstants.LPUserType.Teacher;
    }

    /**
     * Casts without checking, so passing a view that is not a TextView throws ClassCastException.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Reads the title at each adapter position in order. findViewHolderForAdapterPosition returns
     * null for a position that is not laid out, so this assumes every item is bound.
     */
    private List<String> moreToolTitles(MoreToolDialogFragment more) {
        RecyclerView items = more.requireView().findViewById(R.id.more_item_container);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
            titles.add(text(items.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_tools_more_title_tv)));
        }
        return titles;
    }

    /**
     * Opens the dialog afresh and clicks the item whose title matches. An unknown title gives
     * index -1, the holder lookup then yields null, and the click fails with a
     * NullPointerException.
     */
    private void clickMoreTool(String title) {
        click(find(R.id.live_show_more_button));
        MoreToolDialogFragment more = fragment(MoreToolDialogFragment.class);
        int index = moreToolTitles(more).indexOf(title);
        RecyclerView items = more.requireView().findViewById(R.id.more_item_container);
        click(items.findViewHolderForAdapterPosition(index).itemView);
    }

    /**
     * Checks the normal path: the loading pad fills to 100 and then gives way to the room's PPT,
     * chat and shop-explain fragments.
     */
    @Test
    public void aKnownCodeEntersTheRoomThroughTheLoadingPad() {
        open(ROOM_CODE);
        View loading = loadingPad;
        // The views are captured before navigation because the loading pad fragment is gone
        // afterwards. The held references can still be read.
        ProgressBar progress = loading.findViewById(R.id.fragment_loading_pb);
        View techSupport = loading.findViewById(R.id.tv_fragment_loading_tech_support);

        // The router's navigate-to-main action turns true once loading ends. The 500 ms pass then
        // lets the progress bar and the fragment swap settle before the asserts.
        waitFor(() -> Boolean.TRUE.equals(router.getActionNavigateToMain().getValue()));
        pass(500);
        assertEquals(100, progress.getProgress());
        // the room's partner config hides the tech-support row
        assertEquals(View.GONE, techSupport.getVisibility());
        assertNull(fragment(LoadingPadFragment.class));
        assertNotNull(fragment(LiveShowPPTFragment.class));
        assertNotNull(fragment(ChatPadFragment.class));
        assertNotNull(fragment(ShopExplainFragment.class));
        assertEquals("Lily", router.getLiveRoom().getCurrentUser().getName());
        // one router view model, whichever class a part asks for
        assertSame(router, new ViewModelProvider(activity).get(RouterViewModel.class));
    }

    // Errors and leaving
    @Test
    public void anUnknownCodeShowsTheErrorPadAndBackCloses() {
        open("nope");
        waitFor(() -> fragment(ErrorPadFragment.class) != null);
        View error = fragment(ErrorPadFragment.class).requireView();
        assertTrue(text(error.findViewById(R.id.error_message_tv)).contains("no room has the code nope"));
        // retry enters again behind the loading pad
        int requests = server.getRequests().size();
        click(error.findViewById(R.id.error_positive_button));
        waitFor(() -> server.getRequests().size() == requests + 1 && fragment(ErrorPadFragment.class) != null);
        error = fragment(ErrorPadFragment.class).requireView();
        click(error.findViewById(R.id.error_negative_button));
        assertTrue(activity.isFinishing());

        // A new activity started with the known code checks that the loading pad's own back button
        // also finishes the activity.
        start(ROOM_CODE);
        loadingPad.findViewById(R.id.fragment_loading_back).performClick();
        assertTrue(activity.isFinishing());
    }

    // turning the phone
    @Test
    public void turningThePhoneKeepsTheRoomAndTheOpenWindow() {
        // The controller is kept so the configuration change can be driven through it. postCreate,
        // resume and visible bring the activity to a fully shown state first.
        ActivityController<LiveShowActivity> controller = start(ROOM_CODE).postCreate(null).resume().visible();
        waitFor(() -> Boolean.TRUE.equals(router.getActionNavigateToMain().getValue()));
        clickMoreTool("切换线路");
        LiveShowCdnDialogFragment cdn = fragment(LiveShowCdnDialogFragment.class);
        // Adding the land qualifier changes the application's configuration, which is then handed
        // to the controller.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        idle();
        // The same activity instance means the change was handled in place rather than by
        // recreation, so the open CDN dialog and the PPT fragment are the same objects.
        assertSame(activity, controller.get());
        assertSame(cdn, fragment(LiveShowCdnDialogFragment.class));
        assertNotNull(fragment(LiveShowPPTFragment.class));
    }

    @Test
    public void chatShowsTheRoomsMessagesAndRemindsOfNewOnes() {
        enter();
        RecyclerView list = find(R.id.recyclerView);
        // The four rows are the room's seeded history: a teacher text, an image, and two gift
        // messages that render without an avatar.
        assertEquals(4, list.getAdapter().getItemCount());
        View teacherRow = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, teacherRow.findViewById(R.id.ivChatAvatar).getVisibility());
        assertEquals("Ms. Zhao 欢迎来到直播间[微笑]", text(teacherRow.findViewById(R.id.tvChatContent)));
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivChatContent).getVisibility());
        View giftRow = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.GONE, giftRow.findViewById(R.id.ivChatAvatar).getVisibility());
        assertEquals("Tom 送出了鲜花 礼物", text(giftRow.findViewById(R.id.tvChatContent)));
        assertEquals("Tom 打赏了 ￥10 礼物", text(list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tvChatContent)));

        LPUserModel tom = new LPUserModel();
        tom.userId = "s7";
        tom.name = "Tom";
        tom.type = LPConstants.LPUserType.Student;
        // Twenty messages are received straight into the chat view model as if they came from the
        // server, so the reminder counts 20.
        for (int i = 0; i < 20; i++) {
            router.getLiveRoom().getChatVM().receive(new LPMessageModel("hi " + i, tom, new Date(), LPConstants.MessageType.Text));
        }
        pass(50);
        View reminder = find(R.id.reminderContainer);
        assertEquals(View.VISIBLE, reminder.getVisibility());
        assertEquals("20条新消息", text(find(R.id.activity_live_room_new_message_reminder)));
        // Clicking the reminder hides it, which is checked after a 50 ms pass.
        click(reminder);
        pass(50);
        assertEquals(View.GONE, reminder.getVisibility());

        click(find(R.id.llChatContainer));
        assertNotNull(fragment(MessageSendFragment.class));
    }

    /**
     * Chat rows are told apart by their drawable's class: a GifDrawable for a GIF, anything else
     * for a still picture.
     */
    private static Drawable picture(View row) {
        return ((ImageView) row.findViewById(R.id.ivChatContent)).getDrawable();
    }

    // A row bound to a GIF, then to a picture before the GIF comes
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void aGifThatComesAfterItsRowShowsAPictureIsDropped() throws IOException {
        enter();
        // A real GIF file is written to disk from a fixed byte string so that the image loader
        // produces a GifDrawable for it.
        File gif = File.createTempFile("wave", ".gif");
        gif.deleteOnExit();
        Files.write(gif.toPath(), Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7"));
        LPUserModel tom = new LPUserModel();
        tom.userId = "s7";
        tom.name = "Tom";
        tom.type = LPConstants.LPUserType.Student;
        // The anonymous subclass points getUrl at the local file, so the load needs no network.
        router.getLiveRoom().getChatVM().receive(new LPMessageModel("[图片]", tom, new Date(), LPConstants.MessageType.Image) {
            @Override
            public String getUrl() {
                return gif.getPath();
            }
        });
        RecyclerView list = find(R.id.recyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        // a reused row: the GIF (row 4) starts loading, then the row shows the picture of row 1;
        // another row shows the GIF once it comes
        RecyclerView.ViewHolder reused = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(reused, 4);
        adapter.bindViewHolder(reused, 1);
        RecyclerView.ViewHolder gifRow = adapter.createViewHolder(list, adapter.getItemViewType(4));
        adapter.bindViewHolder(gifRow, 4);
        // A second holder bound to row 4 proves the GIF load has finished. By then the reused
        // holder must still show row 1's still picture.
        waitFor(() -> picture(gifRow.itemView) instanceof GifDrawable);
        assertFalse(picture(reused.itemView) instanceof GifDrawable);
    }

    /** Keeps the view the keyboard is shown for. */
    @Implements(InputMethodManager.class)
    public static class RecordingInputMethodManager extends ShadowInputMethodManager {
        /**
         * Static because Robolectric creates the shadow instance itself. Each test that reads it
         * resets it to null first.
         */
        static View shownFor;

        @Implementation
        @Override
        protected boolean showSoftInput(View view, int flags) {
            shownFor = view;
            // Delegating to the superclass keeps the base shadow's own keyboard bookkeeping.
            return super.showSoftInput(view, flags);
        }
    }

    // The keyboard is shown for the dialog's text box
    @Test
    @Config(shadows = RecordingInputMethodManager.class)
    public void theMessageInputSendsTextUpTo100CharactersAndNoEmptyText() {
        enter();
        int count = router.getLiveRoom().getChatVM().getMessageCount();
        click(find(R.id.llChatContainer));
        MessageSendFragment input = fragment(MessageSendFragment.class);
        EditText box = input.requireView().findViewById(R.id.etMsgSend);
        TextView send = input.requireView().findViewById(R.id.tvSend);
        // Cleared after the dialog opens so that only a show request made from here on counts. The
        // 150 ms pass covers a delayed keyboard request.
        RecordingInputMethodManager.shownFor = null;
        pass(150);
        assertSame(box, RecordingInputMethodManager.shownFor);

        // With an empty box the send button is disabled, and the IME send action adds no message.
        assertFalse(send.isEnabled());
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(count, router.getLiveRoom().getChatVM().getMessageCount());

        // Setting 150 'a' characters leaves the first 100 in the box and raises a toast about the
        // limit.
        box.setText(new String(new char[150]).replace('\0', 'a'));
        assertEquals(100, box.getText().length());
        assertEquals("最多输入100字", ShadowToast.getTextOfLatestToast());

        box.setText("hello");
        assertTrue(send.isEnabled());
        click(send);
        assertEquals(count + 1, router.getLiveRoom().getChatVM().getMessageCount());
        assertEquals("hello", router.getLiveRoom().getChatVM().getMessage(count).getContent());
        // The user's own message renders with the prefix 我 before its content.
        assertEquals("我 hello", text(((RecyclerView) find(R.id.recyclerView))
                .findViewHolderForAdapterPosition(count).itemView.findViewById(R.id.tvChatContent)));
        assertNull(fragment(MessageSendFragment.class));
    }

    @Test
    public void pptShowsTheSlidesTheBrushMenuAndEditsATextShape() {
        enter();
        PPTView ppt = find(R.id.bjyShowPptView);
        // The router publishes the PPTView instance itself, so other parts act on the same view.
        assertSame(ppt, router.getPptViewData().getValue());
        assertEquals("files/p1.png", ppt.getCurrentPageUrl());

        click(find(R.id.ciPen));
        assertEquals(PPTView.ShapeType.Doodle, ppt.getShapeType());
        assertTrue(find(R.id.ciPen).isSelected());
        assertFalse(find(R.id.ciSelect).isSelected());

        // The first shape of the room's page is later cast to TextShape, and a touch at its centre
        // lands on it.
        Shape shape = ppt.getShapes().get(0);
        float x = shape.bounds.centerX();
        float y = shape.bounds.centerY();
        long time = SystemClock.uptimeMillis();
        // Two down/up pairs 100 ms apart at the same point form a double tap. That opens text
        // editing for the shape under the point.
        for (long at : new long[]{0, 100}) {
            ppt.dispatchTouchEvent(MotionEvent.obtain(time + at, time + at, MotionEvent.ACTION_DOWN, x, y, 0));
            ppt.dispatchTouchEvent(MotionEvent.obtain(time + at, time + at + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        idle();
        assertEquals("Today: spring sale", router.getEditTextShape().getValue());
        FrameLayout editBox = find(R.id.live_show_text_edit_container);
        assertEquals(View.VISIBLE, editBox.getVisibility());
        // drawn above the chat
        ViewGroup room = (ViewGroup) editBox.getParent();
        View chat = find(R.id.live_show_chat_container);
        assertSame(room, chat.getParent());
        assertTrue(room.indexOfChild(editBox) > room.indexOfChild(chat));
        EditText edit = (EditText) editBox.getChildAt(0);
        assertEquals("Today: spring sale", edit.getText().toString());
        edit.setText("Today: tea");
        // The IME done action writes the edited text back into the shape and hides the edit box.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Today: tea", ((TextShape) shape).text);
        assertEquals(View.GONE, editBox.getVisibility());

        click(find(R.id.ciClearAll));
        assertTrue(ppt.getShapes().isEmpty());
    }

    @Test
    public void theShopExplainsAProductBigThenSmallAndListsTheGoods() {
        // The timers go on the test clock before enter, so the explain card's 15 s countdown moves
        // only when the test advances it.
        useTestTimers();
        enter();
        // triggerActions runs the work due at time zero, which shows the big card with 15 s left.
        timers.triggerActions();
        idle();
        View product = find(R.id.shop_explain_product_container);
        assertEquals(View.VISIBLE, product.getVisibility());
        assertEquals(View.VISIBLE, find(R.id.shop_explain_close_container).getVisibility());
        assertEquals("15s后 关闭", text(find(R.id.shop_explain_time)));
        assertEquals("Tea set", text(find(R.id.shop_explain_product_name)));
        assertEquals("￥99.00", text(find(R.id.shop_explain_product_real_price)));
        assertEquals("￥199.00", text(find(R.id.shop_explain_product_price)));

        // After 15 virtual seconds the big card collapses to its small form.
        timers.advanceTimeBy(15, TimeUnit.SECONDS);
        idle();
        assertEquals(View.GONE, find(R.id.shop_explain_close_container).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.shop_explain_close_small).getVisibility());

        click(product);
        ViewGroup page = find(R.id.shop_explain_product_detail_webview);
        assertEquals(View.VISIBLE, page.getVisibility());
        // The detail page is a WebView child, and its shadow records the last URL it loaded.
        assertEquals("goods/g9", shadowOf((android.webkit.WebView) page.getChildAt(0)).getLastLoadedUrl());

        click(find(R.id.live_show_shop_button));
        // The goods list lives in the shop container's first child fragment.
        ShopFragment shop = (ShopFragment) fragment(ShopContainerFragment.class).getChildFragmentManager().getFragments().get(0);
        LinearLayout goods = shop.requireView().findViewById(R.id.shop_goods_container);
        assertEquals(2, goods.getChildCount());
        assertEquals("Tea set", text(goods.getChildAt(0).findViewById(R.id.shop_goods_name)));
        assertEquals("免费", text(goods.getChildAt(1).findViewById(R.id.shop_goods_price)));
    }

    // The explanation ends, or its product leaves the shelf, while the big card counts down
    @Test
    public void theBigCardsCountdownStopsWithItsProduct() {
        useTestTimers();
        enter();
        timers.triggerActions();
        idle();
        LiveShowVM shop = router.getLiveRoom().getLiveShowVM();
        View product = find(R.id.shop_explain_product_container);
        assertEquals(View.VISIBLE, product.getVisibility());
        timers.advanceTimeBy(5, TimeUnit.SECONDS);
        // After 5 s an empty product replaces the explanation and the card hides. Advancing 15 s
        // more goes past the 10 s that were left, so a leftover countdown would act on the card if
        // it were still running.
        shop.explain(new LPLiveProductModel());
        idle();
        assertEquals(View.GONE, product.getVisibility());
        timers.advanceTimeBy(15, TimeUnit.SECONDS);
        idle();
        assertEquals(View.GONE, product.getVisibility());

        // blockingFirst takes the current goods list from the view model's observable.
        List<LPLiveProductModel> goods = shop.getObservableOfSellProducts().blockingFirst();
        shop.explain(goods.get(0));
        idle();
        timers.triggerActions();
        idle();
        assertEquals(View.VISIBLE, find(R.id.shop_explain_close_container).getVisibility());
        // Taking the explained product off the shelf and announcing the list again must hide the
        // card, and the old countdown must not bring it back.
        goods.get(0).isOnShelf = false;
        shop.sell(goods);
        idle();
        assertEquals(View.GONE, product.getVisibility());
        timers.advanceTimeBy(15, TimeUnit.SECONDS);
        idle();
        assertEquals(View.GONE, product.getVisibility());
    }

    // The shop's view made again, coming back from the back stack, while it lists the goods
    @Test
    public void theShopComesBackWithItsGoods() {
        enter();
        click(find(R.id.live_show_shop_button));
        ShopContainerFragment container = fragment(ShopContainerFragment.class);
        // Replacing the shop container with an empty fragment on the back stack destroys its view
        // but keeps the fragment. Popping the back stack then builds the view again.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.live_show_shop_container, new Fragment()).addToBackStack(null).commit();
        idle();
        activity.getSupportFragmentManager().popBackStack();
        idle();
        assertSame(container, fragment(ShopContainerFragment.class));
        List<Fragment> shown = container.getChildFragmentManager().getFragments();
        // There is exactly one child fragment after the rebuild, so the list was not added a
        // second time.
        assertEquals(1, shown.size());
        LinearLayout goods = shown.get(0).requireView().findViewById(R.id.shop_goods_container);
        assertEquals(2, goods.getChildCount());
    }

    @Test
    public void moreToolsOfferCdnToAStudentInMixModeAndRedPacketsToATeacher() {
        enter();
        click(find(R.id.live_show_more_button));
        // A student sees the line-switch entry first.
        assertEquals(listOf("切换线路", "设置", "分享"), moreToolTitles(fragment(MoreToolDialogFragment.class)));
        clickMoreTool("分享");
        // Share starts a chooser intent, which the shadow records instead of launching.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());

        // As a teacher, the first entry becomes the red-packet rain. Clicking it posts kotlin.Unit
        // to the router's show-red-packet action.
        becomeTeacher();
        click(find(R.id.live_show_more_button));
        assertEquals(listOf("红包雨", "设置", "分享"), moreToolTitles(fragment(MoreToolDialogFragment.class)));
        clickMoreTool("红包雨");
        assertEquals(kotlin.Unit.INSTANCE, router.getShowRedPacketWindow().getValue());
    }

    /**
     * Arrays.asList gives a fixed-size list whose equals compares elements in order with the
     * titles list.
     */
    private static List<String> listOf(String... items) {
        return java.util.Arrays.asList(items);
    }

    @Test
    public void theCdnDialogSwitchesToThePickedLine() {
        enter();
        clickMoreTool("切换线路");
        LiveShowCdnDialogFragment cdn = fragment(LiveShowCdnDialogFragment.class);
        // The line choices are a RadioGroup added as the first child of the dialog's container,
        // with the first line checked at open.
        RadioGroup lines = (RadioGroup) ((ViewGroup) cdn.requireView().findViewById(R.id.fl_container)).getChildAt(0);
        assertEquals("线路1（主）", text(lines.getChildAt(0)));
        assertEquals("线路2（备）", text(lines.getChildAt(1)));
        assertTrue(((RadioButton) lines.getChildAt(0)).isChecked());

        // Picking the second line sets the mix-stream CDN index to 1, toasts success and closes
        // the dialog.
        click(lines.getChildAt(1));
        assertEquals(1, router.getLiveRoom().getPlayer().getCdnIndexOfMixStream());
        assertEquals("线路切换成功", ShadowToast.getTextOfLatestToast());
        assertNull(fragment(LiveShowCdnDialogFragment.class));
    }

    @Test
    public void theSettingsDialogShowsTheCameraSettingsWithoutTheCameraSwitch() {
        enter();
        clickMoreTool("设置");
        LiveShowSettingDialogFragment settings = fragment(LiveShowSettingDialogFragment.class);
        assertEquals("设置", text(settings.requireView().findViewById(R.id.common_dialog_title_tv)));
        // The settings dialog hosts the camera settings as its first child fragment. Its camera
        // switch is hidden, and its mirror switch drives the recorder.
        View camera = settings.getChildFragmentManager().getFragments().get(0).requireView();
        assertTrue(settings.getChildFragmentManager().getFragments().get(0) instanceof SettingCameraFragment);
        assertEquals(View.GONE, camera.findViewById(com.baijiayun.liveuibase.R.id.setting_camera_switch).getVisibility());
        click(camera.findViewById(com.baijiayun.liveuibase.R.id.setting_camera_mirror_switch));
        assertTrue(router.getLiveRoom().getRecorder().isMirror());
    }

    @Test
    public void speakMenuAppliesAndTheVideoMenuClosesAStudentsSpeaking() {
        enter();
        click(find(R.id.live_show_speak_button));
        click(fragment(StudentSpeakMenuDialogFragment.class).requireView().findViewById(R.id.speak_menu_audio_button));
        // Applying audio-only sets speak status 1. The apply list then holds Lily with video off.
        assertEquals(Integer.valueOf(1), router.getSpeakStatus().getValue());
        assertTrue(router.getOnlyAudio());
        List<IMediaModel> applying = router.getLiveRoom().getSpeakQueueVM().getApplyList();
        assertEquals("Lily", applying.get(0).getUser().getName());
        assertFalse(applying.get(0).isVideoOn());
        assertEquals("已申请连麦", ShadowToast.getTextOfLatestToast());

        // The user becomes a teacher so that the speaker row's menu can close a student's
        // speaking. Tom is the first speaker shown.
        becomeTeacher();
        ViewGroup speakers = find(R.id.live_show_speakers_container);
        assertEquals("Tom", text(speakers.getChildAt(0)));
        click(speakers.getChildAt(0));
        View menu = fragment(StudentVideoMenuDialogFragment.class).requireView();
        assertEquals("Tom", text(menu.findViewById(R.id.student_video_menu_user_name_tv)));
        assertEquals(View.GONE, menu.findViewById(R.id.student_video_menu_publish_button).getVisibility());
        click(menu.findViewById(R.id.student_video_menu_close_button));
        // Closing from the menu removes Tom's row and leaves no speakers.
        assertEquals(0, speakers.getChildCount());
    }

    @Test
    public void sendingTheLotteryCommandPlaysTheEggThenShowsTheResult() {
        useTestTimers();
        enter();
        // Entering the room already yields a lottery start with the command, which is announced in
        // a toast.
        assertEquals("I love tea", router.getActionCommandLotteryStart().getValue().command);
        assertEquals("发送口令“I love tea”参与抽奖", ShadowToast.getTextOfLatestToast());

        // Sending the command as chat starts the egg animation fragment.
        router.getLiveRoom().getChatVM().sendMessage("I love tea");
        idle();
        assertNotNull(activity.getLotteryAnimFragment());
        pass(500);
        assertEquals("3", text(find(com.baijiayun.liveuibase.R.id.tvCountDown)));
        // The countdown shows 3 and runs on the test clock, so 3 virtual seconds end it. The 400
        // ms pass then lets the animation finish and the result dialog show.
        timers.advanceTimeBy(3, TimeUnit.SECONDS);
        idle();
        pass(400);
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        assertEquals("Lily 抽中了 Tea cup", text(result.findViewById(android.R.id.message)));
        assertNull(fragment(LotteryAnimFragment.class));
        assertNull(activity.getLotteryAnimFragment());
    }

    @Test
    public void theExitCallbacksCancelAndExitBothFinishTheRoom() {
        // A one-element array lets the lambda hand the callback out to the test.
        LiveShowSDKWithUI.LPRoomExitCallback[] given = new LiveShowSDKWithUI.LPRoomExitCallback[1];
        LiveShowSDKWithUI.setRoomExitListener((context, callback) -> given[0] = callback);
        enter();
        // With a listener set, back defers to it, and the activity keeps running until the
        // callback answers.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        given[0].cancel();
        assertTrue(activity.isFinishing());

        // A second room is entered to check exit as well. The array slot is overwritten with the
        // new callback.
        enter();
        activity.onBackPressed();
        given[0].exit();
        assertTrue(activity.isFinishing());
    }
}
