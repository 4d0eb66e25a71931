/*
 * Base for the slides pad. In onViewCreated, the subclass's initView must first hand over the
 * router view model, the PPTView and the menu views through the setters. Then the PPTView is
 * attached to the router's live room and initZXYBSDK runs. observeActions listens for text to
 * edit: editTextShape finds the matching text shape and opens a one-line editor in the text edit
 * group, and that editor's action writes the new text back and closes it. initBrushMenu ties the
 * seven brush items to their shape types, with one item shown as picked at a time.
 */
package com.baijiayun.liveuibase.ppt;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.ppt.whiteboard.shape.TextShape;
import com.baijiayun.liveuibase.base.BasePadFragment;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

/**
 * The slides of the room with their brush menu. The subclass hands over its views in initView;
 * then the slides show the room's pages, each brush item picks its brush, and a text shape to
 * edit opens in the text edit box, where done writes it back.
 */
public abstract class BasePPTFragment extends BasePadFragment {

    /**
     * Must be set by initView, since onViewCreated reads it right after and observeActions depends
     * on it.
     */
    private RouterViewModel routerViewModel;
    private PPTView pptView;
    private ViewGroup pptMenuLayout;
    private ViewGroup brushDragLayout;
    private ViewGroup laserViewGroup;
    private ViewGroup textEditViewGroup;
    private View eraserCheck;
    private View doodleBrushCheck;
    private View markBrushCheck;
    private View graphBrushCheck;
    private View selectBrushCheck;
    private View wordBrushCheck;
    private View laserBrushCheck;
    private View eraserAll;

    public abstract void initZXYBSDK();

    public abstract void showSpeakInviteDlg(int invite);

    /**
     * Must at least set the router view model and the PPTView, which onViewCreated uses right
     * after it returns. It must also set the text edit group and the brush views before editing or
     * initBrushMenu uses them.
     */
    public abstract void initView();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView has to run before attachLiveRoom, because it is what supplies pptView and
        // routerViewModel.
        initView();
        pptView.attachLiveRoom(routerViewModel.getLiveRoom());
        initZXYBSDK();
    }

    @Override
    public void observeActions() {
        // Observed with the view's lifecycle owner, so edits stop arriving once the view is
        // destroyed.
        routerViewModel.getEditTextShape().observe(getViewLifecycleOwner(), this::editTextShape);
    }

    /**
     * A null value opens nothing. The shape is matched by its text, not by identity: if two text
     * shapes both read "Hi", the first one in getShapes order is edited. If none matches, nothing
     * opens.
     */
    private void editTextShape(String text) {
        if (text == null) {
            return;
        }
        TextShape editing = null;
        for (Shape shape : pptView.getShapes()) {
            if (shape instanceof TextShape && text.equals(((TextShape) shape).text)) {
                editing = (TextShape) shape;
                break;
            }
        }
        if (editing == null) {
            return;
        }
        final TextShape shape = editing;
        // contextReference is inherited from BasePadFragment.
        EditText editText = new EditText(contextReference);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setText(text);
        // Any editor action commits, because actionId is not checked. The handler writes the text
        // into the captured shape, then empties and hides the group. Returning true marks the
        // action as handled.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            pptView.updateTextShape(shape, v.getText().toString());
            textEditViewGroup.removeAllViews();
            textEditViewGroup.setVisibility(View.GONE);
            return true;
        });
        // Emptying the group first keeps it to one editor, even when a second edit opens before
        // the first was committed.
        textEditViewGroup.removeAllViews();
        textEditViewGroup.addView(editText);
        textEditViewGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Each brush item picks its brush and shows itself picked; clear all erases every shape.
     */
    public void initBrushMenu() {
        // items and types are parallel arrays: the item at index i selects types[i]. For example,
        // wordBrushCheck at index 4 selects Text. Every view here must be set before this method
        // runs.
        View[] items = {selectBrushCheck, doodleBrushCheck, markBrushCheck, graphBrushCheck,
                wordBrushCheck, laserBrushCheck, eraserCheck};
        PPTView.ShapeType[] types = {PPTView.ShapeType.Select, PPTView.ShapeType.Doodle,
                PPTView.ShapeType.Mark, PPTView.ShapeType.Graph, PPTView.ShapeType.Text,
                PPTView.ShapeType.Laser, PPTView.ShapeType.Eraser};
        for (int i = 0; i < items.length; i++) {
            final PPTView.ShapeType type = types[i];
            // Marks the item for the PPTView's current brush as picked when the menu is set up.
            items[i].setSelected(type == pptView.getShapeType());
            items[i].setOnClickListener(v -> {
                pptView.setShapeType(type);
                // Selecting only the clicked view keeps a single item picked. eraserAll is not in
                // items, so it never shows as picked.
                for (View item : items) {
                    item.setSelected(item == v);
                }
            });
        }
        // Clear all removes the shapes but leaves the chosen brush and the picked item unchanged.
        eraserAll.setOnClickListener(v -> pptView.eraseAllShapes());
    }

    public RouterViewModel getRouterViewModel() {
        return routerViewModel;
    }

    public void setRouterViewModel(RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
    }

    public PPTView getPptView() {
        return pptView;
    }

    public void setPptView(PPTView pptView) {
        this.pptView = pptView;
    }

    public void setPptMenuLayout(ViewGroup pptMenuLayout) {
        this.pptMenuLayout = pptMenuLayout;
    }

    public void setBrushDragLayout(ViewGroup brushDragLayout) {
        this.brushDragLayout = brushDragLayout;
    }

    public void setLaserViewGroup(ViewGroup laserViewGroup) {
        this.laserViewGroup = laserViewGroup;
    }

    public void setTextEditViewGroup(ViewGroup textEditViewGroup) {
        this.textEditViewGroup = textEditViewGroup;
    }

    public void setEraserCheckImageView(View eraserCheck) {
        this.eraserCheck = eraserCheck;
    }

    public void setDoodleBrushCheckImageView(View doodleBrushCheck) {
        this.doodleBrushCheck = doodleBrushCheck;
    }

    public void setMarkBrushCheckImageView(View markBrushCheck) {
        this.markBrushCheck = markBrushCheck;
    }

    public void setGraphBrushCheckImageView(View graphBrushCheck) {
        this.graphBrushCheck = graphBrushCheck;
    }

    public void setSelectBrushCheckImageView(View selectBrushCheck) {
        this.selectBrushCheck = selectBrushCheck;
    }

    public void setWordBrushCheckImageView(View wordBrushCheck) {
        this.wordBrushCheck = wordBrushCheck;
    }

    public void setLaserBrushCheckImageView(View laserBrushCheck) {
        this.laserBrushCheck = laserBrushCheck;
    }

    public void setEraserAllImageView(View eraserAll) {
        this.eraserAll = eraserAll;
    }
}
