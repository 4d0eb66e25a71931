/*
 * Shows a card for the product being explained in a live sell stream, to viewers who are not
 * teacher or assistant. Once the router's navigate-to-main action reports true, it subscribes to
 * the room's product-explain stream and to its sell-product list. A newly explained product fills
 * the card, which shows either large and centered with a 15-second countdown or small in the
 * bottom-end corner, as a partner config flag chooses. An empty product id, or the product leaving
 * the shelf, hides the card and clears the stored product. Tapping the card opens its buy URL in
 * an embedded web view.
 */
package com.baijiayun.liveshow.ui.shop;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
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
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
public final class ShopExplainFragment extends LiveShowBaseFragment {
    @NotNull
    public static final Companion Companion = new Companion();
    /**
     * Subscription to the explain stream, made in initSuccess and disposed only in onDestroy.
     */
    @Nullable
    private Disposable disposableOfExplain;
    @Nullable
    private Disposable disposableOfProductUpdate;
    /**
     * Countdown of the large card. It is disposed before a new one starts, on close, on the 15th
     * tick, when the card is hidden, and in onDestroy.
     */
    @Nullable
    private Disposable disposableOfTimer;
    /**
     * Built lazily so that every call to getNavigateToMainObserver returns the same Observer
     * instance.
     */
    @NotNull
    private final Lazy navigateToMainObserver$delegate = LazyKt.lazy(() -> (Observer<Boolean>) it -> onNavigateToMain(this, it));
    /**
     * Product now on the card, or null when none is shown. Incoming explain events are compared
     * with it by id to skip repeats.
     */
    @Nullable
    private LPLiveProductModel product;

    private final Observer<Boolean> getNavigateToMainObserver() {
        return (Observer) this.navigateToMainObserver$delegate.getValue();
    }

    /**
     * Only a true value starts the subscriptions. False and null are ignored.
     */
    private static final void onNavigateToMain(ShopExplainFragment shopExplainFragment, Boolean it) {
        if (Intrinsics.areEqual(it, true)) {
            shopExplainFragment.initSuccess();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.bjy_show_shop_explain_fragment;
    }

    @Override
    public void init(@NotNull View view) {
        // Both the card and the large-card close container start hidden until an explain event
        // arrives.
        super.init(view);
        (getView() == null ? null : getView().findViewById(R.id.shop_explain_product_container)).setVisibility(View.GONE);
        (getView() == null ? null : getView().findViewById(R.id.shop_explain_close_container)).setVisibility(View.GONE);
        // This view holds the original price, so it is struck through. The discounted price goes
        // in the real-price view.
        TextView textView = (TextView) (getView() == null ? null : getView().findViewById(R.id.shop_explain_product_price));
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public void observeActions() {
        // observeForever is not bound to the fragment's lifecycle, so it keeps delivering while
        // the router's LiveData lives.
        getRouterViewModel().getActionNavigateToMain().observeForever(getNavigateToMainObserver());
    }

    private final void initSuccess() {
        // The filter drops every explain event for teachers and assistants, so those roles never
        // see the card. The shelf subscription below has no such filter.
        this.disposableOfExplain = getRouterViewModel().getLiveRoom().getLiveShowVM().getObservableOfProductExplain().observeOn(AndroidSchedulers.mainThread()).filter(model -> shouldShowExplain(this, model)).subscribe(model -> onProductExplain(this, model));
        this.disposableOfProductUpdate = getRouterViewModel().getLiveRoom().getLiveShowVM().getObservableOfSellProducts().observeOn(AndroidSchedulers.mainThread()).subscribe(list -> onSellProductsUpdated(this, list));
    }

    /**
     * The model is not read. The result depends only on the local user's role.
     */
    private static final boolean shouldShowExplain(ShopExplainFragment shopExplainFragment, LPLiveProductModel it) {
        boolean shouldShow = !shopExplainFragment.getRouterViewModel().getLiveRoom().isTeacherOrAssistant();
        return shouldShow;
    }

    private static final void onProductExplain(ShopExplainFragment shopExplainFragment, LPLiveProductModel product) {
        boolean isNewProduct = true;
        // An empty id ends the explanation: cancel any countdown, hide both containers and clear
        // product, so that a later event for the same id counts as new again.
        if (TextUtils.isEmpty(product.id)) {
            LPRxUtils.dispose(shopExplainFragment.disposableOfTimer);
            (shopExplainFragment.getView() == null ? null : shopExplainFragment.getView().findViewById(R.id.shop_explain_product_container)).setVisibility(View.GONE);
            (shopExplainFragment.getView() == null ? null : shopExplainFragment.getView().findViewById(R.id.shop_explain_close_container)).setVisibility(View.GONE);
            shopExplainFragment.product = null;
            return;
        }
        LPLiveProductModel current = shopExplainFragment.product;
        // A repeat of the current id changes nothing, and any running countdown keeps going. For
        // example, A then A shows once, while A, empty, A shows twice.
        if (product.id.equals(current == null ? null : current.id)) {
            isNewProduct = false;
        }
        if (isNewProduct) {
            shopExplainFragment.product = product;
            shopExplainFragment.initProduct(product);
            // The flag picks the large popup with countdown. Otherwise the card goes straight to
            // the small corner form.
            if (shopExplainFragment.getRouterViewModel().getLiveRoom().getPartnerConfig().enableLiveSellrecommendProductPopup) {
                shopExplainFragment.showExplainProductBig();
            } else {
                shopExplainFragment.showExplainProductSmall();
            }
        }
    }

    /**
     * Scans the new list for an on-shelf entry whose id matches the stored product. A matching
     * entry that is off the shelf does not count, and the scan continues. An empty list, or one
     * without the id, hides the card.
     */
    private static final void onSellProductsUpdated(ShopExplainFragment shopExplainFragment, List list) {
        boolean stillOnShelf = false;
        Iterator it = list.iterator();
        while (true) {
            if (it.hasNext()) {
                LPLiveProductModel model = (LPLiveProductModel) it.next();
                LPLiveProductModel current = shopExplainFragment.product;
                if (Intrinsics.areEqual(model.id, current == null ? null : current.id)) {
                    if (model.isOnShelf) {
                        stillOnShelf = true;
                        break;
                    }
                }
            } else {
                break;
            }
        }
        // The explained product is gone or off the shelf: hide it, and its big card's countdown
        if (!stillOnShelf) {
            LPRxUtils.dispose(shopExplainFragment.disposableOfTimer);
            (shopExplainFragment.getView() == null ? null : shopExplainFragment.getView().findViewById(R.id.shop_explain_product_container)).setVisibility(View.GONE);
            (shopExplainFragment.getView() == null ? null : shopExplainFragment.getView().findViewById(R.id.shop_explain_close_container)).setVisibility(View.GONE);
            shopExplainFragment.product = null;
        }
    }

    private final void initProduct(LPLiveProductModel product) {
        this.product = product;
        (getView() == null ? null : getView().findViewById(R.id.shop_explain_product_container)).setOnClickListener(view -> onProductContainerClick(this, product, view));
        ((TextView) (getView() == null ? null : getView().findViewById(R.id.shop_explain_product_name))).setText(product.name);
        // With no Context (fragment detached), prices and image are skipped while the name is
        // still set.
        Context context = getContext();
        if (context != null) {
            // A discount price of zero or below shows the free label instead of an amount.
            if (product.discountPrice <= 0.0f) {
                ((TextView) (getView() == null ? null : getView().findViewById(R.id.shop_explain_product_real_price))).setText("免费");
            } else {
                // The amount is formatted to two decimals before it is inserted into the prefix
                // string. For example, 12.5 becomes "12.50" and 3 becomes "3.00".
                String format = String.format(context.getString(R.string.live_show_sell_price_prefix), new DecimalFormat("0.00").format(product.discountPrice));
                ((TextView) (getView() == null ? null : getView().findViewById(R.id.shop_explain_product_real_price))).setText(format);
            }
            // The original price is formatted the same way even when the product is free.
            String format2 = String.format(context.getString(R.string.live_show_sell_price_prefix), new DecimalFormat("0.00").format(product.price));
            ((TextView) (getView() == null ? null : getView().findViewById(R.id.shop_explain_product_price))).setText(format2);
            Glide.with(context).asBitmap().load(product.imgUrl).into((ImageView) (getView() == null ? null : getView().findViewById(R.id.shop_explain_product_icon)));
        }
    }

    private static final void onProductContainerClick(ShopExplainFragment shopExplainFragment, LPLiveProductModel product, View view) {
        shopExplainFragment.openProductDetail(product.buyUrl);
    }

    /**
     * The close listener is attached before the URL loads, so closing the page only hides the web
     * view and leaves the card as it was.
     */
    private final void openProductDetail(String url) {
        ((ControllerWebView) (getView() == null ? null : getView().findViewById(R.id.shop_explain_product_detail_webview))).setOnOptListener(() -> onProductDetailClosed(this));
        ((ControllerWebView) (getView() == null ? null : getView().findViewById(R.id.shop_explain_product_detail_webview))).resetUrl(url);
        (getView() == null ? null : getView().findViewById(R.id.shop_explain_product_detail_webview)).setVisibility(View.VISIBLE);
    }

    private static final void onProductDetailClosed(ShopExplainFragment shopExplainFragment) {
        (shopExplainFragment.getView() == null ? null : shopExplainFragment.getView().findViewById(R.id.shop_explain_product_detail_webview)).setVisibility(View.GONE);
    }

    /**
     * Disposing first keeps a single countdown running when a new product replaces one still in
     * its large form.
     */
    private final void showExplainProductBig() {
        LPRxUtils.dispose(this.disposableOfTimer);
        // interval emits 0 at once and then one value per second, delivered on the main thread for
        // the view updates.
        this.disposableOfTimer = Observable.interval(0L, 1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(it -> onTimerTick(this, it));
        (getView() == null ? null : getView().findViewById(R.id.shop_explain_close_container)).setOnClickListener(view -> onCloseBigClick(this, view));
        (getView() == null ? null : getView().findViewById(R.id.shop_explain_close_small)).setVisibility(View.GONE);
        (getView() == null ? null : getView().findViewById(R.id.shop_explain_close_container)).setVisibility(View.VISIBLE);
        // A size of 0 by 0 with all four parent constraints lets the width fill the parent less
        // the 35dp margins. The height then follows the 296:319.47 ratio, and the card stays
        // centered.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.dimensionRatio = "h, 296 : 319.47";
        layoutParams.setMarginStart((int) UtilsKt.getDp(35.0f));
        layoutParams.setMarginEnd((int) UtilsKt.getDp(35.0f));
        (getView() == null ? null : getView().findViewById(R.id.shop_explain_product_container)).setLayoutParams(layoutParams);
        (getView() == null ? null : getView().findViewById(R.id.shop_explain_product_container)).setVisibility(View.VISIBLE);
    }

    // Counts down 15 seconds, then shrinks the explained product
    private static final void onTimerTick(ShopExplainFragment shopExplainFragment, Long it) {
        ((TextView) (shopExplainFragment.getView() == null ? null : shopExplainFragment.getView().findViewById(R.id.shop_explain_time))).setText((15 - it.longValue()) + "s后 关闭");
        // Tick 15 is the 16th emission, about 15 seconds in, so the label runs from 15s down to 0s
        // before the card shrinks.
        if (it.longValue() == 15) {
            LPRxUtils.dispose(shopExplainFragment.disposableOfTimer);
            shopExplainFragment.showExplainProductSmall();
        }
    }

    /**
     * Closing the large card does not hide it. It stops the countdown and switches to the small
     * form.
     */
    private static final void onCloseBigClick(ShopExplainFragment shopExplainFragment, View it) {
        LPRxUtils.dispose(shopExplainFragment.disposableOfTimer);
        shopExplainFragment.showExplainProductSmall();
    }

    /**
     * The small card is 122dp wide. The 120:152 ratio makes it about 154.5dp tall, pinned 8dp from
     * the end and 83dp above the bottom. Its own close button is shown here.
     */
    private final void showExplainProductSmall() {
        (getView() == null ? null : getView().findViewById(R.id.shop_explain_close_small)).setVisibility(View.VISIBLE);
        (getView() == null ? null : getView().findViewById(R.id.shop_explain_close_small)).setOnClickListener(view -> onCloseSmallClick(this, view));
        (getView() == null ? null : getView().findViewById(R.id.shop_explain_close_container)).setVisibility(View.GONE);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams((int) UtilsKt.getDp(122.0f), 0);
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.dimensionRatio = "h, 120 : 152";
        layoutParams.setMarginEnd((int) UtilsKt.getDp(8.0f));
        layoutParams.bottomMargin = (int) UtilsKt.getDp(83.0f);
        (getView() == null ? null : getView().findViewById(R.id.shop_explain_product_container)).setLayoutParams(layoutParams);
        (getView() == null ? null : getView().findViewById(R.id.shop_explain_product_container)).setVisibility(View.VISIBLE);
    }

    /**
     * Only hides the card and keeps product set. A repeated explain event for the same id
     * therefore leaves it hidden until an empty id or a shelf update clears product.
     */
    private static final void onCloseSmallClick(ShopExplainFragment shopExplainFragment, View it) {
        (shopExplainFragment.getView() == null ? null : shopExplainFragment.getView().findViewById(R.id.shop_explain_product_container)).setVisibility(View.GONE);
    }

    /**
     * All three subscriptions are released here and not in onDestroyView, so they can fire while
     * no view exists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LPRxUtils.dispose(this.disposableOfTimer);
        LPRxUtils.dispose(this.disposableOfExplain);
        LPRxUtils.dispose(this.disposableOfProductUpdate);
    }
    /**
     * Holds the argument-free factory that creates instances.
     */
    public static final class Companion {
        private Companion() {
        }

        @NotNull
        public final ShopExplainFragment newInstance() {
            return new ShopExplainFragment();
        }
    }
}
