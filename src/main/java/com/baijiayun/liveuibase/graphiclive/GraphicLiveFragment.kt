/*
 * Shows the host's text-and-image posts in one of two layouts: a list of cards, or a three-column
 * grid of all their images. Posts are sorted by creation time, newest first or oldest first. Posts
 * come from paged requests, pushed new and deleted posts, and avatar reloads after config changes.
 * Every path stores its result in lpDataModel and redraws through updateDataModel. That method
 * sorts the posts and either reuses the current adapter or installs a new one. defaultDrawable is
 * set in init and must be set before any list-layout redraw reads it. onDestroyView disposes the
 * four subscriptions and resets the layout and order flags.
 */
package com.baijiayun.liveuibase.graphiclive

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.baijiayun.livecore.models.graphiclive.LPGraphicLiveConfigModel
import com.baijiayun.livecore.models.graphiclive.LPGraphicLiveContentModel
import com.baijiayun.livecore.models.graphiclive.LPGraphicLiveDataModel
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.databinding.BjyBaseFragmentGraphicLiveBinding
import com.baijiayun.liveuibase.databinding.BjyBaseItemGridGraphicContentBinding
import com.baijiayun.liveuibase.databinding.BjyBaseItemLinearGraphicContentBinding
import com.baijiayun.liveuibase.widgets.PictureWatcherFragment
import com.google.android.flexbox.FlexboxLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.text.SimpleDateFormat
import java.util.Locale

class GraphicLiveFragment : BasePadFragment() {

    var binding: BjyBaseFragmentGraphicLiveBinding? = null
    /**
     * The single shared model that every redraw reads; paged responses, pushes and deletions all
     * modify or replace it in place.
     */
    private var lpDataModel: LPGraphicLiveDataModel? = null
    var disposableOfConfigChange: Disposable? = null
    var disposableOfNewMessage: Disposable? = null
    var disposableOfDeleteMessage: Disposable? = null
    /**
     * Holds only the latest page request; a new request disposes the previous one, so an older
     * response can never arrive after a newer one.
     */
    private var disposeOfRequestContentList: Disposable? = null
    /**
     * Starts as the bundled default avatar in init and is replaced by the host avatar once Glide
     * loads it; the list-layout rows show whatever it holds at redraw time.
     */
    lateinit var defaultDrawable: Drawable
    /**
     * Parses each post's createTime for sorting; any text that does not match this pattern fails
     * the parse inside the comparators.
     */
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    /**
     * true means newest first; together with isLinear this is reset in onDestroyView, so a
     * recreated view starts as a newest-first list.
     */
    private var isReverseOrder = true
    private var isLinear = true
    /**
     * Stores the page number returned by the first (page 0) request.
     */
    private var maxPage = 0
    /**
     * Flattens every post's images into one list in post order; for example, posts with 2 and 3
     * images give 5 URLs, which is two rows in the three-column grid.
     */
    private fun getImageUrls(list: List<LPGraphicLiveContentModel>): List<String> {
        val imageUrls: MutableList<String> = ArrayList()
        for (model in list) {
            imageUrls.addAll(model.imageUrls)
        }
        return imageUrls
    }

    /**
     * Page 0 asks for the newest data and replaces the model; any other page is appended to the
     * current list and moves the model's page number to the one returned.
     */
    private fun requestData(page: Int = 0) {
        disposeOfRequestContentList?.dispose()
        disposeOfRequestContentList =
            routerViewModel.liveRoom.liveEEVM.requestGraphicLiveData(page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    binding?.smartRefreshLayout?.finishLoadMore(true)
                    // The response's page number becomes the model's page, and load-more then
                    // requests page - 1, so paging counts down toward page 1.
                    if (page == 0) {
                        maxPage = it.page
                        updateDataModel(it)
                    } else {
                        // If no model exists yet, an appended page is dropped rather than shown on
                        // its own.
                        lpDataModel?.let { pre ->
                            pre.page = it.page
                            if (pre.list == null) {
                                pre.list = ArrayList()
                            }
                            pre.list.addAll(it.list)
                            updateDataModel(pre)
                        }
                    }

                }, {
                    it.printStackTrace()
                    showToastMessage("加载失败")
                    // Passing false tells the refresh layout that this load-more failed.
                    binding?.smartRefreshLayout?.finishLoadMore(false)
                })
    }


    /**
     * Loads the host avatar as a bitmap and, whether the load succeeds or fails without an error
     * drawable, refreshes the posts.
     */
    private fun updateAvatarDrawable() {
        Glide.with(contextReference).asBitmap().load(
            routerViewModel.liveRoom.liveEEVM.graphicConfig.hostAvatarUrl
        ).into(object : SimpleTarget<Bitmap>() {
            // With no error drawable configured this branch runs and keeps the previous
            // defaultDrawable, so rows still show the bundled avatar.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                //头像加载失败且无错误占位图时，仍然刷新数据
                if (errorDrawable == null) {
                    updateDataWhetherLoadSuccessful()
                }
            }

            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                // Wraps the bitmap so the same drawable can be handed to every row of the list
                // adapter.
                defaultDrawable = BitmapDrawable(
                    contextReference.resources,
                    resource
                )
                updateDataWhetherLoadSuccessful()
            }

            // 图文直播开启时：有数据则刷新，无数据则重新请求
            private fun updateDataWhetherLoadSuccessful() {
                // Status 1 is the only state in which this callback redraws or requests; in any
                // other state the view is left as it is.
                if (routerViewModel.liveRoom.liveEEVM.graphicConfig.status == 1) {
                    // With no model yet nothing happens here; the first data then comes from the
                    // posted request in init.
                    lpDataModel?.let { model ->
                        if (model.list.isNullOrEmpty()) {
                            requestData()
                        } else {
                            updateDataModel(model)
                        }
                    }
                }
            }
        })
    }

    /**
     * Keeps the model and redraws it. The posts keep their HTML; a row strips it when it is bound,
     * so a later redraw does not parse text that was already decoded.
     */
    private fun updateDataModel(dataModel: LPGraphicLiveDataModel) {
        // The order flag picks the sort; the adapter kind and reuse are decided inside each order
        // method.
        lpDataModel = dataModel
        if (isReverseOrder) {
            updateReverseOrderView(lpDataModel?.list)
        } else {
            updateOrderView(lpDataModel?.list)
        }
    }

    /**
     * Replaces any adapter with a fresh grid of all image URLs and updates the layout toggle's
     * icon and label.
     */
    private fun updateGridImageView(list: List<LPGraphicLiveContentModel>?) {
        binding?.apply {
            placeIv.setImageDrawable(
                ContextCompat.getDrawable(
                    contextReference,
                    R.drawable.bjy_base_ic_nine_grid
                )
            )
            placeTv.text = getString(R.string.bjy_base_graphic_live_grid_layout)
        }
        // The block only runs for a non-empty list, which is what makes list!! inside it hold.
        updateViewHasDataOrNot(list.isNullOrEmpty()) {
            binding?.graphicContentRecycler?.adapter =
                GraphicLiveGridAdapter(contextReference, getImageUrls(list!!))
            binding?.graphicContentRecycler?.layoutManager =
                GridLayoutManager(contextReference, 3)
        }
    }

    /**
     * Installs a fresh card adapter; the nickname falls back to a string resource when the
     * config's hostNickname is empty.
     */
    private fun updateLinearGraphicView(list: List<LPGraphicLiveContentModel>?) {
        binding?.apply {
            placeIv.setImageDrawable(
                ContextCompat.getDrawable(
                    contextReference,
                    R.drawable.bjy_base_ic_linear_layout
                )
            )
            placeTv.text = getString(R.string.bjy_base_graphic_live_linear_layout)
        }
        updateViewHasDataOrNot(list.isNullOrEmpty()) {
            binding?.graphicContentRecycler?.adapter =
                GraphicLiveLinearAdapter(
                    contextReference,
                    if (TextUtils.isEmpty(routerViewModel.liveRoom.liveEEVM.graphicConfig.hostNickname)) getString(
                        R.string.bjy_base_graphic_live_item_publisher
                    ) else routerViewModel.liveRoom.liveEEVM.graphicConfig.hostNickname,
                    defaultDrawable,
                    list!!
                )
            binding?.graphicContentRecycler?.layoutManager =
                LinearLayoutManager(contextReference)
        }
    }

    /**
     * Sorts oldest first, then reuses the current adapter if it matches the layout in isLinear,
     * otherwise builds the matching one.
     */
    private fun updateOrderView(list: List<LPGraphicLiveContentModel>?) {
        binding?.apply {
            sequenceIv.setImageDrawable(
                ContextCompat.getDrawable(
                    contextReference,
                    R.drawable.bjy_base_ic_order
                )
            )
            sequenceTv.text = getString(R.string.bjy_base_graphic_live_order)
        }
        updateViewHasDataOrNot(list.isNullOrEmpty()) {
            // Sorting yields a new list, so the model's own list keeps its insertion order; for
            // example, posts A then B (B created later) give [A, B] here.
            val newList = list!!.sortedWith { o1, o2 ->
                compareValues(simpleDateFormat.parse(o1.createTime)!!.time, simpleDateFormat.parse(o2.createTime)!!.time)
            }
            if (isLinear) {
                // A non-null adapter that is not the grid one is the list adapter, so it can be
                // refilled in place with the current nickname and avatar instead of being rebuilt.
                if (binding?.graphicContentRecycler?.adapter != null && binding?.graphicContentRecycler?.adapter !is GraphicLiveGridAdapter) {
                    (binding?.graphicContentRecycler?.adapter as GraphicLiveLinearAdapter).setContentModels(
                        newList,
                        if (TextUtils.isEmpty(routerViewModel.liveRoom.liveEEVM.graphicConfig.hostNickname)) getString(
                            R.string.bjy_base_graphic_live_item_publisher
                        ) else routerViewModel.liveRoom.liveEEVM.graphicConfig.hostNickname,
                        defaultDrawable
                    )
                } else {
                    updateLinearGraphicView(newList)
                }
            } else {
                // Mirror of the check above: an existing non-list adapter is the grid adapter and
                // only needs its URLs replaced.
                if (binding?.graphicContentRecycler?.adapter != null && binding?.graphicContentRecycler?.adapter !is GraphicLiveLinearAdapter) {
                    (binding?.graphicContentRecycler?.adapter as GraphicLiveGridAdapter).setUrls(
                        getImageUrls(newList)
                    )
                } else {
                    updateGridImageView(newList)
                }
            }
        }
    }

    /**
     * Same as updateOrderView but with the comparator's arguments swapped, so A then B (B created
     * later) gives [B, A].
     */
    private fun updateReverseOrderView(list: List<LPGraphicLiveContentModel>?) {
        binding?.apply {
            sequenceIv.setImageDrawable(
                ContextCompat.getDrawable(
                    contextReference,
                    R.drawable.bjy_base_ic_reverse_order
                )
            )
            sequenceTv.text = getString(R.string.bjy_base_graphic_live_reverse_order)
        }
        updateViewHasDataOrNot(list.isNullOrEmpty()) {
            val newList = list!!.sortedWith { o1, o2 ->
                compareValues(simpleDateFormat.parse(o2.createTime)!!.time, simpleDateFormat.parse(o1.createTime)!!.time)
            }
            if (isLinear) {
                if (binding?.graphicContentRecycler?.adapter != null && binding?.graphicContentRecycler?.adapter !is GraphicLiveGridAdapter) {
                    (binding?.graphicContentRecycler?.adapter as GraphicLiveLinearAdapter).setContentModels(
                        newList,
                        if (TextUtils.isEmpty(routerViewModel.liveRoom.liveEEVM.graphicConfig.hostNickname)) getString(
                            R.string.bjy_base_graphic_live_item_publisher
                        ) else routerViewModel.liveRoom.liveEEVM.graphicConfig.hostNickname,
                        defaultDrawable
                    )
                } else {
                    updateLinearGraphicView(newList)
                }
            } else {
                if (binding?.graphicContentRecycler?.adapter != null && binding?.graphicContentRecycler?.adapter !is GraphicLiveLinearAdapter) {
                    (binding?.graphicContentRecycler?.adapter as GraphicLiveGridAdapter).setUrls(
                        getImageUrls(newList)
                    )
                } else {
                    updateGridImageView(newList)
                }
            }
        }
    }

    /**
     * Switches between the empty-state views and the recycler, and turns load-more off for an
     * empty list and on otherwise, so an empty list cannot page.
     */
    private inline fun updateViewHasDataOrNot(
        isEmpty: Boolean,
        funWhenNotEmpty: () -> Unit = {}
    ) {
        binding?.apply {
            if (isEmpty) {
                graphicContentRecycler.visibility = View.GONE
                graphicNoContentIv.visibility = View.VISIBLE
                graphicNoContentTv.visibility = View.VISIBLE
                smartRefreshLayout.setEnableLoadMore(false)
            } else {
                graphicContentRecycler.visibility = View.VISIBLE
                graphicNoContentIv.visibility = View.GONE
                graphicNoContentTv.visibility = View.GONE
                // Runs before load-more is re-enabled, so the adapter is in place before another
                // page can be requested.
                funWhenNotEmpty()
                smartRefreshLayout.setEnableLoadMore(true)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.bjy_base_fragment_graphic_live
    }

    override fun init(view: View) {
        // The binding is cleared in onDestroyView, and callbacks that arrive later reach the views
        // only through binding?.
        binding = BjyBaseFragmentGraphicLiveBinding.bind(view)
        // A non-null fallback is needed at once because the list adapter takes a non-null
        // Drawable.
        defaultDrawable = ContextCompat.getDrawable(
            contextReference,
            R.drawable.bjy_base_ic_live_default_avatar
        )!!
        binding?.apply {
            // Starts the avatar load, whose callback may refresh or request data on its own.
            updateAvatarDrawable()
            // Redraws in the opposite order first and then flips the flag; flipping before
            // redrawing would cause updateDataModel calls in between to use the wrong order.
            sequenceIv.setOnClickListener {
                if (isReverseOrder) {
                    updateOrderView(lpDataModel?.list?.let {
                        it
                    })
                } else {
                    updateReverseOrderView(lpDataModel?.list?.let {
                        it
                    })
                }
                isReverseOrder = !isReverseOrder
            }
            // Switches layout while keeping the current order; the list is sorted here because the
            // update methods for both layouts draw the list exactly as given.
            placeIv.setOnClickListener {
                val newList = if (isReverseOrder) {
                    lpDataModel?.list?.let {
                        it.sortedWith { o1, o2 ->
                            compareValues(simpleDateFormat.parse(o2.createTime)!!.time, simpleDateFormat.parse(o1.createTime)!!.time)
                        }
                    }
                } else {
                    lpDataModel?.list?.let {
                        it.sortedWith { o1, o2 ->
                            compareValues(simpleDateFormat.parse(o1.createTime)!!.time, simpleDateFormat.parse(o2.createTime)!!.time)
                        }
                    }
                }
                // Checks the flag before it flips: while linear, this switches to grid.
                if (isLinear) {
                    updateGridImageView(newList)
                } else {
                    updateLinearGraphicView(newList)
                }
                isLinear = !isLinear
            }
            // On a new view the model is usually null, so this shows the empty state until data
            // arrives.
            if (isReverseOrder) {
                updateReverseOrderView(lpDataModel?.list?.let {
                    it
                })
            } else {
                updateOrderView(lpDataModel?.list?.let {
                    it
                })
            }
            // Posting defers the first request until the view's message queue runs, which is after
            // init returns.
            graphicContentRecycler.post {
                requestData()
            }
            // Pull-to-refresh is off; new posts arrive through the push subscription instead, and
            // older pages through load-more.
            smartRefreshLayout.setEnableRefresh(false)
            smartRefreshLayout.setOnLoadMoreListener {
                lpDataModel?.let {
                    // Page 1 is the oldest page, so nothing further can be loaded.
                    if (it.page == 1) {
                        showToastMessage("无法加载更多")
                        smartRefreshLayout.finishLoadMore(false)
                    } else {
                        requestData(it.page - 1)
                    }
                    // Load-more stays off until a redraw of a non-empty list turns it back on, so
                    // the same page cannot be requested twice while one is in flight.
                    smartRefreshLayout.setEnableLoadMore(false)
                }
            }
        }

    }

    /**
     * All three subscriptions deliver on the main thread because their handlers touch views and
     * the shared model.
     */
    override fun observeActions() {
        super.observeActions()
        val observableOfGraphicLiveConfigChange =
            routerViewModel.liveRoom.liveEEVM.observableOfGraphicLiveConfigChange.observeOn(
                AndroidSchedulers.mainThread()
            )
        // Stores the new config on the room info and reloads the avatar, whose callback then
        // redraws or requests data.
        val onConfigChange = Consumer<LPGraphicLiveConfigModel> {
            routerViewModel.liveRoom.roomInfo.graphicLiveConfig = it
            updateAvatarDrawable()
        }
        val printError = Consumer<Throwable> { it.printStackTrace() }
        disposableOfConfigChange =
            observableOfGraphicLiveConfigChange.subscribe(
                onConfigChange,
                printError
            )
        // Pushed posts go to index 0, which is newest in insertion order; the redraw then re-sorts
        // by createTime for display.
        disposableOfNewMessage =
            routerViewModel.liveRoom.liveEEVM.observableOfGraphicLiveNewMessage.observeOn(AndroidSchedulers.mainThread()).subscribe({
                // A push before any page has loaded creates a model marked as page 1, so load-more
                // reports that nothing more can be loaded.
                if (lpDataModel == null) {
                    lpDataModel = LPGraphicLiveDataModel()
                    lpDataModel?.page = 1
                }
                lpDataModel?.let { lpModel ->
                    if (lpModel.list == null) {
                        lpModel.list = ArrayList()
                    }
                    lpModel.list.add(0, it)
                    updateDataModel(lpModel)
                }
            }, printError)

        // Removes the post whose graphicId matches; an empty list returns without a redraw, while
        // an unmatched id or a null list still redraws.
        disposableOfDeleteMessage =
            routerViewModel.liveRoom.liveEEVM.observableOfGraphicLiveDeleteMessage.observeOn(AndroidSchedulers.mainThread()).subscribe({
                lpDataModel?.let { lpModel ->
                    lpModel.list?.let { list ->
                        if (list.isEmpty()) return@subscribe
                        // Only the first matching post is removed, so duplicates with the same
                        // graphicId would need more than one delete push.
                        val index = list.indexOfFirst { lpContentModel -> lpContentModel.graphicId == it.graphicId}
                        if (index != -1) {
                            list.removeAt(index)
                        }
                    }
                    updateDataModel(lpModel)
                }
            }, printError)
    }

    /**
     * The Glide avatar request is not disposed here; its callback only reaches views through the
     * nullable binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        LPRxUtils.dispose(disposeOfRequestContentList)
        LPRxUtils.dispose(disposableOfConfigChange)
        LPRxUtils.dispose(disposableOfNewMessage)
        LPRxUtils.dispose(disposableOfDeleteMessage)
        // Resetting the flags makes a recreated view match the newest-first list that init draws.
        isLinear = true
        isReverseOrder = true
        maxPage = 0
        binding = null
    }
    /**
     * Card adapter: each row shows the host avatar and nickname, the post time, the post text with
     * HTML removed, and the post's images in a flexbox.
     */
    inner class GraphicLiveLinearAdapter(
        private val context: Context,
        private var hostNickname: String,
        private var hostAvatar: Drawable,
        private var list: List<LPGraphicLiveContentModel>
    ) : RecyclerView.Adapter<GraphicLiveLinearAdapter.GraphicViewHolder>(){
        /**
         * Used as both the loading placeholder and the error image for every post image.
         */
        private val placeHolderDrawable = ContextCompat.getDrawable(context, R.drawable.common_crop_image_placeholder)
        override fun getItemCount(): Int {
            return list.size
        }

        /**
         * Replaces the rows and host details together and redraws every row.
         */
        fun setContentModels(models: List<LPGraphicLiveContentModel>, name: String, avatar: Drawable){
            this.list = models
            this.hostNickname = name
            this.hostAvatar = avatar
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: GraphicViewHolder, i: Int) {
            val graphicContentModel = list[i]
            holder.binding.apply {
                itemPublisherAvatar.setImageDrawable(hostAvatar)
                itemPublisherName.text = hostNickname
                itemPublishTime.text = graphicContentModel.createTime
                //富文本过滤
                itemPublishContent.text = Html.fromHtml(graphicContentModel.content).toString()
                // Rows are recycled, so image views left from the previous post must be removed
                // before adding this post's.
                flexboxLayout.removeAllViews()
                // A null or empty image list leaves the flexbox empty.
                graphicContentModel.imageUrls?.run {
                    if(this.isNotEmpty()){
                        for (imagPos in 0 until graphicContentModel.imageUrls.size){
                            // With no parent given, the layout's root ImageFilterView is returned
                            // and then cast.
                            val imageFilterView = LayoutInflater.from(context).inflate(R.layout.bjy_base_item_grid_graphic_content, null)
                            Glide.with(context).load(graphicContentModel.imageUrls[imagPos]).apply(RequestOptions().placeholder(placeHolderDrawable).error(placeHolderDrawable)).into(imageFilterView as ImageFilterView)
                            imageFilterView.setOnClickListener {
                                // The viewer gets all of this post's images and opens at the one
                                // that was tapped.
                                showDialogFragment(PictureWatcherFragment(graphicContentModel.imageUrls, imagPos, false))
                            }
                            // Every image is a square whose side comes from a dimension resource.
                            val size = context.resources.getDimension(R.dimen.bjy_base_graphic_pic_side).toInt()
                            val params = FlexboxLayout.LayoutParams(size, size)
                            // Orders images in groups of three: indices 0–2 get order 1, 3–5 get
                            // order 2, 6–8 get order 3.
                            params.order = imagPos / 3 + 1
                            flexboxLayout.addView(imageFilterView, params)
                        }
                    }
                }
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): GraphicViewHolder {
            val binding = BjyBaseItemLinearGraphicContentBinding.bind(LayoutInflater.from(context).inflate(R.layout.bjy_base_item_linear_graphic_content, viewGroup, false))
            return GraphicViewHolder(binding)
        }

        inner class GraphicViewHolder(val binding: BjyBaseItemLinearGraphicContentBinding) :
            RecyclerView.ViewHolder(binding.root)
    }

    /**
     * Grid adapter: one cell per image URL, collected from all posts, loaded with Glide.
     */
    inner class GraphicLiveGridAdapter(
        private val context: Context,
        private var list: List<String>
    ) :
        RecyclerView.Adapter<GraphicLiveGridAdapter.GridViewHolder>() {

        override fun getItemCount(): Int {
            return list.size
        }

        /**
         * Replaces all URLs and redraws every cell.
         */
        fun setUrls(urls: List<String>) {
            this.list = urls
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: GridViewHolder, position: Int) {
            // The viewer gets the whole URL list, across all posts, and opens at this cell's
            // position as it was when the cell was bound.
            holder.itemView.setOnClickListener {
                showDialogFragment(PictureWatcherFragment(list, position, false))
            }
            // No placeholder or error image is set here, unlike in the card adapter.
            Glide.with(context).load(list[position]).into(holder.binding.itemGraphicIv)
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): GridViewHolder {
            val binding = BjyBaseItemGridGraphicContentBinding.bind(
                LayoutInflater.from(context)
                    .inflate(R.layout.bjy_base_item_grid_graphic_content, viewGroup, false)
            )
            return GridViewHolder(binding)
        }

        inner class GridViewHolder(val binding: BjyBaseItemGridGraphicContentBinding) :
            RecyclerView.ViewHolder(binding.root)
    }
}
