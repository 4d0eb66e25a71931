/*
 * A Glide target that, when a bitmap arrives, sets the image view's layout size to the bitmap's
 * size fitted into a box given in dp, and then shows the bitmap. The limits are turned into pixels
 * with DisplayUtils.dip2px, and ChatImageUtil.calculateImageSize fits the two-element size array
 * in place.
 */
package com.baijiayun.liveuibase.widgets.chat;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.bumptech.glide.request.target.ImageViewTarget;

/**
 * Shows a loaded bitmap in its image view, sized to fit within maxWidthDp by maxHeightDp.
 */
public class BitmapCropTarget extends ImageViewTarget<Bitmap> {

    private final int maxWidthDp;
    private final int maxHeightDp;

    public BitmapCropTarget(ImageView view, int maxWidthDp, int maxHeightDp) {
        super(view);
        this.maxWidthDp = maxWidthDp;
        this.maxHeightDp = maxHeightDp;
    }

    @Override
    protected void setResource(Bitmap resource) {
        if (resource == null) {
            return;
        }
        // Example: a 2000 by 1000 bitmap in a 200 by 200 pixel box gives scale min(1, 0.1, 0.2) =
        // 0.1, which makes a 200 by 100 view.
        int[] size = {resource.getWidth(), resource.getHeight()};
        ChatImageUtil.calculateImageSize(size, DisplayUtils.dip2px(view.getContext(), maxWidthDp),
                DisplayUtils.dip2px(view.getContext(), maxHeightDp));
        // The view must already have layout params, because they are changed in place.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = size[0];
        params.height = size[1];
        view.setLayoutParams(params);
        view.setImageBitmap(resource);
    }
}
