/*
 * Runs a device test screen: onCreate colors the status bar, builds a DeviceTestingViewModel,
 * registers two broadcast receivers that write network and earphone state into the view model's
 * LiveData, and asks for the initial earphone state. The prepare fragment is added only once
 * READ_PHONE_STATE is granted; if the request is refused, the activity finishes. An observer on
 * the view model's test step swaps the container to the testing or result fragment and shows or
 * hides the give-up button. Both the back key and the give-up button open one confirmation dialog,
 * and the receivers are unregistered in onDestroy.
 */
package com.baijiayun.liveuibase.devicetesting

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHeadset
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseScreenActivity
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.devicetesting.fragment.DeviceTestingDialogFragment
import com.baijiayun.liveuibase.devicetesting.fragment.DeviceTestingFragment
import com.baijiayun.liveuibase.devicetesting.fragment.DeviceTestingPrepareFragment
import com.baijiayun.liveuibase.devicetesting.fragment.DeviceTestingResultFragment

/**
 * 设备测试界面
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class DeviceTestingActivity : BaseScreenActivity(){
    companion object {
        /**
         * Starts the activity with no options bundle and no extra intent flags.
         */
        fun launch(context: Context) {
            val intent = Intent(context, DeviceTestingActivity::class.java)
            ContextCompat.startActivity(context, intent, null)
        }
    }

    /**
     * Each lazy fragment is built on first use, and every later replace or show reuses that same
     * instance.
     */
    private val prepareFragment by lazy {
        DeviceTestingPrepareFragment()
    }

    private val giveUpDialog by lazy {
        DeviceTestingDialogFragment()
    }

    private val testingFragment by lazy {
        DeviceTestingFragment()
    }

    private val testingResultFragment by lazy {
        DeviceTestingResultFragment()
    }

    /**
     * Both receivers are inner classes that write to deviceTestingViewModel, so onCreate registers
     * them only after that field is assigned.
     */
    private val netWorkStateReceiver = NetWorkStateReceiver()

    private val earphoneStateReceiver = EarphoneStateReceiver()

    /**
     * Assigned in onCreate before the receivers, the observer or the initial earphone query touch
     * it.
     */
    private lateinit var deviceTestingViewModel: DeviceTestingViewModel

    override fun getLayoutId(): Int {
        return R.layout.bjy_base_activity_device_testing
    }

    /**
     * requestPermissions on Activity needs API 23, hence this narrower bound than the class-level
     * one.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置状态栏颜色
        if (Build.VERSION.SDK_INT >= 21) {
            val window = window
            // Dropping translucent status and enabling system bar backgrounds is what lets the
            // statusBarColor below take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = this.resources.getColor(R.color.base_white)
        }
        // The provider is scoped to this activity, so the factory lambda runs only when no
        // DeviceTestingViewModel is held yet, and a recreated activity gets the existing one.
        deviceTestingViewModel = ViewModelProvider(this, BaseViewModelFactory {
            DeviceTestingViewModel()
        }).get(DeviceTestingViewModel::class.java)
        deviceTestingViewModel.setContext(this)

        //网络监听
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // From here, every connectivity change rewrites netState through NetWorkStateReceiver.
        registerReceiver(netWorkStateReceiver,intentFilter)
        //耳机监听
        val earphoneIntentFilter = IntentFilter()
        earphoneIntentFilter.addAction(Intent.ACTION_HEADSET_PLUG)
        earphoneIntentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
        // Wired plug events and Bluetooth headset connection changes both feed earphoneState.
        registerReceiver(earphoneStateReceiver,earphoneIntentFilter)
        //初始态
        deviceTestingViewModel.getEarphoneStatus(this)

        // Must follow the view model assignment; the observer is tied to this activity's
        // lifecycle.
        initAction()

        findViewById<TextView>(R.id.bjy_base_device_testing_give_up_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showGiveUpDialog()
            }
        })

        // Request code 0 here is the one onRequestPermissionsResult matches.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            addFragment(R.id.bjy_base_device_testing_fragment_container, prepareFragment, DeviceTestingPrepareFragment::class.simpleName)
        } else {
            requestPermissions(arrayOf(Manifest.permission.READ_PHONE_STATE), 0)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults, as from a cancelled request, falls through to finish. For
        // example, a denial gives PERMISSION_DENIED at index 0, so the activity closes. Other
        // request codes are ignored.
        if (requestCode == 0 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            addFragment(R.id.bjy_base_device_testing_fragment_container, prepareFragment, DeviceTestingPrepareFragment::class.simpleName)
        } else if (requestCode == 0) {
            finish()
        }
    }

    /**
     * Texts and the listener are set again on each call, so the reused dialog always has current
     * handlers. Negative closes the whole activity, and positive only dismisses the dialog.
     */
    private fun showGiveUpDialog() {
        giveUpDialog.setTitle(getString(R.string.bjy_base_device_testing_quit_give_up))
        giveUpDialog.setContent(getString(R.string.bjy_base_device_testing_quit_tip))
        giveUpDialog.setNegativeButtonText(getString(R.string.bjy_base_device_testing_give_up))
        giveUpDialog.setPositiveButtonText(getString(R.string.bjy_base_device_testing_continue))
        giveUpDialog.setButtonClickedListener(object : DeviceTestingDialogFragment.OnButtonClickedListener {
            override fun onNegative() {
                finish()
            }

            override fun onPositive() {
                giveUpDialog.dismissAllowingStateLoss()
            }
        })
        giveUpDialog.show(supportFragmentManager, DeviceTestingDialogFragment::class.simpleName)
    }

    private fun initAction(){
        // Visibility is set first on every step. Only Start and TestEnd change fragments, so other
        // steps just make the button visible. For example, TestEnd sets INVISIBLE, which keeps the
        // button's layout space, and shows the result fragment.
        deviceTestingViewModel.getTestStepChange().observe(this) {
            //测试结束仅仅隐藏按钮
            if (it == DeviceTestingViewModel.TestStep.TestEnd) {
                findViewById<TextView>(R.id.bjy_base_device_testing_give_up_tv).visibility = View.INVISIBLE
            } else {
                findViewById<TextView>(R.id.bjy_base_device_testing_give_up_tv).visibility = View.VISIBLE
            }
            when (it) {
                //开始测试
                DeviceTestingViewModel.TestStep.Start -> {
                    replaceFragment(R.id.bjy_base_device_testing_fragment_container, testingFragment)
                }
                //测试结束
                DeviceTestingViewModel.TestStep.TestEnd -> {
                    replaceFragment(R.id.bjy_base_device_testing_fragment_container, testingResultFragment)
                }
                else -> {}
            }
        }
    }

    /**
     * super is never called, so the back key can only close the screen through the dialog's
     * negative button.
     */
    override fun onBackPressed() {
        showGiveUpDialog()
    }

    /**
     * 网络变化广播监听
     */
    inner class NetWorkStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Reads the current state of both networks on each broadcast instead of trusting the
            // intent's extras.
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            /* WiFi与移动网络连接状态 */
            val wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            val mobInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
            // A null NetworkInfo (a device without that radio) counts as not connected.
            if (wifiInfo != null || mobInfo != null) {
                // Wi-Fi wins when both are connected: wifi connected plus mobile connected yields
                // NetState.Wifi, and mobile alone yields Mobile.
                if (mobInfo?.isConnected == true || wifiInfo?.isConnected == true) {
                    if (wifiInfo?.isConnected == true) {
                        deviceTestingViewModel.netState.setValue(DeviceTestingViewModel.NetState.Wifi)
                    } else if (mobInfo?.isConnected == true) {
                        deviceTestingViewModel.netState.setValue(DeviceTestingViewModel.NetState.Mobile)
                    }
                } else {
                    deviceTestingViewModel.netState.setValue(DeviceTestingViewModel.NetState.None)
                }
            } else {
                // Both NetworkInfo values null means neither radio exists, so the state is None.
                deviceTestingViewModel.netState.setValue(DeviceTestingViewModel.NetState.None)
            }
        }
    }

    /**
     * 耳机播放设备(有线耳机 蓝牙耳机)
     */
    inner class EarphoneStateReceiver : BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            // A null intent gives a null action, so neither branch runs and earphoneState keeps
            // its value.
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED == action) {
                // 连接状态改变的广播
                val device = BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothHeadset.HEADSET)  //获取连接状态
                // The adapter's headset profile state is read instead of the broadcast extras.
                // Intermediate states such as connecting or disconnecting match neither check and
                // leave earphoneState unchanged.
                if (BluetoothHeadset.STATE_CONNECTED == device) {
                    //已连接
                    deviceTestingViewModel.earphoneState.value = true
                }
                if (BluetoothHeadset.STATE_DISCONNECTED == device) {
                    //未连接
                    deviceTestingViewModel.earphoneState.value = false
                }
            } else if (Intent.ACTION_HEADSET_PLUG == action && intent!!.hasExtra("state")) {
                //有线耳机
                if (intent.getIntExtra("state", 0) == 0) {
                    //0未插入、1已插入
                    deviceTestingViewModel.earphoneState.value = false
                } else if (intent.getIntExtra("state", 0) == 1) {
                    // A plug intent without a "state" extra, or with a value other than 0 or 1,
                    // leaves earphoneState unchanged.
                    deviceTestingViewModel.earphoneState.value = true
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // These calls pair with the registrations in onCreate; unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        unregisterReceiver(netWorkStateReceiver)
        unregisterReceiver(earphoneStateReceiver)
    }
}
