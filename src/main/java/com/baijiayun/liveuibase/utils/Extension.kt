/*
 * Provides Activity and Fragment helpers that open the system file chooser after asking for
 * read-media permission, show short centered toasts, and show a one-button permission-hint dialog.
 * The file picker hands a denied permission to the dialog with flag 12345, and a missing chooser
 * app to the toast helper.
 */
package com.baijiayun.liveuibase.utils

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.baijia.bjydialog.DialogAction
import com.baijia.bjydialog.MaterialDialog
import com.baijiahulian.common.permission.AppPermissions
import com.baijiayun.livecore.utils.ToastCompat
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.widgets.dialog.ThemeMaterialDialogBuilder

fun Fragment.openSystemFileManager(
    requestCode: Int,
    withFragment: Boolean = false) {
    AppPermissions.newPermissions(activity).request(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
    ).subscribe { granted: Boolean ->
        if (granted) {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "*/*"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            try {
                // withFragment picks whose onActivityResult receives requestCode: this fragment
                // when true, otherwise its host activity; with no attached activity the false
                // branch launches nothing.
                if (withFragment) {
                    this.startActivityForResult(intent, requestCode)
                }else{
                    activity?.startActivityForResult(intent, requestCode)
                }
            } catch (ex: ActivityNotFoundException) {
                activity?.showToastMessage("亲，木有文件管理器啊-_-!!")
            }
        } else {
            // 12345: missing file access permission
            activity?.showSystemSettingDialog(12345)
        }
    }
}

fun Activity.showToastMessage(message: String) {
    // An empty message shows no toast at all.
    if (TextUtils.isEmpty(message)) {
        return
    }
    // Posting to the UI thread lets background callers use this; the finishing and destroyed
    // checks run when the Runnable executes, so an activity closed in between shows nothing.
    runOnUiThread(Runnable {
        if (isFinishing) {
            return@Runnable
        }
        if (isDestroyed) {
            return@Runnable
        }
        ToastCompat.showToastCenter(applicationContext, message, Toast.LENGTH_SHORT)
    })
}

fun Activity.showToastMessage(resId: Int) {
    val message = resources.getString(resId)
    showToastMessage(message)
}

/**
 * Only flag 12345 maps to a message; any other flag returns an empty string and the dialog shows
 * with blank content.
 */
private fun mapType2String(context: Context, type: Int): String {
    var message = ""
    if (type == 12345) {
        message = context.getString(R.string.live_no_write_permission)
    }
    return message
}

fun Activity.showSystemSettingDialog(requestPermissionFlag: Int) {
    // Nothing is shown for a finishing activity; the confirm button only dismisses, so no
    // permission is requested or settings page opened from here.
    if (!isFinishing) {
        ThemeMaterialDialogBuilder(
            this
        )
            .title(this.getString(R.string.live_sweet_hint))
            .content(mapType2String(this, requestPermissionFlag))
            .positiveText(this.getString(R.string.live_quiz_dialog_confirm))
            .onPositive { dialog: MaterialDialog, _: DialogAction? ->
                dialog.dismiss()
            }
            .canceledOnTouchOutside(true)
            .build()
            .show()
    }
}
