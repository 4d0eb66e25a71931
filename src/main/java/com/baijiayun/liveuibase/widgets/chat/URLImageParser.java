/*
 * Turns an image URL in chat text into a drawable that starts empty and fills in once Glide loads
 * the image. getDrawable sets the placeholder's bounds to a square of the rounded text size and
 * starts a load at that size. When the bitmap arrives, it is wrapped and stored in the
 * placeholder, and the text view's text is set again so the view redraws it.
 */
package com.baijiayun.liveuibase.widgets.chat;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Drawables for images inside chat text (expressions, gifts): square at the text's size, empty
 * until the image at the URL has loaded, then redrawn in the text view.
 */
public class URLImageParser {

    private final TextView textView;
    private final int size;

    public URLImageParser(TextView textView, float textSize) {
        this.textView = textView;
        this.size = Math.round(textSize);
    }

    public Drawable getDrawable(String url) {
        final UrlDrawable drawable = new UrlDrawable();
        drawable.setBounds(0, 0, size, size);
        // The target asks Glide for a bitmap of exactly the square's size.
        Glide.with(textView.getContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>(size, size) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                drawable.image = new BitmapDrawable(textView.getResources(), resource);
                drawable.image.setBounds(0, 0, size, size);
                // Setting the same text again makes the text view lay out and draw its spans anew,
                // so the placeholder now draws the image.
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
        return drawable;
    }

    private static class UrlDrawable extends BitmapDrawable {
        Drawable image;

        @Override
        public void draw(Canvas canvas) {
            // image stays null until the load finishes, so until then the span leaves an empty
            // square of the set bounds.
            if (image != null) {
                image.draw(canvas);
            }
        }
    }
}
