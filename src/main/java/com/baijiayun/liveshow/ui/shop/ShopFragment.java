/*
 * Lists the room's products in a bottom dialog. The caller must give the LiveRoom through
 * setLiveRoom before the view is created. onViewCreated then subscribes to the room's sell-product
 * stream, and each emission rebuilds the whole list on the main thread. The subscription lives as
 * long as the view and is disposed in onDestroyView, while onStart stretches the dialog window
 * across the bottom.
 */
package com.baijiayun.liveshow.ui.shop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPLiveProductModel;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveshow.ui.R;

import java.text.DecimalFormat;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The room's goods on sale, at the bottom of the screen: each with its price, the ones on the
 * shelf with a button that opens the buy page.
 */
public class ShopFragment extends DialogFragment {

    private LiveRoom liveRoom;
    /**
     * Holds the product subscription of the current view.
     */
    private Disposable disposableOfProducts;

    public void setLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bjy_show_shop_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout goods = view.findViewById(R.id.shop_goods_container);
        // liveRoom is dereferenced here, so a fragment shown without setLiveRoom fails with
        // NullPointerException.
        disposableOfProducts = liveRoom.getLiveShowVM().getObservableOfSellProducts()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(products -> showProducts(goods, products));
    }

    private void showProducts(LinearLayout goods, List<LPLiveProductModel> products) {
        // Each emission is a full list, so old rows are dropped first and an empty list leaves the
        // container empty.
        goods.removeAllViews();
        for (LPLiveProductModel product : products) {
            View item = LayoutInflater.from(goods.getContext()).inflate(R.layout.bjy_show_item_shop_goods, goods, false);
            ((TextView) item.findViewById(R.id.shop_goods_name)).setText(product.name);
            ((TextView) item.findViewById(R.id.shop_goods_price)).setText(product.discountPrice <= 0f ? "免费"
                    : getString(R.string.live_show_sell_price_prefix, new DecimalFormat("0.00").format(product.discountPrice)));
            View buy = item.findViewById(R.id.shop_goods_buy);
            // A product off the shelf keeps its row and price but shows no buy button.
            buy.setVisibility(product.isOnShelf ? View.VISIBLE : View.GONE);
            // Opens the product's buy URL with ACTION_VIEW, and the system picks the app that
            // handles it.
            buy.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(product.buyUrl))));
            goods.addView(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is used without a dialog, and then the window change
        // is skipped.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the updates so that no emission rebuilds rows of a destroyed view.
        LPRxUtils.dispose(disposableOfProducts);
    }
}
