/*
 * Ties a toolbar ImageView to the writing-board connection held by the live room's ZXYB view
 * model, which can use Bluetooth LE, USB or a serial port. The constructor subscribes to the
 * model's scan-status, scanned-device and connect-status streams. Their events arrive on the main
 * thread, change the icon image and are passed on to the optional callbacks. setConfig supplies
 * six image ids and installs the click handler. Depending on the connect type and status, a click
 * asks for Bluetooth permissions and opens the device dialog, offers a manual disconnect,
 * connects, wakes the board or shows a hint. Icon changes happen only once a Config with all six
 * ids set is in place, and onDestroy releases the subscriptions.
 */
package com.baijiayun.liveuibase.toolbox.zxyb;

import android.Manifest;
import android.os.Build;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.baijiahulian.common.permission.AppPermissions;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.ToastCompat;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.dialog.BluetoothDeviceDialog;
import com.baijiayun.liveuibase.widgets.dialog.CommonDialog;
import com.baijiayun.liveuibase.widgets.dialog.CommonDialog.ChoiceMode;
import com.zxyb.zxybbaselib.ble.entity.BleDevice;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WritingBoardWrapper {
  private @NotNull final AppCompatActivity context;
  private @NotNull final LiveRoom liveRoom;
  private @NotNull final ImageView icon;

  /**
   * Log tag used by every LPLogger call in this class.
   */
  private final @NotNull String tag;

  /**
   * Null until setConfig is called. While it is null or has an id still at -1, status events leave
   * the icon alone and the click handler is not installed.
   */
  private @Nullable Config config;
  /**
   * Holds the three view-model subscriptions and every pending delayed dialog task, so onDestroy
   * can cancel them together.
   */
  private @NotNull CompositeDisposable disposables;
  /**
   * Keeps only the most recent permission request; each call to showBleDialogWithPermission
   * overwrites it.
   */
  private @Nullable Disposable permissionDisposable;
  /**
   * The device dialog is created once and reused, so opening it again refreshes the existing
   * fragment instead of adding a second one.
   */
  private @NotNull final Lazy<BluetoothDeviceDialog> bleDialogLazy;
  private @Nullable ConnectStateCallback connectStateCallback;
  private @Nullable DeviceScanCallback deviceScanCallback;

  /**
   * The first call builds the dialog through the lazy; later calls return the same instance.
   */
  private BluetoothDeviceDialog getBleDialog() {
    return bleDialogLazy.getValue();
  }

  public final @Nullable Config getConfig() {
    return this.config;
  }

  /**
   * Every call reruns initView. Passing null leaves the current image and any earlier click
   * listener in place.
   */
  public final void setConfig(@Nullable Config config) {
    this.config = config;
    this.initView();
  }

  private final void initView() {
    final WritingBoardWrapper wrapper = this;
    Config currentConfig = this.config;
    if (currentConfig == null) {
      return;
    }

    // Requires all six ids to differ from -1, the Config default. For example, if only the BLE ids
    // are set, the USB ids stay -1, so the image is not set and no click listener is attached.
    if (this.config == null || this.config.getBleConnectResId() != -1 &&
        this.config.getBleDisconnectResId() != -1 &&
        this.config.getBleSleepResId() != -1 &&
        this.config.getUsbConnectResId() != -1 &&
        this.config.getUsbDisconnectResId() != -1 &&
        this.config.getUsbSleepResId() != -1) {
      // The starting image is always the disconnected variant, whatever the current status; later
      // connect-status events correct it through onConnectStatus. Any other connect type leaves
      // the image unchanged.
      switch (liveRoom.getZXYBVM().getConnectType()) {
        case TYPE_BLE:
          this.icon.setImageResource(this.config.getBleDisconnectResId());
          break;
        case TYPE_USB:
        case TYPE_SERIALPORT:
          this.icon.setImageResource(this.config.getUsbDisconnectResId());
          break;
        default:
      }

      // Replaces any listener from an earlier setConfig. Connect type and status are read at click
      // time, not when the listener is installed.
      this.icon.setOnClickListener(v -> {
        if (liveRoom.getZXYBVM().getConnectType() == LPConstants.ZXYBConnectType.TYPE_BLE) {
          LPConstants.ZXYBConnectStatus connectStatus = liveRoom.getZXYBVM().getConnectStatus();
          // A missing status is handled like CONNECT_STATUS_UNKOWN and starts the permission and
          // device-dialog flow.
          if (connectStatus == null) {
            wrapper.showBleDialogWithPermission();
            return;
          }
          switch (connectStatus) {
            case CONNECT_STATUS_UNKOWN:
              wrapper.showBleDialogWithPermission();
              break;
            case CONNECT_STATUS_SUCCESS:
              final AppCompatActivity context = wrapper.context;
              // Asks the user to confirm a manual Bluetooth disconnect; cancel only dismisses the
              // dialog.
              final CommonDialog dialog = new CommonDialog(context, ChoiceMode.Double_Blue)
                  .setMainDisplayText(context.getResources().getString(
                      R.string.base_live_ble_disconnect_by_hand))
                  .setPositive(context.getResources().getString(R.string.base_confirm),
                      (di, which) -> {
                        if (di != null) {
                          di.dismiss();
                        }

                        liveRoom.getZXYBVM().closeZXYB();
                        // Sets the disconnected image straight after closeZXYB instead of waiting
                        // for a status event. The config is read again at confirm time, so it may
                        // have changed since the listener was installed.
                        if (wrapper.getConfig() != null) {
                          int bleDisconnectResId = wrapper.getConfig().getBleDisconnectResId();
                          icon.setImageResource(bleDisconnectResId);
                        }
                      })
                  .setNegative(context.getResources().getString(R.string.base_cancel),
                      (di, which) -> {
                        if (di != null) {
                          di.dismiss();
                        }
                      });
              dialog.show();
              break;
            case CONNECT_STATUS_SLEEP:
              ToastCompat.showToast(wrapper.context,
                  wrapper.context.getString(R.string.base_live_usb_awake_tips), Toast.LENGTH_SHORT);
              break;
            // Failure and any status not listed reopen the permission and device-dialog flow,
            // while a click during CONNECT_STATUS_CONNECTING does nothing.
            case CONNECT_STATUS_FAIL:
            default:
              wrapper.showBleDialogWithPermission();
              break;
            case CONNECT_STATUS_CONNECTING:
              break;
          }
        } else {
          LPConstants.ZXYBConnectStatus connectStatus = liveRoom.getZXYBVM().getConnectStatus();
          // For USB and serial port, a click with no known status does nothing.
          if (connectStatus == null) {
            return;
          }
          switch (connectStatus) {
            case CONNECT_STATUS_SUCCESS:
              final AppCompatActivity context = wrapper.context;
              CommonDialog dialog = new CommonDialog(context, ChoiceMode.Double_Blue)
                  .setMainDisplayText(context.getResources().getString(
                      R.string.base_live_usb_disconnect_by_hand))
                  .setPositive(context.getResources().getString(R.string.base_confirm),
                      (di, which) -> {
                        if (di != null) {
                          di.dismiss();
                        }

                        liveRoom.getZXYBVM().closeZXYB();
                        if (wrapper.getConfig() != null) {
                          int usbDisconnectResId = wrapper.getConfig().getUsbDisconnectResId();
                          icon.setImageResource(usbDisconnectResId);
                        }
                      })
                  .setNegative(context.getResources().getString(R.string.base_cancel),
                      (di, which) -> {
                        if (di != null) {
                          di.dismiss();
                        }
                      });
              dialog.show();
              break;
            case CONNECT_STATUS_UNKOWN:
              // USB and serial port connect directly, with no permission request and no device
              // dialog.
              liveRoom.getZXYBVM().connectZXYB();
              break;
            case CONNECT_STATUS_SLEEP:
              // A sleeping serial-port board is woken by setting its work state. A sleeping USB
              // board only gets a hint toast.
              if (liveRoom.getZXYBVM().getConnectType() ==
                  LPConstants.ZXYBConnectType.TYPE_SERIALPORT) {
                liveRoom.getZXYBVM().setWorkState(true);
              } else if (liveRoom.getZXYBVM().getConnectType() ==
                  LPConstants.ZXYBConnectType.TYPE_USB) {  // usb
                ToastCompat.showToast(wrapper.context,
                    wrapper.context.getString(R.string.base_live_usb_awake_tips), Toast.LENGTH_SHORT);
              }
              break;
            // Clicks while connecting or after a failure are ignored for these connect types.
            case CONNECT_STATUS_CONNECTING:
            case CONNECT_STATUS_FAIL:
          }
        }
      });
    }
  }

  /**
   * Precondition: config is non-null. The connect-status subscriber calls this only when all six
   * ids are set. BLE uses the ble ids, and every other connect type uses the usb ids.
   */
  private final void onConnectStatus(LPConstants.ZXYBConnectStatus status) {
    final WritingBoardWrapper wrapper = this;
    switch (status) {
      case CONNECT_STATUS_UNKOWN:
      case CONNECT_STATUS_CONNECTING:
      default:
        ImageView disconnectIcon = this.icon;
        int disconnectResId;
        if (liveRoom.getZXYBVM().getConnectType() == LPConstants.ZXYBConnectType.TYPE_BLE) {
          disconnectResId = this.config.getBleDisconnectResId();
        } else {
          disconnectResId = this.config.getUsbDisconnectResId();
        }
        disconnectIcon.setImageResource(disconnectResId);
        break;
      // Only BLE shows the lost-connection dialog. For the other types a failure leaves the image
      // as it was.
      case CONNECT_STATUS_FAIL:
        if (liveRoom.getZXYBVM().getConnectType() == LPConstants.ZXYBConnectType.TYPE_BLE) {
          final AppCompatActivity context = this.context;
          final CommonDialog dialog = new CommonDialog(context, ChoiceMode.Double_Blue)
              .setMainDisplayText(context.getResources().getString(
                  R.string.base_live_writing_board_lose_connection))
              .setSubtitleDisplayText(context.getResources().getString(
                  R.string.base_live_writing_board_lose_connection_tips))
              .setSubtitleTextColor(
                  ContextCompat.getColor(context, R.color.base_live_bluetooth_disconnected_tips))
              .setNegative(context.getResources().getString(R.string.base_cancel),
                  (di, which) -> di.dismiss())
              .setPositive(context.getResources().getString(R.string.base_live_reconnect),
                  (di, which) -> {
                    di.dismiss();
                    // Reconnect opens the device dialog directly, without a new permission
                    // request.
                    wrapper.showBluetoothDevicesDialog();
                  });
          dialog.show();
        }
        break;
      case CONNECT_STATUS_SUCCESS:
        ImageView connectIcon = this.icon;
        int connectResId;
        if (liveRoom.getZXYBVM().getConnectType() == LPConstants.ZXYBConnectType.TYPE_BLE) {
          connectResId = this.config.getBleConnectResId();
        } else {
          connectResId = this.config.getUsbConnectResId();
        }
        connectIcon.setImageResource(connectResId);
        // The success toast appears for every success event, including repeated ones.
        ToastCompat.showToast(this.context,
            this.context.getString(R.string.base_live_writing_board_connect_success),
            Toast.LENGTH_SHORT);
        break;
      case CONNECT_STATUS_SLEEP:
        ImageView sleepIcon = this.icon;
        int sleepResId;
        if (liveRoom.getZXYBVM().getConnectType() == LPConstants.ZXYBConnectType.TYPE_BLE) {
          sleepResId = this.config.getBleSleepResId();
        } else {
          sleepResId = this.config.getUsbSleepResId();
        }
        sleepIcon.setImageResource(sleepResId);
        // A sleep event switches to the sleep image and shows a long hint toast.
        ToastCompat.showToast(this.context,
            this.context.getString(R.string.base_live_usb_awake_tips), Toast.LENGTH_LONG);
        break;
    }
  }

  /**
   * 显示蓝牙连接弹窗
   */
  private final void showBluetoothDevicesDialog() {
    final WritingBoardWrapper wrapper = this;
    // The SDK is initialised each time the dialog is requested, before the delayed show below.
    liveRoom.getZXYBVM().initZXYB(wrapper.context);
    // Waits one second before touching the dialog. Observable.delay emits on the computation
    // scheduler, so observeOn moves the fragment work back to the main thread. Adding the task to
    // disposables lets onDestroy cancel a pending show.
    this.disposables.add(Observable
        .just("")
        .delay(1L, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(msg -> {
          // If the dialog is already added, it is only refreshed, because adding an already-added
          // fragment again makes the FragmentManager throw. Otherwise it is loaded with the recent
          // devices and shown.
          if (wrapper.getBleDialog().isAdded()) {
            wrapper.getBleDialog().refresh();
          } else
            wrapper.getBleDialog().setData(wrapper.liveRoom.getZXYBVM().getRecentBleDevices())
                .show(wrapper.context.getSupportFragmentManager(), "BluetoothDeviceDialog");
        }));
  }

  /**
   * Called once, from the constructor. All three streams are observed on the main thread.
   */
  private final void subscribeZXYBSDK() {
    final WritingBoardWrapper wrapper = this;
    this.disposables.add(liveRoom.getZXYBVM()
        .getObservableOfScanStatus()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(it -> {
          // true maps to onStartScan and false to onStopScan; the returns only end the handler
          // early. Only true is logged.
          if (it) {
            LPLogger.d(wrapper.getTag(), "observableOfScanStatus=" + it);
            WritingBoardWrapper.DeviceScanCallback startCallback = wrapper.getDeviceScanCallback();
            if (startCallback != null) {
              startCallback.onStartScan();
              return;
            }
          } else {
            WritingBoardWrapper.DeviceScanCallback stopCallback = wrapper.getDeviceScanCallback();
            if (stopCallback != null) {
              stopCallback.onStopScan();
              return;
            }
          }
        }));
    this.disposables.add(liveRoom.getZXYBVM()
        .getObservableOfScanDevice()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(device -> {
          // Every scanned device is logged, then forwarded when a scan callback is set.
          LPLogger.d(wrapper.getTag(),
              "onScanDevice name=" + device.b + ", address=" + device.a);
          WritingBoardWrapper.DeviceScanCallback scanCallback = wrapper.getDeviceScanCallback();
          if (scanCallback != null) {
            scanCallback.onScanDevice(device);
          }
        }));
    this.disposables.add(liveRoom.getZXYBVM()
        .getObservableOfConnectStatus()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(it -> {
          LPLogger.d(wrapper.getTag(), "connectStatus=" + it);
          // Events that arrive before a complete config is set are dropped by this handler, not
          // queued. The connect-state callback is not called for them either.
          if (wrapper.getConfig() == null) {
            return;
          }

          if (wrapper.getConfig() == null || wrapper.getConfig().getBleConnectResId() != -1 &&
              wrapper.getConfig().getBleDisconnectResId() != -1 &&
              wrapper.getConfig().getBleSleepResId() != -1 &&
              wrapper.getConfig().getUsbConnectResId() != -1 &&
              wrapper.getConfig().getUsbDisconnectResId() != -1 &&
              wrapper.getConfig().getUsbSleepResId() != -1) {
            // The icon is updated before the external callback runs, so the callback sees the new
            // image already in place.
            wrapper.onConnectStatus(it);
            WritingBoardWrapper.ConnectStateCallback stateCallback = wrapper.getConnectStateCallback();
            if (stateCallback != null) {
              stateCallback.onConnectState(it);
            }
          }
        }));
  }

  /**
   * Once disposed, a CompositeDisposable also disposes anything added later. The wrapper therefore
   * stops working after this call, and a new instance is needed.
   */
  public final void onDestroy() {
    LPRxUtils.dispose(this.disposables);
    LPRxUtils.dispose(this.permissionDisposable);
  }

  public final void showBleDialogWithPermission() {
    Consumer<Boolean> consumer = new Consumer<Boolean>() {
      @Override
      public void accept(final Boolean it) {
        final WritingBoardWrapper wrapper = WritingBoardWrapper.this;
        // A true flag opens the device dialog. A false flag shows a single-button notice that only
        // dismisses.
        if (it) {
          showBluetoothDevicesDialog();
        } else {
          final CommonDialog dialog = new CommonDialog(wrapper.context, ChoiceMode.Double_Blue)
              .setMainDisplayText(wrapper.context.getResources().getString(
                  R.string.base_live_ble_open_tips))
              .setPositive(
                  wrapper.context.getResources().getString(R.string.base_live_i_know_ok),
                  (di, which) -> di.dismiss());

          dialog.show();
        }
      }
    };

    // From API 31 up, Android 12's runtime BLUETOOTH_CONNECT and BLUETOOTH_SCAN permissions are
    // requested as well. Below that, only fine location and BLUETOOTH_ADMIN are requested.
    permissionDisposable = Build.VERSION.SDK_INT < 31 ?
        AppPermissions.newPermissions(this.context)
            .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN)
            .subscribe(consumer) :
        AppPermissions.newPermissions(this.context)
            .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
            .subscribe(consumer);
  }

  public final @Nullable ConnectStateCallback getConnectStateCallback() {
    return this.connectStateCallback;
  }

  public final void setConnectStateCallback(
      @Nullable ConnectStateCallback connectStateCallback) {
    this.connectStateCallback = connectStateCallback;
  }

  public final @Nullable DeviceScanCallback getDeviceScanCallback() {
    return this.deviceScanCallback;
  }

  public final void setDeviceScanCallback(
      @Nullable DeviceScanCallback deviceScanCallback) {
    this.deviceScanCallback = deviceScanCallback;
  }

  public final @NotNull String getTag() {
    return this.tag;
  }

  /**
   * The view-model streams are subscribed right here, so status events can arrive before
   * setConfig. Those events are ignored until a complete config exists.
   */
  public WritingBoardWrapper(@NotNull AppCompatActivity context,
      @NotNull LiveRoom liveRoom,
      @NotNull ImageView icon) {
    this.context = context;
    this.liveRoom = liveRoom;
    this.icon = icon;
    this.tag = "zyxb-ble";
    this.disposables = new CompositeDisposable();
    // The dialog is not built until the first getBleDialog call.
    this.bleDialogLazy = LazyKt.lazy(new Function0<BluetoothDeviceDialog>() {
      @Override @NotNull
      public BluetoothDeviceDialog invoke() {
        return new BluetoothDeviceDialog(liveRoom);
      }
    });
    this.subscribeZXYBSDK();
  }

  /**
   * Six drawable ids, with -1 meaning unset. The wrapper updates images only when all six are set.
   * The ble ids serve TYPE_BLE, and the usb ids serve both USB and serial port.
   */
  public static final class Config {
    private int bleConnectResId = -1;
    private int bleDisconnectResId = -1;
    private int bleSleepResId = -1;
    private int usbConnectResId = -1;
    private int usbDisconnectResId = -1;
    private int usbSleepResId = -1;

    public final int getBleConnectResId() {
      return this.bleConnectResId;
    }

    public final void setBleConnectResId(int bleConnectResId) {
      this.bleConnectResId = bleConnectResId;
    }

    public final int getBleDisconnectResId() {
      return this.bleDisconnectResId;
    }

    public final void setBleDisconnectResId(int bleDisconnectResId) {
      this.bleDisconnectResId = bleDisconnectResId;
    }

    public final int getBleSleepResId() {
      return this.bleSleepResId;
    }

    public final void setBleSleepResId(int bleSleepResId) {
      this.bleSleepResId = bleSleepResId;
    }

    public final int getUsbConnectResId() {
      return this.usbConnectResId;
    }

    public final void setUsbConnectResId(int usbConnectResId) {
      this.usbConnectResId = usbConnectResId;
    }

    public final int getUsbDisconnectResId() {
      return this.usbDisconnectResId;
    }

    public final void setUsbDisconnectResId(int usbDisconnectResId) {
      this.usbDisconnectResId = usbDisconnectResId;
    }

    public final int getUsbSleepResId() {
      return this.usbSleepResId;
    }

    public final void setUsbSleepResId(int usbSleepResId) {
      this.usbSleepResId = usbSleepResId;
    }
  }

  /**
   * Called on the main thread after the icon update, and only while a complete config is set.
   */
  public interface ConnectStateCallback {
    void onConnectState(@NotNull LPConstants.ZXYBConnectStatus connectState);
  }

  /**
   * Called on the main thread from the scan-status and scanned-device streams. The callback is
   * read for each event, so it can be set or replaced at any time.
   */
  public interface DeviceScanCallback {
    void onStartScan();

    /**
     * Receives each scanned device after it has been logged.
     */
    void onScanDevice(@Nullable BleDevice device);

    void onStopScan();
  }
}
