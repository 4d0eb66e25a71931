package com.baijiayun.liveshow.ui;

import android.annotation.SuppressLint;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;

import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Metadata;
import kotlin.reflect.KProperty;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import androidx.databinding.BindingAdapter;

@Metadata(d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004", d2 = {"Lcom/baijiayun/liveshow/ui/DatabindingUtils;",
        "", "()V", "Companion", "liveplayer-sdk-live-show_release"}, k = 1, mv = {1, 5, 1}, xi = 48)
public final class DatabindingUtils {
    @NotNull
    public static final Companion Companion = new Companion(null);
    @NotNull
    private static final Lazy<SimpleDateFormat> simpleDataFormat$delegate
            = LazyKt.lazy(TimeFormatCreator.INSTANCE);

    @JvmStatic
    @BindingAdapter("imageUrl")
    public static final void loadImg(@NotNull ImageView imageView, @Nullable String url) {
        Companion.loadImg(imageView, url);
    }

    @Metadata(mv = {1, 5, 1}, k = 1, d1 = "\0.\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u000e\n\0\n\u0002\u0010\t\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u0087\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\fJ\u001a\u0010\r\u001a\u00020\u000e2\u0006\u0010\u000f\u001a\u00020\u00102\b\u0010\u0011\u001a\u0004\u0018\u00010\nH\u0007R\u001b\u0010\u0003\u001a\u00020\u00048BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b\u0007\u0010\b\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0012",
            d2 = {"Lcom/baijiayun/liveshow/ui/DatabindingUtils$Companion;", "", "()V", "simpleDataFormat", "Ljava/text/SimpleDateFormat;", "getSimpleDataFormat", "()Ljava/text/SimpleDateFormat;", "simpleDataFormat$delegate", "Lkotlin/Lazy;", "formatTime", "", "time", "", "loadImg", "", "imageView", "Landroid/widget/ImageView;", "url", "liveplayer-sdk-live-show_release"}, xi = 48)
    @SuppressLint(value = {"ConstantLocale"})
    public static final class Companion {
        public static final KProperty<?>[] $$delegatedProperties = {Reflection.property1(new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(Companion.class),
                "simpleDataFormat", "getSimpleDataFormat()Ljava/text/SimpleDateFormat;"))};

        private Companion() {
            super();
        }

        private final SimpleDateFormat getSimpleDataFormat() {
            return simpleDataFormat$delegate.getValue();
        }

        @BindingAdapter(value = {"imageUrl"})
        @JvmStatic
        public final void loadImg(@NotNull ImageView imageView, @Nullable String url) {
            final RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop()).error(
                    R.drawable.bjls_ic_baijiayun_logo);
            if (url != null) {
                Glide.with(imageView.getContext()).load(url).apply(options).into(imageView);
            }
        }

        @NotNull
        public final String formatTime(long time) {
            return getSimpleDataFormat().format(Long.valueOf(time));
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
