// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// the slides and whiteboard of a room: shows the current page's image with the whiteboard's text
// shapes over it, keeps the brush chosen, erases shapes, and tells a double tap on a shape or
// beside one.
package com.baijiayun.livecore.ppt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.ppt.whiteboard.shape.TextShape;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class PPTView extends FrameLayout {

    public enum ShapeType { Select, Doodle, Mark, Graph, Text, Laser, Eraser }

    private final ImageView pageView;
    private final List<Shape> shapes = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private OnDoubleTapListener onDoubleTapListener;
    private List<String> pages = new ArrayList<>();
    private int currentPage;
    private ShapeType shapeType = ShapeType.Select;

    public PPTView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        pageView = new ImageView(context);
        pageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textPaint.setColor(Color.RED);
        textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (onDoubleTapListener != null) {
                    Shape shape = shapeAt(e.getX(), e.getY());
                    if (shape != null) {
                        onDoubleTapListener.onDoubleTapOnShape(shape);
                    } else {
                        onDoubleTapListener.onDoubleTapConfirmed();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Shows the room's slides from the first page, with the whiteboard's texts one under another.
     */
    public void attachLiveRoom(LiveRoom liveRoom) {
        pages = liveRoom.getDocPages();
        shapes.clear();
        float line = textPaint.getTextSize() * 1.6f;
        for (String text : liveRoom.getTextShapes()) {
            TextShape shape = new TextShape(text);
            float top = line * (shapes.size() + 1);
            shape.bounds.set(line, top, line + textPaint.measureText(text), top + line);
            shapes.add(shape);
        }
        showPage(0);
    }

    private void showPage(int page) {
        if (page < 0 || page >= pages.size()) {
            return;
        }
        currentPage = page;
        Glide.with(getContext()).load(pages.get(page)).into(pageView);
        invalidate();
    }

    public String getCurrentPageUrl() {
        return pages.isEmpty() ? null : pages.get(currentPage);
    }

    public List<Shape> getShapes() {
        return shapes;
    }

    public void setPPTBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setOnDoubleTapListener(OnDoubleTapListener onDoubleTapListener) {
        this.onDoubleTapListener = onDoubleTapListener;
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
    }

    public ShapeType getShapeType() {
        return shapeType;
    }

    public void eraseAllShapes() {
        shapes.clear();
        invalidate();
    }

    public void updateTextShape(TextShape shape, String text) {
        shape.text = text;
        shape.bounds.right = shape.bounds.left + textPaint.measureText(text);
        invalidate();
    }

    private Shape shapeAt(float x, float y) {
        for (Shape shape : shapes) {
            if (shape.contains(x, y)) {
                return shape;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Shape shape : shapes) {
            if (shape instanceof TextShape) {
                canvas.drawText(((TextShape) shape).text, shape.bounds.left, shape.bounds.bottom, textPaint);
            }
        }
    }
}
