/*
 * Renders an answer ranking as list rows, each showing a rank badge, user name, optional group
 * name, a correct or wrong icon and a praise score. Rows can be toggled into a pending praise
 * selection, and the adapter reports the selection state through SelectedListener. Pending and
 * praised users are held in two lists of user numbers. The row click handler, selectAll and
 * praisedUser all change these lists, and getItemCount, onBindViewHolder and isPraisedFull read
 * them. setRankList supplies the rows, and the update methods swap in group, award and answer
 * detail data.
 */
package com.baijiayun.liveuibase.toolbox.answerer.ranking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livecore.models.LPAnswerRankModel;
import com.baijiayun.livecore.models.LPAwardUserInfo;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.models.LPUserAnswerDetail;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.databinding.BjyBaseAnswerWindowRankingItemBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 普通点赞列表渲染适配器，点击赞选择一组或者多组赞
 * */
public final class RankingAdapter extends RecyclerView.Adapter<RankingAdapter.RankingViewHolder> {

    /**
     * Row clicks report 0, 1 or 2 here, and praisedUser reports -1 or 0.
     */
    public interface SelectedListener {
        /**
         * 点击赞 选择item回调
         * @param selectedStatus 待赞数量 == 可赞数量 => 全选=2 、 待赞数量 > 0 => 只选择部分=1、待赞数量 == 0 => 没有选择=0、全部已赞 => -1
         * */
        void selected(int selectedStatus);
    }

    private @NotNull List<? extends LPGroupItem> lpGroupItems;
    private @NotNull LPResRoomGroupInfoModel.GroupItem currentGroup;
    /**
     * Looked up with the row's String userNumber; a null map makes every row show the wrong icon.
     */
    private @Nullable Map<Object, ? extends LPUserAnswerDetail> userNumber2DetailMap;
    private @NotNull final Context context;
    /**
     * Owned list that setRankList refills in place, so the caller's list is never kept.
     */
    private @NotNull ArrayList<LPAnswerRankModel.AnswerRankContent> rankContentList;
    private @NotNull final ArrayList<String> waitPraiseList;// 待赞的列表
    private @NotNull final ArrayList<String> hasPraisedList;// 已赞的列表
    private @Nullable LPInteractionAwardModel.AwardValue awardValue;
    private @NotNull final SelectedListener selectedListener;

    public RankingAdapter(
            @NotNull Context context,
            @NotNull List<? extends LPGroupItem> lpGroupItems,
            @NotNull LPResRoomGroupInfoModel.GroupItem currentGroup,
            @Nullable LPInteractionAwardModel.AwardValue awardValue,
            @NotNull SelectedListener selectedListener) {
        super();
        this.context = context;
        this.lpGroupItems = lpGroupItems;
        this.currentGroup = currentGroup;
        this.awardValue = awardValue;
        this.selectedListener = selectedListener;
        // The three lists start empty, so the adapter shows no rows until setRankList is called.
        rankContentList = new ArrayList<LPAnswerRankModel.AnswerRankContent>();
        waitPraiseList = new ArrayList<String>();
        hasPraisedList = new ArrayList<String>();
    }

    public void callBackSelected(int status) {
        selectedListener.selected(status);
    }

    @Override
    public int getItemCount() {
        return rankContentList.size();
    }

    @Override
    public void onBindViewHolder(@NotNull final RankingViewHolder holder, int position) {
        final BjyBaseAnswerWindowRankingItemBinding binding = holder.getBinding();
        final LPAnswerRankModel.AnswerRankContent answerRankContent = rankContentList.get(position);

        // Each click toggles one pending entry and then reports a status. Example: with 5 rows and
        // 1 already praised, selecting 4 gives 4 == 5 - 1, so status 2; selecting 2 gives status
        // 1.
        binding.getRoot().setOnClickListener(view -> {
            boolean selected = binding.viewSelect.isSelected();
            if (selected) {
                // remove(Object) drops the first matching string, and add does not check for
                // duplicates.
                waitPraiseList.remove(answerRankContent.userNumber);
            } else {
                waitPraiseList.add(answerRankContent.userNumber);
            }
            binding.viewSelect.setSelected(!selected);
            if (waitPraiseList.size() == 0) {
                callBackSelected(0);
            } else {
                if (waitPraiseList.size() == rankContentList.size() - hasPraisedList.size()) {
                    callBackSelected(2);
                } else {
                    callBackSelected(1);
                }
            }
        });
        // Praised rows hide the selector and ignore clicks (set after the listener, which makes a
        // row clickable), so a user already praised can never be added back to waitPraiseList.
        if (hasPraisedList.contains(answerRankContent.userNumber)) {
            binding.viewSelect.setVisibility(View.INVISIBLE);
            binding.getRoot().setClickable(false);
        } else {
            binding.viewSelect.setVisibility(View.VISIBLE);
            binding.getRoot().setClickable(true);
            binding.viewSelect.setSelected(waitPraiseList.contains(answerRankContent.userNumber));
        }
        // Holders are recycled, so the background is cleared first; otherwise a medal from a top-3
        // row could stay on a numbered row.
        binding.tvRankingNumber.setBackgroundResource(0);
        // Only when the current group id is 0 do ranks 1 to 3 get medal drawables with blank text;
        // every other rank, and every rank in other groups, shows as a number.
        if (currentGroup.id == 0) {
            binding.tvRankingNumber.setText(" ");
            switch (answerRankContent.rank) {
                case 1:
                    binding.tvRankingNumber.setBackgroundResource(R.drawable.base_answer_rank_first_icon);
                    break;
                case 2:
                    binding.tvRankingNumber.setBackgroundResource(R.drawable.base_answer_rank_second_icon);
                    break;
                case 3:
                    binding.tvRankingNumber.setBackgroundResource(R.drawable.base_answer_rank_third_icon);
                    break;
                default:
                    binding.tvRankingNumber.setText(String.valueOf(answerRankContent.rank));
                    break;
            }
        } else {
            binding.tvRankingNumber.setText(String.valueOf(answerRankContent.rank));
        }
        binding.tvRankingName.setText(answerRankContent.userName);

        // With no groups the name is hidden; otherwise an unknown groupId falls back to the
        // synthetic all-groups item, so the lookup never returns null.
        if (lpGroupItems.isEmpty()) {
            binding.tvGroupName.setVisibility(View.GONE);
        } else {
            binding.tvGroupName.setVisibility(View.VISIBLE);
            binding.tvGroupName.setText(getGroupItemWithId(answerRankContent.groupId).groupItemModel.name);
        }
        // The true icon needs a map, an entry for this user and isCorrect; any missing piece shows
        // the false icon.
        binding.ivAnswerTrueOrFalse.setImageResource(this.userNumber2DetailMap != null && this.userNumber2DetailMap.get(answerRankContent.userNumber) != null && this.userNumber2DetailMap.get(answerRankContent.userNumber).isCorrect
                ? R.drawable.base_answer_true_icon : R.drawable.base_answer_false_icon);
        Integer praiseScore;
        // The visibility check reads the "praise" count, while the shown score is read under
        // awardValue.awardType. Rows without a record show INVISIBLE with a formatted 0.
        if (hasPraiseValue(answerRankContent.userNumber)) {
            binding.tvPraiseScore.setVisibility(View.VISIBLE);
            praiseScore = awardValue.getRecordAward().get(answerRankContent.userNumber).typeCount.get(awardValue.awardType);
        } else {
            binding.tvPraiseScore.setVisibility(View.INVISIBLE);
            praiseScore = 0;
        }
        binding.tvPraiseScore.setText(context.getString(R.string.base_ranking_score, praiseScore));
    }

    @Override
    public @NotNull RankingViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        return new RankingViewHolder(BjyBaseAnswerWindowRankingItemBinding.bind(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.bjy_base_answer_window_ranking_item, parent, false)));
    }

    /**
     * Linear search by id; each miss builds a new fallback item with id 0.
     */
    private LPGroupItem getGroupItemWithId(int id) {
        for (LPGroupItem lpGroupItem :
                lpGroupItems) {
            if (lpGroupItem.id == id) {
                return lpGroupItem;
            }
        }
        LPGroupItem allGroupsItem = new LPGroupItem(0);
        allGroupsItem.groupItemModel = new LPResRoomGroupInfoModel.GroupItem(0);
        allGroupsItem.groupItemModel.name = "全部分组";
        return allGroupsItem;
    }

    /**
     * Trace: null awardValue, an empty record, a missing user or a null typeCount give false. A
     * "praise" count of null gives true, 0 gives false and 3 gives true.
     */
    private boolean hasPraiseValue(String number) {
        if (awardValue == null) return false;
        else {
            Map<String, LPAwardUserInfo> recordAward = awardValue.getRecordAward();
            if (recordAward.isEmpty()) return false;
            else {
                LPAwardUserInfo lpAwardUserInfo = recordAward.get(number);
                if (lpAwardUserInfo == null || lpAwardUserInfo.typeCount == null)
                    return false;
                else {
                    Integer value = lpAwardUserInfo.typeCount.get("praise");
                    return value == null || value != 0;
                }
            }
        }
    }

    /**
     * Returns a copy, so callers cannot change the adapter's selection through it.
     */
    public @NotNull List<String> getWaitPraiseList() {
        return new ArrayList<>(waitPraiseList);
    }

    /**
     * Clears only the selection state, without notifying; the rows and their selector look stay as
     * they are until the next rebind.
     */
    public void reset() {
        waitPraiseList.clear();
        hasPraisedList.clear();
    }

    /**
     * Replaces the rows and rebinds everything; the pending and praised lists are not cleared
     * here.
     */
    public void setRankList(@NotNull List<? extends LPAnswerRankModel.AnswerRankContent> rankContentList) {
        this.rankContentList.clear();
        this.rankContentList.addAll(rankContentList);
        notifyDataSetChanged();
    }

    // 2 全选未赞的条目，其他值取消全部选择
    public void selectAll(int status) {
        // 0x02 is the all-selected status. Praised users are skipped, and users already pending
        // are skipped so that none is added twice.
        if (status == 0x02) {
            for (LPAnswerRankModel.AnswerRankContent content :
                    rankContentList) {
                if (!hasPraisedList.contains(content.userNumber) && !waitPraiseList.contains(content.userNumber)) {
                    waitPraiseList.add(content.userNumber);
                }
            }
        } else {
            // Any other value clears the pending selection but keeps praised users.
            waitPraiseList.clear();
        }
        notifyDataSetChanged();
    }

    // 将已赞的用户从waitPraiseList移入hasPraisedList
    public void praisedUser(@NotNull String userNumber) {
        if (waitPraiseList.contains(userNumber)) {
            waitPraiseList.remove(userNumber);
            hasPraisedList.add(userNumber);
        }
        // Compares counts rather than members, so it depends on the praised list holding only
        // users from the current rows.
        if (hasPraisedList.size() == rankContentList.size()) {
            selectedListener.selected(-1);// 通知全部赞完成 结束点赞
        } else {
            selectedListener.selected(0);
        }
    }

    /**
     * Does not notify; new group names and rank styling appear only on the next rebind.
     */
    public void updateGroups(@NotNull List<? extends LPGroupItem> lpGroupItems,@NotNull LPResRoomGroupInfoModel.GroupItem currentGroup) {
        this.lpGroupItems = lpGroupItems;
        this.currentGroup = currentGroup;
    }

    /**
     * Same count comparison as praisedUser.
     */
    public boolean isPraisedFull() {
        return hasPraisedList.size() == rankContentList.size();
    }

    /**
     * Full refresh, since any row's score may have changed.
     */
    public void updateAward(@Nullable LPInteractionAwardModel.AwardValue awardValue) {
        this.awardValue = awardValue;
        notifyDataSetChanged();
    }


    /**
     * 更新回答详情
     */
    public void updateDetail(@Nullable Map<Object, ? extends LPUserAnswerDetail> userNumber2DetailMap) {
        // Full refresh so every row's correct or wrong icon is recomputed.
        this.userNumber2DetailMap = userNumber2DetailMap;
        notifyDataSetChanged();
    }


    /**
     * Keeps the view binding so binds reach child views without repeated lookups.
     */
    public static final class RankingViewHolder extends RecyclerView.ViewHolder {

        public @NotNull
        BjyBaseAnswerWindowRankingItemBinding getBinding() {
            return binding;
        }

        private @NotNull
        final BjyBaseAnswerWindowRankingItemBinding binding;

        public RankingViewHolder(@NotNull BjyBaseAnswerWindowRankingItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }


    }

}
