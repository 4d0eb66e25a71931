package com.baijiayun.liveshow.ui.toolbox.more;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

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

import g2.h0_2;
import g2.k0_2;
import g2.z_2;

import java.util.ArrayList;
import java.util.List;

import ks.a;

import ls.l0_2;

import nr.f2_2;
import nr.g0_2;

@g0_2(d1 = "\0N\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010!\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u00002\u00020\u0001:\u0002\u001d\u001eB\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\n\u001a\u00020\u000bH\u0014J\u001c\u0010\f\u001a\u00020\r2\b\u0010\u000e\u001a\u0004\u0018\u00010\u000f2\b\u0010\u0010\u001a\u0004\u0018\u00010\u000fH\u0014J\b\u0010\u0011\u001a\u00020\rH\u0002J\u0010\u0010\u0012\u001a\u00020\r2\u0006\u0010\u0013\u001a\u00020\u0014H\u0016J\u001a\u0010\u0015\u001a\u00020\r2\u0006\u0010\u0016\u001a\u00020\u00172\b\u0010\u000e\u001a\u0004\u0018\u00010\u000fH\u0016J\u000e\u0010\u0018\u001a\u00020\r2\u0006\u0010\u0019\u001a\u00020\u0004J\u0010\u0010\u001a\u001a\u00020\r2\u0006\u0010\u001b\u001a\u00020\u001cH\u0014R\u0010\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0014\u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u00070\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0010\u0010\b\u001a\u0004\u0018\u00010\tX\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u001f", d2 = {"Lcom/baijiayun/liveshow/ui/toolbox/more/MoreToolDialogFragment;", "Lcom/baijiayun/liveuibase/base/BaseDialogFragment;", "()V", "clickListener", "Landroid/content/DialogInterface$OnDismissListener;", "itemList", "", "Lcom/baijiayun/liveshow/ui/toolbox/more/ToolsMoreItemModel;", "liveShowRouterViewModel", "Lcom/baijiayun/liveshow/ui/base/LiveShowRouterViewModel;", "getLayoutId", "", "init", "", "savedInstanceState", "Landroid/os/Bundle;", "arguments", "initItem", "onDismiss", "dialog", "Landroid/content/DialogInterface;", "onViewCreated", "view", "Landroid/view/View;", "setOnDismissListener", "listener", "setWindowParams", "windowParams", "Landroid/view/WindowManager$LayoutParams;", "ToolsMoreAdapter", "ToolsMoreItemViewHolder", "liveplayer-sdk-live-show_release"}, k = 1, mv = {1, 5, 1}, xi = 48)
public final class MoreToolDialogFragment extends BaseDialogFragment {
    @vx.e_2
    private DialogInterface.OnDismissListener clickListener;
    @vx.e_2
    private LiveShowRouterViewModel liveShowRouterViewModel;
    @vx.d_2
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

    private static final void onRedPacketItemClick(LiveShowRouterViewModel this_run, View view) {
        l0_2.p(this_run, "$this_run");
        if (l0_2.g(this_run.isClassStarted().f(), false)) {
            this_run.showToast("\u8bf7\u5148\u70b9\u51fb\u5f00\u64ad\u6309\u94ae");
        } else {
            this_run.getShowRedPacketWindow().q(f2_2.a);
        }
    }

    private static final void onCdnItemClick(LiveShowRouterViewModel this_run, View view) {
        l0_2.p(this_run, "$this_run");
        this_run.getShowCdnFragment().q(f2_2.a);
    }

    private static final void onSettingItemClick(MoreToolDialogFragment this$0, View view) {
        l0_2.p(this$0, "this$0");
        final LiveShowRouterViewModel liveShowRouterViewModel;
        liveShowRouterViewModel = this$0.liveShowRouterViewModel;
        z_2<f2_2>showSettingFragment;
        if (liveShowRouterViewModel == null) {
            showSettingFragment = null;
        } else { showSettingFragment= liveShowRouterViewModel.getShowSettingFragment();
        }
        if (showSettingFragment == null) return;
            showSettingFragment.q(f2_2.a);
    }

    private static final void onShareItemClick(MoreToolDialogFragment this$0, View view) {
        l0_2.p(this$0, "this$0");
        final LiveShowRouterViewModel liveShowRouterViewModel;
        liveShowRouterViewModel = this$0.liveShowRouterViewModel;
        z_2<f2_2>showShareFragment;
        if (liveShowRouterViewModel == null) {
            showShareFragment= null;
        } else {
            showShareFragment= liveShowRouterViewModel.getShowShareFragment();
        }
        if (showShareFragment == null) return;
        showShareFragment.q(f2_2.a);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bjy_show_tools_more_fragment;
    }

    @Override
    public void init(@vx.e_2 Bundle savedInstanceState, @vx.e_2 Bundle arguments) {
        hideTitleBar();
        contentBackgroundColor(q0.d_2.e(this.contextReference, R.color.live_half_transparent));
    }

    @Override
    public void onDismiss(@vx.d_2 DialogInterface dialog) {
        l0_2.p(dialog, "dialog");
        super.onDismiss(dialog);
        DialogInterface.OnDismissListener dismissListener = clickListener;
        if (dismissListener != null) dismissListener.onDismiss(dialog);
    }

    public void _$_clearFindViewByIdCache() {

    }

    @Override
    public void onViewCreated(@vx.d_2 View view, @vx.e_2 Bundle savedInstanceState) {
        l0_2.p(view, "view");
        super.onViewCreated(view, savedInstanceState);
        LiveShowRouterViewModel viewModel;
        a<LiveShowRouterViewModel> liveShowRouterViewModel =  null;
        final FragmentActivity fragmentActivity = this.getActivity();
        if (fragmentActivity == null) {
            viewModel= null;
        } else {
             liveShowRouterViewModel =  () -> new LiveShowRouterViewModel();
            if (liveShowRouterViewModel == null) {
                h0_2 obtainViewModel = new k0_2(fragmentActivity).a(LiveShowRouterViewModel.class);
                l0_2.o(obtainViewModel, "ViewModelProvider(this).get(T::class.java)");
                viewModel= (LiveShowRouterViewModel) obtainViewModel;
            } else {
                h0_2 obtainViewModel2 =  new k0_2(fragmentActivity, new BaseViewModelFactory(liveShowRouterViewModel)).a(LiveShowRouterViewModel.class);
                l0_2.o(obtainViewModel2, "ViewModelProvider(this, \u2026ator)).get(T::class.java)");
                viewModel = (LiveShowRouterViewModel) obtainViewModel2;
            }
        }
        this.liveShowRouterViewModel = viewModel;
        initItem();
        ((RecyclerView) (this.getView() == null ? null : this.getView().findViewById(R.id_2.more_item_container))).setAdapter(new ToolsMoreAdapter());
        if (DisplayUtils.isPad(requireContext())) {
            ((RecyclerView) (getView() == null ? null : getView().findViewById(R.id_2.more_item_container))).setLayoutManager(new HorizontalPageLayoutManager(1, 8));
        } else {
            ((RecyclerView) (getView() == null ? null : getView().findViewById(R.id_2.more_item_container))).setLayoutManager(new HorizontalPageLayoutManager(2, 4));
        }
    }

    public final void setOnDismissListener(@vx.d_2 DialogInterface.OnDismissListener listener) {
        l0_2.p(listener, "listener");
        this.clickListener = listener;
    }

    @Override
    public void setWindowParams(@vx.d_2 WindowManager.LayoutParams windowParams) {
        l0_2.p(windowParams, "windowParams");
        int height = DisplayUtils.getScreenHeightPixels(requireContext());
        windowParams.height = DisplayUtils.isPad(requireContext()) ? DisplayUtils.dip2px(requireContext(), 240.0f) : height / 2 - DisplayUtils.dip2px(requireContext(), 70.0f);
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.gravity = 8388693;
        windowParams.windowAnimations = R.style.BJYShowLiveBaseSendMsgDialogAnim;
    }
    
    @g0_2(d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\0\n\u0002\u0010\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u0086\u0004\u0018\u00002\f\u0012\b\u0012\u00060\u0002R\u00020\u00030\u0001B\u0005\u00a2\u0006\u0002\u0010\u0004J\b\u0010\u0005\u001a\u00020\u0006H\u0016J\u001c\u0010\u0007\u001a\u00020\b2\n\u0010\t\u001a\u00060\u0002R\u00020\u00032\u0006\u0010\n\u001a\u00020\u0006H\u0016J\u001c\u0010\u000b\u001a\u00060\u0002R\u00020\u00032\u0006\u0010\f\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\u0006H\u0016\u00a8\u0006\u000f", d2 = {"Lcom/baijiayun/liveshow/ui/toolbox/more/MoreToolDialogFragment$ToolsMoreAdapter;", "Landroidx/recyclerview/widget/RecyclerView$Adapter;", "Lcom/baijiayun/liveshow/ui/toolbox/more/MoreToolDialogFragment$ToolsMoreItemViewHolder;", "Lcom/baijiayun/liveshow/ui/toolbox/more/MoreToolDialogFragment;", "(Lcom/baijiayun/liveshow/ui/toolbox/more/MoreToolDialogFragment;)V", "getItemCount", "", "onBindViewHolder", "", "holder", "position", "onCreateViewHolder", "parent", "Landroid/view/ViewGroup;", "viewType", "liveplayer-sdk-live-show_release"}, k = 1, mv = {1, 5, 1}, xi = 48)
    public final class ToolsMoreAdapter extends RecyclerView.h_2<ToolsMoreItemViewHolder> {
        @Override
        public int getItemCount() {
            return MoreToolDialogFragment.this.itemList.size();
        }

        @Override
        public void onBindViewHolder(@vx.d_2 ToolsMoreItemViewHolder holder, int position) {
            l0_2.p(holder, "holder");
            holder.getItemIconIv().setImageResource(((ToolsMoreItemModel) MoreToolDialogFragment.this.itemList.get(position)).iconResource);
            holder.getItemTitleTv().setText(((ToolsMoreItemModel) MoreToolDialogFragment.this.itemList.get(position)).title);
            MoreToolDialogFragment fragment = MoreToolDialogFragment.this;
            holder.getView().setOnClickListener(view -> onItemClick(fragment, position, view));
        }

        private static final void onItemClick(MoreToolDialogFragment this$0, int position, View view) {
            l0_2.p(this$0, "this$0");
            ((ToolsMoreItemModel) this$0.itemList.get(position)).clickListener.onClick(view);
            this$0.dismissAllowingStateLoss();
        }

        @Override
        @vx.d_2
        public ToolsMoreItemViewHolder onCreateViewHolder(@vx.d_2 ViewGroup parent, int viewType) {
            l0_2.p(parent, "parent");
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bjy_show_item_tools_more, parent, false);
            l0_2.o(rootView, "rootView");
            return new ToolsMoreItemViewHolder(rootView);
        }
    }

    @g0_2(d1 = "\0\"\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0005\b\u0086\u0004\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u0019\u0010\u0005\u001a\n \u0007*\u0004\u0018\u00010\u00060\u0006\u00a2\u0006\b\n\0\u001a\u0004\b\b\u0010\tR\u0019\u0010\n\u001a\n \u0007*\u0004\u0018\u00010\u000b0\u000b\u00a2\u0006\b\n\0\u001a\u0004\b\f\u0010\rR\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u000e\u0010\u000f\u00a8\u0006\u0010", d2 = {"Lcom/baijiayun/liveshow/ui/toolbox/more/MoreToolDialogFragment$ToolsMoreItemViewHolder;", "Landroidx/recyclerview/widget/RecyclerView$ViewHolder;", "view", "Landroid/view/View;", "(Lcom/baijiayun/liveshow/ui/toolbox/more/MoreToolDialogFragment;Landroid/view/View;)V", "itemIconIv", "Landroidx/appcompat/widget/AppCompatImageView;", "kotlin.jvm.PlatformType", "getItemIconIv", "()Landroidx/appcompat/widget/AppCompatImageView;", "itemTitleTv", "Landroid/widget/TextView;", "getItemTitleTv", "()Landroid/widget/TextView;", "getView", "()Landroid/view/View;", "liveplayer-sdk-live-show_release"}, k = 1, mv = {1, 5, 1}, xi = 48)
    public final class ToolsMoreItemViewHolder extends RecyclerView.e0_2 {
        @vx.d_2
        private final View view;
        private final AppCompatImageView itemIconIv;
        private final TextView itemTitleTv;

        public ToolsMoreItemViewHolder(@vx.d_2 View view) {
            super(view);
            l0_2.p(view, "view");
            this.view = view;
            this.itemIconIv = itemView.findViewById(R.id_2.item_tools_more_icon_iv);
            this.itemTitleTv = itemView.findViewById(R.id_2.item_tools_more_title_tv);
        }

        @vx.d_2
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
