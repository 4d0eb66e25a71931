package com.baijiayun.liveshow.ui.chat;

import androidx.lifecycle.MutableLiveData;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPCommandLotteryModel;
import com.baijiayun.livecore.models.imodels.IExpressionModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel;
import com.baijiayun.liveuibase.base.BaseViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.Objects;

public final class ChatViewModel extends BaseViewModel {
   @NotNull
   private final Lazy<LiveRoom> liveRoom$delegate;
   @NotNull
   private final MutableLiveData<Integer> notifyItemInsert;
   @NotNull
   private final MutableLiveData<Unit> notifyDataSetChange;
   @NotNull
   private final MutableLiveData<Unit> notifyLotteryEnd;
   @NotNull
   private final HashMap<String, String> expressions;
   @NotNull
   private final LiveShowRouterViewModel routerViewModel;
   @NotNull
   private ChatViewModel.MsgType receiveMsgType;
   private boolean isLotterying;
   private int receivedNewMsgNum;

   @NotNull
   public final HashMap<String, String> getExpressions() {
      return this.expressions;
   }

   @NotNull
   public final MutableLiveData<Unit> getNotifyDataSetChange() {
      return this.notifyDataSetChange;
   }

   @NotNull
   public final MutableLiveData<Integer> getNotifyItemInsert() {
      return this.notifyItemInsert;
   }

   @NotNull
   public final MutableLiveData<Unit> getNotifyLotteryEnd() {
      return this.notifyLotteryEnd;
   }

   @NotNull
   public final ChatViewModel.MsgType getReceiveMsgType() {
      return this.receiveMsgType;
   }

   public final void setReceiveMsgType(@NotNull ChatViewModel.MsgType receiveMsgType) {
      this.receiveMsgType = receiveMsgType;
   }

   public final boolean isLotterying() {
      return this.isLotterying;
   }

   public final void setLotterying(boolean isLotterying) {
      this.isLotterying = isLotterying;
   }

   @NotNull
   public final LiveShowRouterViewModel getRouterViewModel() {
      return this.routerViewModel;
   }

   @Override
   public void subscribe() {
      // Each expression is reachable by its name, key and English name in brackets
      for (IExpressionModel lpExpressionModel : this.getLiveRoom().getChatVM().getExpressions()) {
         this.expressions.put("[" + lpExpressionModel.getName() + "]", lpExpressionModel.getUrl());
         this.expressions.put("[" + lpExpressionModel.getKey() + "]", lpExpressionModel.getUrl());
         this.expressions.put("[" + lpExpressionModel.getNameEn() + "]", lpExpressionModel.getUrl());
      }

      this.getCompositeDisposable().add(this.getLiveRoom().getChatVM().getObservableOfNotifyDataChange()
              .onBackpressureBuffer(1000)
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(list -> this.getNotifyDataSetChange().setValue(Unit.INSTANCE)));
      this.getCompositeDisposable().add(this.getLiveRoom().getChatVM().getObservableOfReceiveMessage()
              .onBackpressureBuffer()
              .doOnNext((IMessageModel message) -> {
                 if (!Objects.equals(message.getFrom().getUserId(), this.getLiveRoom().getCurrentUser().getUserId())) {
                    this.setReceiveMsgType(ChatViewModel.MsgType.Other);
                    this.setReceivedNewMsgNum(this.getReceivedNewMsgNum() + 1);
                 } else {
                    this.setReceiveMsgType(ChatViewModel.MsgType.Me);
                    if (this.isLotterying()) {
                       LPCommandLotteryModel lotteryModel = this.getRouterViewModel().getActionCommandLotteryStart().getValue();
                       // Sending the lottery command ends the lottery
                       if (Objects.equals(message.getContent(), lotteryModel == null ? null : lotteryModel.command)) {
                          this.setLotterying(false);
                          this.getNotifyLotteryEnd().setValue(Unit.INSTANCE);
                          this.getLiveRoom().getToolBoxVM().requestCommandLottery(this.getLiveRoom().getCurrentUser().getNumber());
                       }
                    }
                 }
              })
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(message -> this.getNotifyItemInsert().setValue(this.getCount() - 1)));
   }

   public final int getReceivedNewMsgNum() {
      return this.receivedNewMsgNum;
   }

   public final void setReceivedNewMsgNum(int receivedNewMsgNum) {
      this.receivedNewMsgNum = receivedNewMsgNum;
   }

   private final LiveRoom getLiveRoom() {
      return this.liveRoom$delegate.getValue();
   }

   public final int getCount() {
      return this.getLiveRoom().getChatVM().getMessageCount();
   }

   public final IMessageModel getMessage(int position) {
      return this.getLiveRoom().getChatVM().getMessage(position);
   }

   public ChatViewModel(@NotNull LiveShowRouterViewModel routerViewModel) {
      super();
      this.routerViewModel = routerViewModel;
      this.notifyItemInsert = new MutableLiveData<>();
      this.notifyDataSetChange = new MutableLiveData<>();
      this.notifyLotteryEnd = new MutableLiveData<>();
      this.expressions = new HashMap<>();
      this.receiveMsgType = ChatViewModel.MsgType.None;
      this.liveRoom$delegate = LazyKt.lazy(() -> this.getRouterViewModel().getLiveRoom());
   }

   public static enum MsgType {
      None,
      Me,
      Other;
   }
}
