/*
 * Shows the live room's chat list: once the router view model signals the main screen with true,
 * it styles the containers, attaches the adapter and observes the chat view model's change and
 * insert events before calling subscribe. The adapter reads every message from the shared chat
 * view model by position. It builds each row from a highlighted sender name plus text with inline
 * emoji images, a reward line, or a picture loaded through Glide. `currentPosition`, `isInit` and
 * the view model's `receivedNewMsgNum` decide whether a change scrolls to the newest message or
 * shows the new-message reminder. `init` must create the view model before any of this runs.
 */
package com.baijiayun.liveshow.ui.chat

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.livecore.ppt.util.AliCloudImageUtil
import com.baijiayun.livecore.utils.CommonUtils
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.base.LiveShowBaseFragment
import com.baijiayun.liveshow.ui.databinding.BjlsItemChatBinding
import com.baijiayun.liveshow.ui.databinding.BjyShowItemChatImageContentBinding
import com.baijiayun.liveshow.ui.databinding.BjyShowItemChatTextContentBinding
import com.baijiayun.liveshow.ui.drawable.DrawableBuilder
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity
import com.baijiayun.liveuibase.chat.preview.ChatPictureViewFragment
import com.baijiayun.liveuibase.chat.preview.ChatPictureViewPresenter
import com.baijiayun.liveuibase.utils.LinearLayoutWrapManager
import com.baijiayun.liveuibase.widgets.chat.BitmapCropTarget
import com.baijiayun.liveuibase.widgets.chat.CenterImageSpan
import com.baijiayun.liveuibase.widgets.chat.ChatImageUtil
import com.baijiayun.liveuibase.widgets.chat.URLImageParser
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * 直播间聊天对话
 */
class ChatPadFragment : LiveShowBaseFragment() {

    private var MESSAGE_TYPE_TEXT = 0
    private val MESSAGE_TYPE_IMAGE = 1

    /**
     * Matches one square-bracketed run of ASCII letters, digits or characters in the given Unicode
     * range; only matches that are keys of the view model's expression map become images.
     */
    private val pattern = Pattern.compile("\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+]")

    private lateinit var chatViewModel: ChatViewModel

    /**
     * Position most recently bound by the adapter. It is used as an estimate of how far down the
     * list the user is, not as the exact visible position.
     */
    private var currentPosition = 0
    /**
     * True until the first change notification with at least one item has scrolled the list to its
     * end.
     */
    private var isInit = true

    private val messageAdapter by lazy { MessageAdapter() }

    /**
     * These getters look the view up again on every access through requireView, so they may only
     * be used while the fragment's view exists.
     */
    private val llChatContainer get() = requireView().findViewById<LinearLayout>(R.id.llChatContainer)
    private val reminderContainer get() = requireView().findViewById<LinearLayout>(R.id.reminderContainer)
    private val recyclerView get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Built lazily so the same instance is added in observeActions and removed in onDestroyView; a
     * removal with a different instance would leave the forever-observer attached.
     */
    private val navigateToMainObserver by lazy {
        Observer<Boolean> {
            if (it == true) {
                initSuccess()
            }
        }
    }

    /**
     * For each matched token that has an expression URL, an image span covers exactly the token's
     * characters; unmatched tokens stay as plain text. Example: in "hi [smile]", if "[smile]" is a
     * key, characters 3 to 10 are drawn as the image.
     */
    private fun getMixText(srcContent: String, textView: TextView): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder(srcContent)
        val matcher: Matcher = pattern.matcher(srcContent)
        while (matcher.find()) {
            val key = matcher.group()
            if (chatViewModel.expressions.containsKey(key)) {
                val imageParser = URLImageParser(textView, textView.textSize)
                val drawable = imageParser.getDrawable(chatViewModel.expressions[key])
                val imageSpan = CenterImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
                spannableStringBuilder.setSpan(imageSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                spannableStringBuilder.removeSpan(key)
            }
        }
        return spannableStringBuilder
    }

    /**
     * Without an attached context, no strings can be read, so an empty builder is returned and the
     * row shows only the name.
     */
    private fun getRewardText(message: IMessageModel, textView: TextView): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder()
        if (context == null) {
            return spannableStringBuilder
        }

        val rewardGiftPrefix = context!!.resources.getString(R.string.live_show_reward_gift_prefix)
        val rewardCashPrefix = context!!.resources.getString(R.string.live_show_reward_cash_prefix)
        val rewardCashSuffix = context!!.resources.getString(R.string.live_show_reward_cash_suffix)
        // 打赏现金
        if (TextUtils.isEmpty(message.data.giftName)) {
            // A cash reward has an empty gift name. The text is prefix, space, currency sign,
            // price, space, suffix.
            spannableStringBuilder.append(rewardCashPrefix).append(" ").append("\uffe5").append(message.data.price).append(" ").append(rewardCashSuffix)
            // The bold span starts after the prefix and its space and covers the currency sign
            // plus the price. Example: a 4-character prefix and price "10" give a span from 5 to
            // 8, over the sign and both digits.
            spannableStringBuilder.setSpan(StyleSpan(Typeface.BOLD), rewardCashPrefix.length + 1, rewardCashPrefix.length + message.data.price.length + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        } else {
            // A gift reward is built as prefix, gift name, space, suffix, with the gift name in
            // bold.
            spannableStringBuilder.append(rewardGiftPrefix).append(message.data.giftName)
            spannableStringBuilder.setSpan(StyleSpan(Typeface.BOLD), rewardGiftPrefix.length, rewardGiftPrefix.length + message.data.giftName.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            spannableStringBuilder.append(" ").append(rewardCashSuffix)
            val imageParser = URLImageParser(textView, textView.textSize)
            val drawable = imageParser.getDrawable(message.data.giftImg)
            val imageSpan = CenterImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
            // The image span starts one past the name, skipping the space, and covers exactly the
            // suffix's characters, so the gift image is drawn in place of the suffix text.
            // Example: a 3-character prefix and a 2-character name put the span at 6 to 6 plus the
            // suffix length.
            spannableStringBuilder.setSpan(
                    imageSpan,
                    rewardGiftPrefix.length + message.data.giftName.length + 1,
                    rewardGiftPrefix.length + message.data.giftName.length + rewardCashSuffix.length + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            spannableStringBuilder.removeSpan(rewardCashSuffix)
        }
        return spannableStringBuilder
    }

    private fun initSuccess() {
        // Backgrounds, click handling and the adapter are set here rather than in init, so nothing
        // below runs until the router reports the main screen.
        llChatContainer.background = DrawableBuilder()
                .cornerRadius(DisplayUtils.dip2px(context, 20f))
                .solidColor(ContextCompat.getColor(requireContext(), R.color.bjy_live_show_item_bg_color))
                .build()
        reminderContainer.background = DrawableBuilder()
                .cornerRadius(DisplayUtils.dip2px(context, 5f))
                .solidColor(ContextCompat.getColor(requireContext(), R.color.bjy_live_reminder_message_bg_color))
                .build()
        llChatContainer.setOnClickListener {
            getRouterViewModel().actionShowSendMessageFragment.value = ""
        }
        recyclerView.layoutManager = LinearLayoutWrapManager(context)
        recyclerView.adapter = messageAdapter
        // 观察消息推送，更新UI
        chatViewModel.notifyDataSetChange.observe(this, {
            // Scroll when the change came from the current user, or when the last bound row is
            // within two of the end and new messages arrived. Example: with a count of 20 and
            // currentPosition 18, 18 >= 18 holds.
            var needScrollToEnd = chatViewModel.receiveMsgType == ChatViewModel.MsgType.Me
                    || currentPosition >= chatViewModel.count - 2 && chatViewModel.receivedNewMsgNum > 0
            // Reset so the next notification does not treat a later message as the user's own.
            chatViewModel.receiveMsgType = ChatViewModel.MsgType.None
            messageAdapter.notifyDataSetChanged()
            if (!needScrollToEnd) {
                showMessageReminder(true)
            }
            // The first notification with items jumps to the newest message even when
            // needScrollToEnd is false.
            if ((isInit || needScrollToEnd) && messageAdapter.itemCount > 0) {
                isInit = false
                recyclerView.scrollToPosition(messageAdapter.itemCount - 1)
            }
        })
        chatViewModel.notifyItemInsert.observe(this, { position ->
            position?.run {
                messageAdapter.notifyItemInserted(position)
            }
        })
        // Subscribed only after both observers are registered, so no notification is handled
        // before the adapter is attached.
        chatViewModel.subscribe()
    }

    private fun loadBitmap(imageView: ImageView, url: String) {
        // Untagged, so a GIF that an earlier binding of this view started is dropped when it comes.
        imageView.setTag(tagKey, null)
        val placeHolder = ColorDrawable(ContextCompat.getColor(requireContext(), R.color.live_half_transparent))
        // The 300 by 300 override matches the size requested from the scaled URL; the
        // half-transparent placeholder is shown both while loading and on error.
        val requestOptions = RequestOptions()
                .override(300, 300)
                .placeholder(placeHolder)
                .error(placeHolder)
        Glide.with(requireContext())
                .asBitmap()
                .load(AliCloudImageUtil.getScaledUrl(
                        url,
                        "m_mfit", 300, 300)
                )
                .apply(requestOptions)
                .into(BitmapCropTarget(imageView, 100, 50))
    }

    private fun loadGif(imageView: ImageView, url: String, position: Int) {
        // Tags the view with the position it is being bound for, so the asynchronous callback
        // below can detect a view that has since been rebound.
        imageView.setTag(tagKey, position)
        val placeHolder = ColorDrawable(ContextCompat.getColor(requireContext(), R.color.live_half_transparent))
        val requestOptions = RequestOptions()
                .override(300, 300)
                .placeholder(placeHolder)
                .error(placeHolder)
        Glide.with(requireContext())
                .asGif()
                .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .load(url)
                .into(object : SimpleTarget<GifDrawable>() {
                    override fun onStart() {
                        super.onStart()
                        imageView.setImageDrawable(placeHolder)
                    }

                    override fun onResourceReady(resource: GifDrawable, transition: Transition<in GifDrawable>?) {
                        // A null tag, as set by loadBitmap, or another position means the view now
                        // shows a different message, so this GIF is dropped.
                        val current = imageView.getTag(tagKey) as Int?
                        if (position != current) {
                            return
                        }
                        // Starts from the GIF's own size. calculateImageSize receives this array
                        // with 100dp and 50dp converted to pixels, and the layout then takes
                        // whatever sizes the array holds after the call.
                        val size = intArrayOf(resource.minimumWidth, resource.minimumHeight)
                        ChatImageUtil.calculateImageSize(
                                size,
                                DisplayUtils.dip2px(imageView.context, 100f),
                                DisplayUtils.dip2px(imageView.context, 50f))
                        val layoutParams = imageView.layoutParams
                        layoutParams.width = size[0]
                        layoutParams.height = size[1]
                        imageView.layoutParams = layoutParams
                        imageView.setImageDrawable(resource)
                        resource.start()
                    }
                })
    }

    private fun showBigChatPic(url: String, onCancelSticky: ChatPictureViewFragment.IOnBigPicCancel?) {
        val chatPictureViewFragment = ChatPictureViewFragment.newInstance(url)
        // The cancel callback is attached only when one is given and the current user is a teacher
        // or assistant, either in the room or in a group.
        if (onCancelSticky != null && (getRouterViewModel().liveRoom.isTeacherOrAssistant || getRouterViewModel().liveRoom.isGroupTeacherOrAssistant)) {
            chatPictureViewFragment.setOnBigPicCancel(onCancelSticky)
        }
        val chatPictureViewPresenter = ChatPictureViewPresenter()
        // Requires the hosting activity to be a LiveRoomBaseActivity; the cast throws otherwise.
        chatPictureViewPresenter.setRouter((activity as LiveRoomBaseActivity).routerListener)
        chatPictureViewFragment.setPresenter(chatPictureViewPresenter)
        showDialogFragment(chatPictureViewFragment)
    }

    private fun showMessageReminder(needShow: Boolean) {
        // The reminder is shown only while unread messages are counted; otherwise it is hidden and
        // the count is zeroed.
        if (needShow && chatViewModel.receivedNewMsgNum > 0) {
            reminderContainer.visibility = View.VISIBLE
            reminderContainer
                    .findViewById<TextView>(R.id.activity_live_room_new_message_reminder)
                    .text = getString(R.string.live_room_new_chat_message, chatViewModel.receivedNewMsgNum)
            reminderContainer.setOnClickListener {
                if (messageAdapter.itemCount > 0) {
                    // Tapping jumps to the last message and clears the unread count.
                    recyclerView.scrollToPosition(chatViewModel.count - 1)
                }
                chatViewModel.receivedNewMsgNum = 0
            }
        } else {
            reminderContainer.visibility = View.GONE
            // Reached when the last row is bound or nothing is unread. It zeroes the count, so the
            // reminder is not shown again until new messages are counted.
            chatViewModel.receivedNewMsgNum = 0
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.bjls_fragment_chat
    }

    override fun init(view: View) {
        super.init(view)
        activity?.let {
            // Scoped to the activity, so other fragments in the same activity share this
            // ChatViewModel. If activity is null, chatViewModel stays uninitialized and any later
            // access throws.
            chatViewModel = ViewModelProvider(it, BaseViewModelFactory { ChatViewModel(liveShowRouterViewModel) }).get(ChatViewModel::class.java)
        }
    }

    inner class MessageAdapter : RecyclerView.Adapter<BaseViewHolder>() {

        override fun getItemCount() = chatViewModel.count

        /**
         * Only image messages get the image layout. Rewards and every other type use the text
         * layout, which the casts in onBindViewHolder rely on.
         */
        override fun getItemViewType(position: Int): Int {
            return when (chatViewModel.getMessage(position).messageType) {
                LPConstants.MessageType.Image -> MESSAGE_TYPE_IMAGE
                else -> MESSAGE_TYPE_TEXT
            }
        }

        @SuppressLint("SetTextI18n", "RecyclerView")
        override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
            currentPosition = position
            // Binding the last row means the user has reached the bottom, so the reminder is
            // hidden and the unread count is cleared.
            if (position == chatViewModel.count - 1) {
                showMessageReminder(false)
            }
            val message = chatViewModel.getMessage(position)
            val fromUser = message.getFrom()
            var backColorResId = R.color.bjy_show_chat_message_other_bg
            // Every branch sets the avatar's visibility, because a recycled holder may still show
            // the avatar from a teacher's or assistant's message.
            when (fromUser.type) {
                LPConstants.LPUserType.Teacher -> {
                    backColorResId = R.color.bjy_show_chat_message_teacher_bg
                    viewHolder.itemChatBinding.ivChatAvatar.visibility = View.VISIBLE
                    viewHolder.itemChatBinding.ivChatAvatar.setImageResource(R.drawable.live_show_default_avatar)
                }
                LPConstants.LPUserType.Assistant -> {
                    backColorResId = R.color.bjy_show_chat_message_assistant_bg
                    viewHolder.itemChatBinding.ivChatAvatar.visibility = View.VISIBLE
                    viewHolder.itemChatBinding.ivChatAvatar.setImageResource(R.drawable.bjy_show_ic_assistant_avatar)
                }
                else -> viewHolder.itemChatBinding.ivChatAvatar.visibility = View.GONE
            }
            viewHolder.itemView.background = DrawableBuilder()
                    .cornerRadius(DisplayUtils.dip2px(viewHolder.itemView.context, 12f))
                    .solidColor(ContextCompat.getColor(viewHolder.itemView.context, backColorResId))
                    .build()
            // The current user's own messages get the fixed label instead of their name.
            var name = CommonUtils.getEncodePhoneNumber(fromUser.name)
            if (fromUser.number == liveShowRouterViewModel.liveRoom.currentUser.number) {
                name = "我"
            }
            // Names longer than 16 characters are cut to 16 and followed by "..."; a 20-character
            // name becomes 19 characters.
            if (name.length > 16) {
                name = "${name.substring(0, 16)}..."
            }
            val spannableStringBuilder = SpannableStringBuilder(name)
            // The exclusive-exclusive span keeps the colour from spreading to text appended after
            // the name.
            spannableStringBuilder.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(viewHolder.itemView.context, R.color.bjy_live_message_name_text_color_student)),
                    0, name.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableStringBuilder.append(" ")
            when (message.messageType) {
                LPConstants.MessageType.Image -> {
                    (viewHolder as ImageViewHolder).imageContentBinding.tvChatContent.text = spannableStringBuilder
                    if (context != null) {
                        // Only URLs ending in ".gif" take the animated path; every other URL is
                        // loaded as a cropped bitmap.
                        if (message.url.endsWith(".gif")) {
                            loadGif(viewHolder.imageContentBinding.ivChatContent, message.url, position)
                        } else {
                            loadBitmap(viewHolder.imageContentBinding.ivChatContent, message.url)
                        }
                    }
                    viewHolder.imageContentBinding.ivChatContent.setOnClickListener {
                        showBigChatPic(message.url, null)
                    }
                }
                LPConstants.MessageType.Reward -> {
                    (viewHolder as TextViewHolder).textContentBinding.apply {
                        spannableStringBuilder.append(getRewardText(message, tvChatContent))
                        tvChatContent.text = spannableStringBuilder
                    }
                }
                else -> {
                    (viewHolder as TextViewHolder).textContentBinding.apply {
                        spannableStringBuilder.append(getMixText(message.content, tvChatContent))
                        tvChatContent.text = spannableStringBuilder
                    }
                }
            }
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            // The shared row layout is inflated without attaching it to the list; the content
            // layout is then inflated into its container.
            val binding = BjlsItemChatBinding.inflate(LayoutInflater.from(context), parent, false)
            return if (viewType == MESSAGE_TYPE_IMAGE) {
                val contentView = LayoutInflater.from(context)
                        .inflate(R.layout.bjy_show_item_chat_image_content, binding.tvChatContainer)
                // inflate with a parent attaches the content and returns that parent. rootView
                // climbs to the row's root, and bind then finds the content views by id beneath
                // it.
                ImageViewHolder(binding, contentView.rootView)
            } else {
                val contentView = LayoutInflater.from(context)
                        .inflate(R.layout.bjy_show_item_chat_text_content, binding.tvChatContainer)
                TextViewHolder(binding, contentView.rootView)
            }
        }

        override fun onViewRecycled(holder: BaseViewHolder) {
            if (holder is ImageViewHolder) {
                // Cancels any pending load, then stops a running GIF and puts back the
                // placeholder, so a reused holder never animates or shows an older picture.
                Glide.with(requireContext()).clear(holder.imageContentBinding.ivChatContent)
                val drawable = holder.imageContentBinding.ivChatContent.drawable
                if (drawable != null) {
                    if (drawable is GifDrawable) {
                        drawable.setLoopCount(0)
                        drawable.stop()
                    }
                }
                holder.imageContentBinding.ivChatContent.setImageDrawable(
                        ColorDrawable(ContextCompat.getColor(requireContext(), R.color.live_half_transparent)))
            }
            super.onViewRecycled(holder)
        }
    }

    /**
     * Holds the shared row binding (avatar and content container); each subclass adds the binding
     * of the content layout inflated into that container.
     */
    abstract class BaseViewHolder(val itemChatBinding: BjlsItemChatBinding) : RecyclerView.ViewHolder(itemChatBinding.root)

    class TextViewHolder(itemChatBinding: BjlsItemChatBinding, contentView: View) : BaseViewHolder(itemChatBinding) {
        val textContentBinding: BjyShowItemChatTextContentBinding = BjyShowItemChatTextContentBinding.bind(contentView)
    }

    class ImageViewHolder(itemChatBinding: BjlsItemChatBinding, contentView: View) : BaseViewHolder(itemChatBinding) {
        val imageContentBinding: BjyShowItemChatImageContentBinding = BjyShowItemChatImageContentBinding.bind(contentView)
    }

    /************************************************* 生命周期 ********************************************************** */

    override fun observeActions() {
        // observeForever is not tied to the fragment's lifecycle, so the matching removal in
        // onDestroyView is required to avoid leaking this fragment.
        liveShowRouterViewModel.actionNavigateToMain.observeForever(navigateToMainObserver)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        liveShowRouterViewModel.actionNavigateToMain.removeObserver(navigateToMainObserver)
    }

    companion object {

        fun newInstance(): ChatPadFragment {
            return ChatPadFragment()
        }
    }

    /**
     * View tag slot holding the position a GIF load belongs to; it is read in loadGif's callback
     * and cleared in loadBitmap.
     */
    private val tagKey = R.id.bjy_show_item_tag_key
}
