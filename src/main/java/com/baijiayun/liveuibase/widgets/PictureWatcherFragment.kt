package com.baijiayun.liveuibase.widgets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.baijiayun.liveuibase.R
import java.io.File

/**
 * Shows one of a list of pictures over the screen, with its place in the list; a tap closes it.
 * The pictures are local files when [isLocal], else addresses.
 */
class PictureWatcherFragment(val urls: List<String>, val position: Int, private val isLocal: Boolean) :
    DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.bjy_base_fragment_picture_watcher, container, false)
        val picture = view.findViewById<ImageView>(R.id.picture_watcher_iv)
        view.findViewById<TextView>(R.id.picture_watcher_index_tv).text = "${position + 1}/${urls.size}"
        Glide.with(this).load(if (isLocal) File(urls[position]) else urls[position])
            .into(picture)
        picture.setOnClickListener { dismissAllowingStateLoss() }
        return view
    }
}
