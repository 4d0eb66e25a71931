package com.baijiayun.liveshow.ui.drawable;

/**
 * Builds a rectangle of one colour with rounded corners: the shared room UI's builder,
 * under the name that the live-show room imports.
 */
public class DrawableBuilder extends com.baijiayun.liveuibase.utils.drawable.DrawableBuilder {
}
