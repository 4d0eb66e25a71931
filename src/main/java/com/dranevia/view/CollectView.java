/*
 * Compound toggle built from an inflated icon and label that shows whether a target is collected.
 * A click calls the collect API, removing the target when it is already collected and adding it
 * otherwise. Only a successful response flips the state and refreshes the icon, text and color; a
 * failure just shows a toast with the error message. Callers set the target id and type before any
 * click and may seed the state with setCollected, and requests are disposed through AutoDispose's
 * view scope.
 */
package com.dranevia.view;

import common.RxSchedulerUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranevia.R;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import api.FaceApiService;

import androidx.core.content.ContextCompat;

import response.ResponseCallback;
import response.BaseModel;

import network.ApiClient;

import collect.CollectTypeKey;

import com.uber.autodispose.AutoDispose;

import com.uber.autodispose.android.ViewScopeProvider;

import util.ToastUtils;

public class CollectView extends LinearLayout {
    private int targetId;
    private int targetType;
    private boolean collected = false;
    private ImageView collectIcon;
    private TextView collectText;
    private FaceApiService collectApi;

    public CollectView(Context context) {
        this(context, null);
    }

    public CollectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public boolean isCollected() {
        return collected;
    }

    public CollectView setTargetId(int targetId) {
        this.targetId = targetId;
        return this;
    }

    /**
     * Redraws immediately; the network callbacks also go through this method after a successful
     * request, so the UI and the field stay in step.
     */
    public CollectView setCollected(boolean collected) {
        this.collected = collected;
        updateView();
        return this;
    }

    public CollectView setTargetType(int targetType) {
        this.targetType = targetType;
        return this;
    }

    /**
     * Deletes by id and type; the view stays collected unless the server call succeeds.
     */
    private void cancelCollect(int targetId, int targetType) {
        collectApi.deleteCollect(targetId, targetType)
                .compose(RxSchedulerUtils.applySchedulers())
                .as(AutoDispose.autoDisposable(ViewScopeProvider.from(this)))
                .subscribe(new ResponseCallback<BaseModel>() {
                    @Override
                    public void onFailure(Exception ex) {
                        ToastUtils.showWithContext(getContext(), ex.getMessage());
                    }

                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        setCollected(false);
                        ToastUtils.showWithContext(getContext(), getContext().getString(R.string.public_collect_cancel_success));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void addCollect(int targetId, int targetType) {
        Map<String, String> body = new HashMap<>();
        body.put("type", String.valueOf(targetType));
        // The body carries the type and the id under a key chosen by CollectTypeKey for that type,
        // e.g. target 42 of type 3 sends type "3" plus "42" under the key for 3.
        body.put(CollectTypeKey.getKey(targetType), String.valueOf(targetId));
        collectApi.addCollect(body)
                .compose(RxSchedulerUtils.applySchedulers())
                .as(AutoDispose.autoDisposable(ViewScopeProvider.from(this)))
                .subscribe(new ResponseCallback<BaseModel>() {
                    @Override
                    public void onFailure(Exception ex) {
                        ToastUtils.showWithContext(getContext(), ex.getMessage());
                    }

                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        setCollected(true);
                        ToastUtils.showWithContext(getContext(), getContext().getString(R.string.public_collect_success));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Collected shows the collected artwork in the main color; otherwise it shows the un-collect
     * artwork in grey.
     */
    private void updateView() {
        collectIcon.setImageResource(collected ? R.drawable.public_ic_collected : R.drawable.public_ic_un_collect);
        collectText.setText(collected ? R.string.public_collect_status_collected : R.string.public_collect_status_un_collect);
        collectText.setTextColor(ContextCompat.getColor(getContext(), collected?R.color.common_main_color:R.color.public_FF8C8C8C));
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        View rootView = LayoutInflater.from(context).inflate(R.layout.public_layout_collect, this);
        collectIcon = rootView.findViewById(R.id.iv_collect);
        collectText = rootView.findViewById(R.id.tv_collect);
        // The label starts hidden; updateView changes its text and color but never its visibility.
        collectText.setVisibility(View.GONE);

        collectApi = ApiClient.getInstance()
                .getRetrofit()
                .create(FaceApiService.class);

        setOnClickListener(this::onCollectClick);
    }

    /**
     * The request is chosen from the local state, which changes only after a successful response.
     */
    private void onCollectClick(View v) {
        if (collected) {
            cancelCollect(targetId, targetType);
        } else {
            addCollect(targetId, targetType);
        }
    }


}
