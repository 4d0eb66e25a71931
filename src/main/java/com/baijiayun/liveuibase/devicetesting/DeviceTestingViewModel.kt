/*
 * Runs a device check: it measures download and upload speed against the live host, reports
 * whether a wired or Bluetooth earphone is present, and tracks which test step the UI is on.
 * Results are published through LiveData. Network callbacks use postValue because they arrive off
 * the main thread, while the earphone and step updates set the value directly and so must run on
 * the main thread. setContext must be called before either speed test, because both read the
 * lateinit fields it fills.
 */
package com.baijiayun.liveuibase.devicetesting

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.media.AudioManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.baijiahulian.common.networkv2.BJDownloadCallback
import com.baijiahulian.common.networkv2.BJProgressCallback
import com.baijiahulian.common.networkv2.BJResponse
import com.baijiahulian.common.networkv2.HttpException
import com.baijiayun.livecore.network.LPWebServer
import com.baijiayun.livecore.network.request.DownLoadManager
import com.baijiayun.livecore.utils.LPJsonUtils
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

class DeviceTestingViewModel : ViewModel() {

    // The system property dranevia.live.base-url, when set, replaces the live host.
    private val baseUrl = System.getProperty("dranevia.live.base-url", "http://www.livecloud.example/").removeSuffix("/")

    private lateinit var webServer: LPWebServer
    private lateinit var context:Context
    private lateinit var downloadManager: DownLoadManager

    var isRepeatCheck = false

    val uploadSpeed: MutableLiveData<Float> by lazy {
        MutableLiveData<Float>()
    }
    val downloadSpeed: MutableLiveData<Float> by lazy {
        MutableLiveData<Float>()
    }
    private val testStep: MutableLiveData<TestStep> by lazy {
        MutableLiveData<TestStep>()
    }
    val netState: MutableLiveData<NetState> by lazy {
        MutableLiveData<NetState>()
    }
    val netIp: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }
    val earphoneState: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * These default to true and nothing in this class changes them, so callers record each failure
     * here.
     */
    var netResult = true
    var cameraResult = true
    var speakerResult = true
    var micResult = true
    var netType = ""

    /**
     *速度单位为 Mbit/s
     */
    private fun getSpeed(startTime: Long, endTime: Long, size: Int): Float {
        // Bits sent divided by the seconds taken, to two decimals: 25 MB in 400 s gives 0.52.
        // A run under a millisecond counts as one, so there is no division by zero.
        val seconds = (endTime - startTime).coerceAtLeast(1) / 1000.0
        // The size is in binary megabytes (times 1024 × 1024 × 8 bits), but the result is divided
        // by 1,000,000, giving decimal megabits.
        val speedMBPS = size * 1024.0 * 1024.0 * 8.0 / seconds / 1000000.0
        // Going through BigDecimal makes halves round up at the second decimal before the value is
        // converted back to Float.
        val bg = BigDecimal(speedMBPS)
        return bg.setScale(2, RoundingMode.HALF_UP).toFloat()
    }

    /**
     * Observers read the private step LiveData through this method, and writes go through
     * setTestStep.
     */
    fun getTestStepChange(): MutableLiveData<TestStep> {
        return testStep
    }


    //下载网络测试
    fun downloadTest(filePath:String) {
        // Deleting and recreating the file makes each run start from an empty target.
        val file = File(filePath)
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()
        // Timing starts before the request is queued, so connection setup counts toward the
        // measured time.
        val startTime = System.currentTimeMillis()
        // 26214400 bytes is 25 × 1024 × 1024, which matches the size of 25 passed to getSpeed.
        DownLoadManager.getInstance(context).downloadFile("$baseUrl/appapi/detection/download?size=26214400", file, object : BJDownloadCallback{
            override fun onDownloadFinish(response: BJResponse?, downloadedFile: File?) {
                val endTime = System.currentTimeMillis()
                // Posted from the callback thread. A failed download posts a speed of 0.
                downloadSpeed.postValue(getSpeed(startTime,endTime,25))
            }
            override fun onProgress(downloaded: Long, total: Long) {}
            override fun onFailure(exception: HttpException?) {
                downloadSpeed.postValue(0f)
            }
        })
    }

    fun getEarphoneStatus(context: Context) {
        val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // A wired headset decides the result at once, and Bluetooth is not checked.
        if (manager.isWiredHeadsetOn) {
            earphoneState.value = true
            return
        }

        // Null on a device without Bluetooth.
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // Bluetooth is checked only when an adapter exists and is enabled; otherwise the state
        // falls through to false.
        if (bluetoothAdapter?.isEnabled == true) {
            var a2dp = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) //可操控蓝牙设备，如带播放暂停功能的蓝牙耳机
            var headset = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) //蓝牙头戴式耳机，支持语音输入输出
            var health = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH) //蓝牙穿戴式设备

            // -1 means no profile is connected. Profiles are tried in the order A2DP, headset,
            // health, but only whether one is connected affects the result.
            var result = -1
            if (a2dp == BluetoothProfile.STATE_CONNECTED) {
                result = a2dp
            } else if (headset == BluetoothProfile.STATE_CONNECTED) {
                result = headset
            } else if (health == BluetoothProfile.STATE_CONNECTED) {
                result = health
            }
            if (result != -1) {
                earphoneState.value = true
                return
            }
        }
        // This is reached when there is no wired headset and Bluetooth is absent, off, or has no
        // connected profile.
        earphoneState.value = false
    }

    fun setContext(context: Context) {
        this.context = context
        // The trailing slash that was removed from baseUrl is added back for the web server's
        // root.
        webServer = LPWebServer.getNewInstance(context, "$baseUrl/", "")
        downloadManager = DownLoadManager.getInstance(context)
    }

    /**
     * This sets the value synchronously, so it must be called on the main thread.
     */
    fun setTestStep(step: TestStep) {
        testStep.value = step
    }

    fun uploadNetTest(filePath:String) {
        // As in downloadTest, the elapsed time includes request setup as well as the transfer.
        val startTime = System.currentTimeMillis()
        webServer.testUploadNetSpeed(filePath, object : BJProgressCallback{
            override fun onResponse(bjResponse: BJResponse?) {
                //这里写死为10M
                val endTime = System.currentTimeMillis()
                uploadSpeed.postValue(getSpeed(startTime, endTime, 10))
                // The response body is parsed as JSON, and its "data" string is published as the
                // client address.
                val responseJson = LPJsonUtils.toJsonObject(bjResponse?.responseString)
                netIp.postValue(responseJson.get("data").getAsString())
            }
            override fun onProgress(written: Long, total: Long) {}
            // A failed upload posts a speed of 0 and no address.
            override fun onFailure(exception: HttpException?) {
                uploadSpeed.postValue(0f)
            }
        })
    }

    /**
     * Steps are listed in test order; this class only stores the current step and never advances
     * it.
     */
    enum class TestStep {
        Start,
        TestNet,
        TestCamera,
        TestSpeaker,
        TestMic,
        TestEnd
    }

    enum class NetState {
        None,
        Wifi,
        Mobile,
    }
}
