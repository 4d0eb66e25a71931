/*
 * Function object returning a new 24-hour HH:mm formatter in the default locale per call.
 */
package com.baijiayun.liveuibase.chat

import java.text.SimpleDateFormat
import java.util.Locale

object SimpleDateFormatProvider: () -> SimpleDateFormat {
    override fun invoke(): SimpleDateFormat {
        return SimpleDateFormat("HH:mm", Locale.getDefault())
    }

}
