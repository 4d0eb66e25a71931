/*
 * Hosts the live show PPT view on top of BasePPTFragment. init binds the layout and fetches the
 * activity-scoped router view model. initView then passes each bound view to the base class
 * setters, shares the PPT view through pptViewData and builds the brush menu. initView reads
 * binding, so init must run first, and onDestroyView clears it again.
 */
package com.baijiayun.liveshow.ui.ppt

import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape
import com.baijiayun.livecore.ppt.whiteboard.shape.TextShape
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel
import com.baijiayun.liveshow.ui.databinding.BjyShowFragmentPptBinding
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.ppt.BasePPTFragment

class LiveShowPPTFragment: BasePPTFragment() {

    private var _binding: BjyShowFragmentPptBinding? = null
    /**
     * Unwraps the backing field, so reading it before init or after onDestroyView throws.
     */
    private val binding get() = _binding!!
    private lateinit var liveShowRouterViewModel: LiveShowRouterViewModel

    override fun getLayoutId(): Int = R.layout.bjy_show_fragment_ppt

    override fun initZXYBSDK() {

    }

    override fun showSpeakInviteDlg(invite: Int) {

    }

    override fun init(view: View) {
        super.init(view)
        activity?.apply {
            // Both view models are scoped to the hosting activity
            routerViewModel = ViewModelProvider(this, BaseViewModelFactory { LiveShowRouterViewModel() })
                .get(LiveShowRouterViewModel::class.java)
            // Same owner and same class give the same key, so this returns the instance created
            // just above.
            liveShowRouterViewModel = ViewModelProvider(this, BaseViewModelFactory { LiveShowRouterViewModel() })
                .get(LiveShowRouterViewModel::class.java)
        }
        _binding = BjyShowFragmentPptBinding.bind(view)
    }

    override fun initView() {
        setPptView(binding.bjyShowPptView)
        pptView.apply {
            setPPTBackgroundColor(ContextCompat.getColor(contextReference, R.color.base_theme_room_bg_color_light))
            setOnDoubleTapListener(object : OnDoubleTapListener{
                override fun onDoubleTapConfirmed() {

                }

                override fun onDoubleTapOnShape(shape: Shape?) {
                    // The double-tapped shape's text is published to editTextShape for its
                    // observers.
                    routerViewModel.editTextShape.value = (shape as TextShape).text
                }
            })
        }
        liveShowRouterViewModel.pptViewData.value = pptView
        setPptMenuLayout(binding.bjyShowMenuContainer)
        setBrushDragLayout(binding.llPenMenu)
        setLaserViewGroup(binding.laserShapeContainer)
        // This container is found in the activity layout, not in this fragment's binding.
        setTextEditViewGroup(requireActivity().findViewById(R.id.live_show_text_edit_container))
        setEraserCheckImageView(binding.ciPenClear)
        setDoodleBrushCheckImageView(binding.ciPen)
        setMarkBrushCheckImageView(binding.ciMark)
        setGraphBrushCheckImageView(binding.ciGraph)
        setSelectBrushCheckImageView(binding.ciSelect)
        setWordBrushCheckImageView(binding.ciWord)
        setLaserBrushCheckImageView(binding.ciLaser)
        setEraserAllImageView(binding.ciClearAll)
        // Runs after every menu view has been registered with the base class.
        initBrushMenu()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the view hierarchy once the view is destroyed.
        _binding = null
    }
}
