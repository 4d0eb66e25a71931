package com.baijiayun.liveshow.ui.toolbox.more;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel;
import com.baijiayun.liveshow.ui.view.HorizontalPageLayoutManager;
import com.baijiayun.liveuibase.base.BaseDialogFragment;
import com.baijiayun.liveuibase.base.BaseViewModelFactory;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
public final class MoreToolDialogFragment extends BaseDialogFragment {
    @Nullable
    private DialogInterface.OnDismissListener onDismissListener;
    @Nullable
    private LiveShowRouterViewModel liveShowRouterViewModel;
    @NotNull
    private final List<ToolsMoreItemModel> itemList = new ArrayList<>();
    
    private final void initItem() {
        final LiveShowRouterViewModel vm = this.liveShowRouterViewModel;
        this.itemList.clear();
        if (vm != null) {
            if ((vm.getLiveRoom().getPartnerConfig().enableRedPacket == 1) && vm.getLiveRoom().isTeacher() && vm.getLiveRoom().getRoomInfo().roomType != LPConstants.LPRoomType.OneOnOne) {
                this.itemList.add(new ToolsMoreItemModel("\u7ea2\u5305\u96e8", R.drawable.bjy_show_ic_red_packet, view -> onRedPacketItemClick(vm, view)));
            }

            if ((vm.getLiveRoom().getPlayer().getCDNCountOfMixStream() > 1) && vm.getLiveRoom().getSpeakQueueVM().isMixModeOn() && (!vm.getLiveRoom().isTeacher())) {
                this.itemList.add(new ToolsMoreItemModel(getString(R.string.bjy_live_switch_cdn), R.drawable.bjy_show_ic_cdn_switch, view -> onCdnItemClick(vm, view)));
            }
        }
        this.itemList.add(new ToolsMoreItemModel("\u8bbe\u7f6e", R.drawable.bjy_show_ic_setting, view -> onSettingItemClick(this, view)));
        LiveRoom liveRoom;
        LPEnterRoomNative.LPPartnerConfig partnerConfig;
        boolean showShare;
        RouterViewModel liveShowRouterViewModel  = this.liveShowRouterViewModel;
        if (liveShowRouterViewModel == null) {
            liveRoom= null;
        } else {
            liveRoom= liveShowRouterViewModel.getLiveRoom();
        }
        if (liveRoom == null) {
            partnerConfig= null;
        } else {
            partnerConfig= liveRoom.getPartnerConfig();
        }
        // The share entry is only offered when the partner config is known and does not hide it.
        if (partnerConfig == null || partnerConfig.enableLiveSellShareButtonHide) {
            showShare= false;
        } else {
            showShare= true;
        }
        if (showShare) {
            this.itemList.add(new ToolsMoreItemModel("\u5206\u4eab", R.drawable.bjy_show_ic_share, view -> onShareItemClick(this, view)));
        }
    }

    private static final void onRedPacketItemClick(LiveShowRouterViewModel routerViewModel, View view) {
        Intrinsics.checkNotNullParameter(routerViewModel, "$this_run");
        if (Intrinsics.areEqual(routerViewModel.isClassStarted().getValue(), false)) {
            routerViewModel.showToast("\u8bf7\u5148\u70b9\u51fb\u5f00\u64ad\u6309\u94ae");
        } else {
            routerViewModel.getShowRedPacketWindow().setValue(Unit.INSTANCE);
        }
    }

    private static final void onCdnItemClick(LiveShowRouterViewModel routerViewModel, View view) {
        Intrinsics.checkNotNullParameter(routerViewModel, "$this_run");
        routerViewModel.getShowCdnFragment().setValue(Unit.INSTANCE);
    }

    private static final void onSettingItemClick(MoreToolDialogFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        final LiveShowRouterViewModel liveShowRouterViewModel;
        liveShowRouterViewModel = fragment.liveShowRouterViewModel;
        MutableLiveData<Unit>showSettingFragment;
        if (liveShowRouterViewModel == null) {
            showSettingFragment = null;
        } else { showSettingFragment= liveShowRouterViewModel.getShowSettingFragment();
        }
        if (showSettingFragment == null) return;
            showSettingFragment.setValue(Unit.INSTANCE);
    }

    private static final void onShareItemClick(MoreToolDialogFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        final LiveShowRouterViewModel liveShowRouterViewModel;
        liveShowRouterViewModel = fragment.liveShowRouterViewModel;
        MutableLiveData<Unit>showShareFragment;
        if (liveShowRouterViewModel == null) {
            showShareFragment= null;
        } else {
            showShareFragment= liveShowRouterViewModel.getShowShareFragment();
        }
        if (showShareFragment == null) return;
        showShareFragment.setValue(Unit.INSTANCE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bjy_show_tools_more_fragment;
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState, @Nullable Bundle arguments) {
        hideTitleBar();
        contentBackgroundColor(ContextCompat.getColor(this.contextReference, R.color.live_half_transparent));
    }

    @Override
    public void onDismiss(@NotNull DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onDismiss(dialog);
        DialogInterface.OnDismissListener dismissListener = onDismissListener;
        if (dismissListener != null) dismissListener.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        LiveShowRouterViewModel viewModel;
        Function0<LiveShowRouterViewModel> viewModelCreator =  null;
        final FragmentActivity fragmentActivity = this.getActivity();
        if (fragmentActivity == null) {
            viewModel= null;
        } else {
             viewModelCreator =  () -> new LiveShowRouterViewModel();
            if (viewModelCreator == null) {
                ViewModel obtainViewModel = new ViewModelProvider(fragmentActivity).get(LiveShowRouterViewModel.class);
                Intrinsics.checkNotNullExpressionValue(obtainViewModel, "ViewModelProvider(this).get(T::class.java)");
                viewModel= (LiveShowRouterViewModel) obtainViewModel;
            } else {
                ViewModel obtainViewModel2 =  new ViewModelProvider(fragmentActivity, new BaseViewModelFactory(viewModelCreator)).get(LiveShowRouterViewModel.class);
                Intrinsics.checkNotNullExpressionValue(obtainViewModel2, "ViewModelProvider(this, \u2026ator)).get(T::class.java)");
                viewModel = (LiveShowRouterViewModel) obtainViewModel2;
            }
        }
        this.liveShowRouterViewModel = viewModel;
        initItem();
        ((RecyclerView) (this.getView() == null ? null : this.getView().findViewById(R.id.more_item_container))).setAdapter(new ToolsMoreAdapter());
        if (DisplayUtils.isPad(requireContext())) {
            ((RecyclerView) (getView() == null ? null : getView().findViewById(R.id.more_item_container))).setLayoutManager(new HorizontalPageLayoutManager(1, 8));
        } else {
            ((RecyclerView) (getView() == null ? null : getView().findViewById(R.id.more_item_container))).setLayoutManager(new HorizontalPageLayoutManager(2, 4));
        }
    }

    public final void setOnDismissListener(@NotNull DialogInterface.OnDismissListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.onDismissListener = listener;
    }

    @Override
    public void setWindowParams(@NotNull WindowManager.LayoutParams windowParams) {
        Intrinsics.checkNotNullParameter(windowParams, "windowParams");
        int height = DisplayUtils.getScreenHeightPixels(requireContext());
        windowParams.height = DisplayUtils.isPad(requireContext()) ? DisplayUtils.dip2px(requireContext(), 240.0f) : height / 2 - DisplayUtils.dip2px(requireContext(), 70.0f);
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.gravity = Gravity.BOTTOM | Gravity.END;
        windowParams.windowAnimations = R.style.BJYShowLiveBaseSendMsgDialogAnim;
    }
    public final class ToolsMoreAdapter extends RecyclerView.Adapter<ToolsMoreItemViewHolder> {
        @Override
        public int getItemCount() {
            return MoreToolDialogFragment.this.itemList.size();
        }

        @Override
        public void onBindViewHolder(@NotNull ToolsMoreItemViewHolder holder, int position) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            holder.getItemIconIv().setImageResource(MoreToolDialogFragment.this.itemList.get(position).iconResource);
            holder.getItemTitleTv().setText(MoreToolDialogFragment.this.itemList.get(position).title);
            MoreToolDialogFragment fragment = MoreToolDialogFragment.this;
            holder.getView().setOnClickListener(view -> onItemClick(fragment, position, view));
        }

        private final void onItemClick(MoreToolDialogFragment fragment, int position, View view) {
            Intrinsics.checkNotNullParameter(fragment, "this$0");
            fragment.itemList.get(position).clickListener.onClick(view);
            fragment.dismissAllowingStateLoss();
        }

        @Override
        @NotNull
        public ToolsMoreItemViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bjy_show_item_tools_more, parent, false);
            Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
            return new ToolsMoreItemViewHolder(rootView);
        }
    }
    public final class ToolsMoreItemViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        private final View view;
        private final AppCompatImageView itemIconIv;
        private final TextView itemTitleTv;

        public ToolsMoreItemViewHolder(@NotNull View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            this.view = view;
            this.itemIconIv = itemView.findViewById(R.id.item_tools_more_icon_iv);
            this.itemTitleTv = itemView.findViewById(R.id.item_tools_more_title_tv);
        }

        @NotNull
        public final View getView() {
            return this.view;
        }

        public final AppCompatImageView getItemIconIv() {
            return this.itemIconIv;
        }

        public final TextView getItemTitleTv() {
            return this.itemTitleTv;
        }
    }
}
