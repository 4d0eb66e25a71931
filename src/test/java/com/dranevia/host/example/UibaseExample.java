/*
 * Builds an AppCompatActivity with the live room theme and drives RankingAdapter inside a
 * RecyclerView. The adapter gets one group, a praise award, one correct answer and four ranked
 * users, and each bound row is printed with its rank, medal, name, group, correctness and praise
 * score. Clicks and selectAll exercise the selection callback and the list of users waiting for
 * praise, which praisedUser then empties. The run also inflates each answerer layout binding and
 * prints its child count. Finally it calls the time, avatar colour, toast, settings dialog,
 * precondition and click-stream utilities, whose printed lines UibaseExampleTest checks.
 */
package com.dranevia.host.example;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livecore.models.LPAnswerRankModel;
import com.baijiayun.livecore.models.LPAwardUserInfo;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.models.LPUserAnswerDetail;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.databinding.BjyBaseAnswerWindowRankingItemBinding;
import com.baijiayun.liveuibase.databinding.UibaseAnswererLayoutJudgementBinding;
import com.baijiayun.liveuibase.databinding.UibaseAnswererLayoutOptionsBinding;
import com.baijiayun.liveuibase.databinding.UibaseAnswererWindowAnsweringBinding;
import com.baijiayun.liveuibase.databinding.UibaseAnswererWindowBinding;
import com.baijiayun.liveuibase.databinding.UibaseAnswererWindowDetailBinding;
import com.baijiayun.liveuibase.toolbox.answerer.ranking.RankingAdapter;
import com.baijiayun.liveuibase.utils.DatabindingUtils;
import com.baijiayun.liveuibase.utils.ExtensionKt;
import com.baijiayun.liveuibase.utils.Precondition;
import com.baijiayun.liveuibase.utils.RxUtils;
import com.baijiayun.liveuibase.widgets.RoundImageView;
import com.dranevia.host.StartRun;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

import static org.robolectric.Shadows.shadowOf;

/**
 * {@code example uibase}: the parts of the shared room UI that nothing calls yet: the answerer
 * ranking through RankingAdapter (medals, groups, correct icons, praise scores and selection),
 * each answerer layout inflated through its binding, and the utilities.
 */
public class UibaseExample implements StartRun.Example {

    /**
     * Builds a ranking entry. The user number is the key matched against the detail and award maps
     * filled below.
     */
    private static LPAnswerRankModel.AnswerRankContent row(String number, int rank, String name, int groupId) {
        LPAnswerRankModel.AnswerRankContent content = new LPAnswerRankModel.AnswerRankContent();
        content.userNumber = number;
        content.rank = rank;
        content.userName = name;
        content.groupId = groupId;
        return content;
    }

    /**
     * An award record that holds only a "praise" count. A count of 0, as given to u3, shows as
     * hidden, just like users with no record.
     */
    private static LPAwardUserInfo praise(int count) {
        LPAwardUserInfo info = new LPAwardUserInfo();
        info.typeCount = new HashMap<>();
        info.typeCount.put("praise", count);
        return info;
    }

    @Override
    public void run(List<String> args) throws Exception {
        // The theme is set on the activity before setup, so views inflated afterwards resolve
        // their attributes from it. This is why the controller is kept instead of calling setup at
        // once.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        AppCompatActivity activity = controller.get();
        activity.setTheme(R.style.LiveRoomTheme);
        controller.setup();

        // The only group has id 1, so rows with groupId 1 show "Group A". Cai's group 9 matches
        // none and gets the adapter's fallback label, as the test expects.
        LPGroupItem group = new LPGroupItem(1);
        group.groupItemModel = new LPResRoomGroupInfoModel.GroupItem(1);
        group.groupItemModel.name = "Group A";
        LPInteractionAwardModel.AwardValue award = new LPInteractionAwardModel.AwardValue();
        award.awardType = "praise";
        award.recordAward.put("u1", praise(2));
        award.recordAward.put("u3", praise(0));
        // The last argument receives selection status changes. The test expects 1 after the row
        // clicks and -1 after selectAll.
        RankingAdapter adapter = new RankingAdapter(activity, Arrays.asList(group), new LPResRoomGroupInfoModel.GroupItem(0),
                award, status -> System.out.println("selection status: " + status));
        Map<Object, LPUserAnswerDetail> details = new HashMap<>();
        LPUserAnswerDetail correct = new LPUserAnswerDetail();
        correct.isCorrect = true;
        details.put("u1", correct);
        // Only u1 has a detail and it is marked correct, so every other row shows the wrong icon.
        adapter.updateDetail(details);
        adapter.setRankList(Arrays.asList(row("u1", 1, "Ann", 1), row("u2", 2, "Ben", 1), row("u3", 3, "Cai", 9),
                row("u4", 4, "Dee", 1)));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Idling runs the adapter's posted updates. Measuring and laying out at 480 by 800 then
        // makes the RecyclerView create and bind its rows, since nothing draws in this run.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Each child is bound again through the row binding to read its views. Ranks 1 to 3 show a
        // medal background with blank rank text, and rank 4 shows its number.
        for (int i = 0; i < list.getChildCount(); i++) {
            BjyBaseAnswerWindowRankingItemBinding row = BjyBaseAnswerWindowRankingItemBinding.bind(list.getChildAt(i));
            System.out.println("row " + (i + 1) + ": rank '" + row.tvRankingNumber.getText() + "'"
                    + (row.tvRankingNumber.getBackground() != null ? " with medal" : "")
                    + ", " + row.tvRankingName.getText() + ", " + row.tvGroupName.getText()
                    + ", " + (shadowOf(row.ivAnswerTrueOrFalse.getDrawable()).getCreatedFromResId() == R.drawable.base_answer_true_icon
                    ? "correct" : "wrong")
                    + ", praise " + (row.tvPraiseScore.getVisibility() == View.VISIBLE ? row.tvPraiseScore.getText() : "hidden"));
        }
        // The second and third rows are clicked, then selectAll(2) is called. The waiting list
        // that results holds all four numbers in the order u2, u3, u1, u4.
        list.getChildAt(1).performClick();
        list.getChildAt(2).performClick();
        adapter.selectAll(2);
        System.out.println("waiting for praise: " + adapter.getWaitPraiseList());
        for (String number : adapter.getWaitPraiseList()) {
            adapter.praisedUser(number);
        }
        System.out.println("all praised: " + adapter.isPraisedFull());

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Each binding is inflated without a parent, and only its root's direct child count is
        // printed.
        System.out.println("judgement: " + UibaseAnswererLayoutJudgementBinding.inflate(inflater).getRoot().getChildCount() + " views");
        System.out.println("options: " + UibaseAnswererLayoutOptionsBinding.inflate(inflater).getRoot().getChildCount() + " views");
        System.out.println("window: " + UibaseAnswererWindowBinding.inflate(inflater).getRoot().getChildCount() + " views");
        System.out.println("answering: " + UibaseAnswererWindowAnsweringBinding.inflate(inflater).getRoot().getChildCount() + " views");
        System.out.println("detail: " + UibaseAnswererWindowDetailBinding.inflate(inflater).getRoot().getChildCount() + " views");

        System.out.println("time 0: " + DatabindingUtils.Companion.formatTime(0));
        RoundImageView avatar = new RoundImageView(activity);
        DatabindingUtils.setCircleBackgroundByUserNumber(avatar, "u1");
        System.out.println("avatar colour of u1: #" + Integer.toHexString(
                ((GradientDrawable) avatar.getBackground()).getColor().getDefaultColor()));
        ExtensionKt.showToastMessage(activity, "Saved");
        // Toasts and dialogs are shown through the main looper, so it is idled before the latest
        // one is read from Robolectric's shadows.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        ExtensionKt.showSystemSettingDialog(activity, 12345);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
        // checkNotNull on null throws NullPointerException carrying the given message, which is
        // printed.
        try {
            Precondition.checkNotNull(null, "no room");
        } catch (NullPointerException e) {
            System.out.println("checkNotNull: " + e.getMessage());
        }
        TextView button = new TextView(activity);
        button.setId(R.id.uibase_room_cdn_button);
        // The click stream emits the clicked view's id, printed by its resource entry name. After
        // dispose, the second click must print nothing, which the test checks.
        Disposable clicks = RxUtils.clicks(button).subscribe(id -> System.out.println("clicked view " +
                activity.getResources().getResourceEntryName(id)));
        button.performClick();
        RxUtils.dispose(clicks);
        button.performClick();
    }
}
