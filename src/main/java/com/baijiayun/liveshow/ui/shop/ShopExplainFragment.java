package com.baijiayun.liveshow.ui.shop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.baijiayun.glide.Glide;
import com.baijiayun.livecore.models.LPLiveProductModel;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.base.LiveShowBaseFragment;
import com.baijiayun.liveuibase.utils.UtilsKt;
import com.baijiayun.liveuibase.widgets.webview.ControllerWebView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(d1 = {"\0B\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\u0010\u000b\n\u0002\b\u0005\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\u000e\n\u0002\b\u0004\u0018\0 \u001f2\u00020\u0001:\u0001\u001fB\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0010\u001a\u00020\u0011H\u0016J\u0010\u0010\u0012\u001a\u00020\u00132\u0006\u0010\u0014\u001a\u00020\u0015H\u0014J\u0010\u0010\u0016\u001a\u00020\u00132\u0006\u0010\u000e\u001a\u00020\u000fH\u0002J\b\u0010\u0017\u001a\u00020\u0013H\u0002J\b\u0010\u0018\u001a\u00020\u0013H\u0014J\b\u0010\u0019\u001a\u00020\u0013H\u0016J\u0010\u0010\u001a\u001a\u00020\u00132\u0006\u0010\u001b\u001a\u00020\u001cH\u0002J\b\u0010\u001d\u001a\u00020\u0013H\u0002J\b\u0010\u001e\u001a\u00020\u0013H\u0002R\u0010\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0005\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0006\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R!\u0010\u0007\u001a\b\u0012\u0004\u0012\u00020\t0\b8BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b\f\u0010\r\u001a\u0004\b\n\u0010\u000bR\u0010\u0010\u000e\u001a\u0004\u0018\u00010\u000fX\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006 "}, d2 = {"Lcom/baijiayun/liveshow/ui/shop/ShopExplainFragment;", "Lcom/baijiayun/liveshow/ui/base/LiveShowBaseFragment;", "()V", "disposableOfExplain", "Lio/reactivex/disposables/Disposable;", "disposableOfProductUpdate", "disposableOfTimer", "navigateToMainObserver", "Landroidx/lifecycle/Observer;", "", "getNavigateToMainObserver", "()Landroidx/lifecycle/Observer;", "navigateToMainObserver$delegate", "Lkotlin/Lazy;", "product", "Lcom/baijiayun/livecore/models/LPLiveProductModel;", "getLayoutId", "", "init", "", "view", "Landroid/view/View;", "initProduct", "initSuccess", "observeActions", "onDestroy", "openProductDetail", "url", "", "showExplainProductBig", "showExplainProductSmall", "Companion", "liveplayer-sdk-live-show_release"}, k = 1, mv = {1, 5, 1}, xi = 48)
public final class ShopExplainFragment extends LiveShowBaseFragment {
    @NotNull
    public static final Companion Companion = new Companion();
    @Nullable
    private Disposable disposableOfExplain;
    @Nullable
    private Disposable disposableOfProductUpdate;
    @Nullable
    private Disposable disposableOfTimer;
    @NotNull
    private final Lazy navigateToMainObserver$delegate = LazyKt.lazy(() -> (Observer<Boolean>) it -> onNavigateToMain(this, it));
    @Nullable
    private LPLiveProductModel product;

    private final Observer<Boolean> getNavigateToMainObserver() {
        return (Observer) this.navigateToMainObserver$delegate.getValue();
    }

    private static final void onNavigateToMain(ShopExplainFragment shopExplainFragment, Boolean it) {
        if (Intrinsics.areEqual((Object) it, (Object) true)) {
            shopExplainFragment.initSuccess();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.bjy_show_shop_explain_fragment;
    }

    @Override
    public void init(@NotNull View view) {
        super.init(view);
        ((ConstraintLayout) (getView() == null ? null : getView().findViewById(R.id.shop_explain_product_container))).setVisibility(8);
        ((ConstraintLayout) (getView() == null ? null : getView().findViewById(R.id.shop_explain_close_container))).setVisibility(8);
        TextView textView = (TextView) (getView() == null ? null : getView().findViewById(R.id.shop_explain_product_price));
        textView.getPaint().setFlags(16);
    }

    @Override
    public void observeActions() {
        getRouterViewModel().getActionNavigateToMain().k(getNavigateToMainObserver());
    }

    private final void initSuccess() {
        ShopExplainFragment shopExplainFragment = this;
        this.disposableOfExplain = getRouterViewModel().getLiveRoom().getLiveShowVM().getObservableOfProductExplain().observeOn(AndroidSchedulers.mainThread()).filter(model -> shouldShowExplain(shopExplainFragment, model)).subscribe(model -> onProductExplain(shopExplainFragment, model));
        this.disposableOfProductUpdate = getRouterViewModel().getLiveRoom().getLiveShowVM().getObservableOfSellProducts().observeOn(AndroidSchedulers.mainThread()).subscribe(list -> onSellProductsUpdated(shopExplainFragment, list));
    }

    private static final boolean shouldShowExplain(ShopExplainFragment shopExplainFragment, LPLiveProductModel it) {
        boolean shouldShow = !shopExplainFragment.getRouterViewModel().getLiveRoom().isTeacherOrAssistant();
        return shouldShow;
    }

    private static final void onProductExplain(ShopExplainFragment shopExplainFragment, LPLiveProductModel product) {
        boolean isNewProduct = true;
        if (TextUtils.isEmpty(product.id)) {
            ((ConstraintLayout) (shopExplainFragment.getView() == null ? null : shopExplainFragment.getView().findViewById(R.id.shop_explain_product_container))).setVisibility(8);
            ((ConstraintLayout) (shopExplainFragment.getView() == null ? null : shopExplainFragment.getView().findViewById(R.id.shop_explain_close_container))).setVisibility(8);
            shopExplainFragment.product = null;
            return;
        }
        String str = product.id;
        LPLiveProductModel current = shopExplainFragment.product;
        if (str.equals(current == null ? null : current.id)) {
            isNewProduct = false;
        }
        if (isNewProduct) {
            shopExplainFragment.product = product;
            shopExplainFragment.initProduct(product);
            if (shopExplainFragment.getRouterViewModel().getLiveRoom().getPartnerConfig().enableLiveSellrecommendProductPopup) {
                shopExplainFragment.showExplainProductBig();
            } else {
                shopExplainFragment.showExplainProductSmall();
            }
        }
    }

    private static final void onSellProductsUpdated(ShopExplainFragment shopExplainFragment, List list) {
        boolean flag = false;
        Iterator it = list.iterator();
        while (true) {
            if (it.hasNext()) {
                LPLiveProductModel model = (LPLiveProductModel) it.next();
                String str = model.id;
                LPLiveProductModel current = shopExplainFragment.product;
                if (Intrinsics.areEqual((Object) str, (Object) (current == null ? null : current.id))) {
                    if (model.isOnShelf) {
                        flag = true;
                        break;
                    }
                }
            } else {
                break;
            }
        }
        // The explained product is gone or off the shelf: hide it
        if (!flag) {
            ((ConstraintLayout) (shopExplainFragment.getView() == null ? null : shopExplainFragment.getView().findViewById(R.id.shop_explain_product_container))).setVisibility(8);
            ((ConstraintLayout) (shopExplainFragment.getView() == null ? null : shopExplainFragment.getView().findViewById(R.id.shop_explain_close_container))).setVisibility(8);
            shopExplainFragment.product = null;
        }
    }

    private final void initProduct(LPLiveProductModel product) {
        this.product = product;
        ((ConstraintLayout) (getView() == null ? null : getView().findViewById(R.id.shop_explain_product_container))).setOnClickListener(view -> onProductContainerClick(this, product, view));
        ((TextView) (getView() == null ? null : getView().findViewById(R.id.shop_explain_product_name))).setText(product.name);
        Context context = getContext();
        if (context != null) {
            if (product.discountPrice <= 0.0f) {
                ((TextView) (getView() == null ? null : getView().findViewById(R.id.shop_explain_product_real_price))).setText("免费");
            } else {
                String format = String.format(context.getString(R.string.live_show_sell_price_prefix), new DecimalFormat("0.00").format(product.discountPrice));
                ((TextView) (getView() == null ? null : getView().findViewById(R.id.shop_explain_product_real_price))).setText(format);
            }
            String format2 = String.format(context.getString(R.string.live_show_sell_price_prefix), new DecimalFormat("0.00").format(product.price));
            ((TextView) (getView() == null ? null : getView().findViewById(R.id.shop_explain_product_price))).setText(format2);
            Glide.with(context).asBitmap().load(product.imgUrl).into((ImageView) (getView() == null ? null : getView().findViewById(R.id.shop_explain_product_icon)));
        }
    }

    private static final void onProductContainerClick(ShopExplainFragment shopExplainFragment, LPLiveProductModel product, View view) {
        String str = product.buyUrl;
        shopExplainFragment.openProductDetail(str);
    }

    private final void openProductDetail(String url) {
        ((ControllerWebView) (getView() == null ? null : getView().findViewById(R.id.shop_explain_product_detail_webview))).setOnOptListener(() -> onProductDetailClosed(this));
        ((ControllerWebView) (getView() == null ? null : getView().findViewById(R.id.shop_explain_product_detail_webview))).resetUrl(url);
        ((ControllerWebView) (getView() == null ? null : getView().findViewById(R.id.shop_explain_product_detail_webview))).setVisibility(0);
    }

    private static final void onProductDetailClosed(ShopExplainFragment shopExplainFragment) {
        ((ControllerWebView) (shopExplainFragment.getView() == null ? null : shopExplainFragment.getView().findViewById(R.id.shop_explain_product_detail_webview))).setVisibility(8);
    }

    private final void showExplainProductBig() {
        ShopExplainFragment shopExplainFragment = this;
        LPRxUtils.dispose(this.disposableOfTimer);
        this.disposableOfTimer = Observable.interval(0L, 1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(it -> onTimerTick(shopExplainFragment, it));
        ((ConstraintLayout) (getView() == null ? null : getView().findViewById(R.id.shop_explain_close_container))).setOnClickListener(view -> onCloseBigClick(shopExplainFragment, view));
        ((AppCompatImageView) (getView() == null ? null : getView().findViewById(R.id.shop_explain_close_small))).setVisibility(8);
        ((ConstraintLayout) (getView() == null ? null : getView().findViewById(R.id.shop_explain_close_container))).setVisibility(0);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
        layoutParams.topToTop = 0;
        layoutParams.bottomToBottom = 0;
        layoutParams.startToStart = 0;
        layoutParams.endToEnd = 0;
        layoutParams.dimensionRatio = "h, 296 : 319.47";
        layoutParams.setMarginStart((int) UtilsKt.getDp(35.0f));
        layoutParams.setMarginEnd((int) UtilsKt.getDp(35.0f));
        ((ConstraintLayout) (getView() == null ? null : getView().findViewById(R.id.shop_explain_product_container))).setLayoutParams(layoutParams);
        ((ConstraintLayout) (getView() == null ? null : getView().findViewById(R.id.shop_explain_product_container))).setVisibility(0);
    }

    // Counts down 15 seconds, then shrinks the explained product
    private static final void onTimerTick(ShopExplainFragment shopExplainFragment, Long it) {
        ((TextView) (shopExplainFragment.getView() == null ? null : shopExplainFragment.getView().findViewById(R.id.shop_explain_time))).setText((15 - it.longValue()) + "s后 关闭");
        if (it.longValue() == 15) {
            LPRxUtils.dispose(shopExplainFragment.disposableOfTimer);
            shopExplainFragment.showExplainProductSmall();
        }
    }

    private static final void onCloseBigClick(ShopExplainFragment shopExplainFragment, View it) {
        LPRxUtils.dispose(shopExplainFragment.disposableOfTimer);
        shopExplainFragment.showExplainProductSmall();
    }

    private final void showExplainProductSmall() {
        ((AppCompatImageView) (getView() == null ? null : getView().findViewById(R.id.shop_explain_close_small))).setVisibility(0);
        ((AppCompatImageView) (getView() == null ? null : getView().findViewById(R.id.shop_explain_close_small))).setOnClickListener(view -> onCloseSmallClick(this, view));
        ((ConstraintLayout) (getView() == null ? null : getView().findViewById(R.id.shop_explain_close_container))).setVisibility(8);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams((int) UtilsKt.getDp(122.0f), 0);
        layoutParams.bottomToBottom = 0;
        layoutParams.endToEnd = 0;
        layoutParams.dimensionRatio = "h, 120 : 152";
        layoutParams.setMarginEnd((int) UtilsKt.getDp(8.0f));
        layoutParams.bottomMargin = (int) UtilsKt.getDp(83.0f);
        ((ConstraintLayout) (getView() == null ? null : getView().findViewById(R.id.shop_explain_product_container))).setLayoutParams(layoutParams);
        ((ConstraintLayout) (getView() == null ? null : getView().findViewById(R.id.shop_explain_product_container))).setVisibility(0);
    }

    private static final void onCloseSmallClick(ShopExplainFragment shopExplainFragment, View it) {
        ((ConstraintLayout) (shopExplainFragment.getView() == null ? null : shopExplainFragment.getView().findViewById(R.id.shop_explain_product_container))).setVisibility(8);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LPRxUtils.dispose(this.disposableOfTimer);
        LPRxUtils.dispose(this.disposableOfExplain);
        LPRxUtils.dispose(this.disposableOfProductUpdate);
    }

    @Metadata(d1 = {"\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0006\u0010\u0003\u001a\u00020\u0004\u00a8\u0006\u0005"}, d2 = {"Lcom/baijiayun/liveshow/ui/shop/ShopExplainFragment$Companion;", "", "()V", "newInstance", "Lcom/baijiayun/liveshow/ui/shop/ShopExplainFragment;", "liveplayer-sdk-live-show_release"}, k = 1, mv = {1, 5, 1}, xi = 48)
    public static final class Companion {
        private Companion() {
        }

        @NotNull
        public final ShopExplainFragment newInstance() {
            return new ShopExplainFragment();
        }
    }
}
