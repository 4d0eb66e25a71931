package com.baijiayun.liveshow.ui;

import java.text.SimpleDateFormat;
import java.util.Locale;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;

@Metadata(mv = {1, 5, 1}, k = 3, d1 = "\0\u0006\n\0\n\u0002\u0018\u0002\u0010\0\u001a\u00020\u0001H\n", d2 = {"<anonymous>", "Ljava/text/SimpleDateFormat;"}, xi = 48)
public final class TimeFormatCreator extends Lambda<SimpleDateFormat> implements Function0<SimpleDateFormat> {
    public static final TimeFormatCreator INSTANCE = new TimeFormatCreator();

    public TimeFormatCreator() {
        super(0);
    }

    @Override
    @NotNull
    public final SimpleDateFormat invoke() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault());
    }
}
