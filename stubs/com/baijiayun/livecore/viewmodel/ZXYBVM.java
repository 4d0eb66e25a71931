// Stand-in for the live-class SDK (com.baijiayun.livecore) and the writing-board SDK under it,
// which no registry serves: the writing board of the room, in memory, over no real device. A board
// is plugged in (USB, serial port) or paired over Bluetooth; connecting reports connecting, then
// connected; a Bluetooth scan reports its start, each board in range and its end, and the boards
// found or connected are remembered, the last connected first.
package com.baijiayun.livecore.viewmodel;

import android.content.Context;

import com.baijiayun.livecore.context.LPConstants;
import com.zxyb.zxybbaselib.ble.entity.BleDevice;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class ZXYBVM {

    private LPConstants.ZXYBConnectType connectType = LPConstants.ZXYBConnectType.TYPE_BLE;
    private LPConstants.ZXYBConnectStatus connectStatus = LPConstants.ZXYBConnectStatus.CONNECT_STATUS_UNKOWN;
    private final List<BleDevice> inRange = new ArrayList<>();
    private final List<BleDevice> recent = new ArrayList<>();
    private final PublishSubject<Boolean> scanStatus = PublishSubject.create();
    private final PublishSubject<BleDevice> scanDevice = PublishSubject.create();
    private final PublishSubject<LPConstants.ZXYBConnectStatus> connectStatusSubject = PublishSubject.create();

    public LPConstants.ZXYBConnectType getConnectType() {
        return connectType;
    }

    /** A board was plugged in (USB or serial port), or Bluetooth is used again. */
    public void setConnectType(LPConstants.ZXYBConnectType connectType) {
        this.connectType = connectType;
        setStatus(LPConstants.ZXYBConnectStatus.CONNECT_STATUS_UNKOWN);
    }

    public LPConstants.ZXYBConnectStatus getConnectStatus() {
        return connectStatus;
    }

    /** A Bluetooth board came into range (or went, when absent). */
    public void setInRange(BleDevice device, boolean present) {
        inRange.remove(device);
        if (present) {
            inRange.add(device);
        }
    }

    /** Starts the SDK and scans for Bluetooth boards in range. */
    public void initZXYB(Context context) {
        scanStatus.onNext(true);
        for (BleDevice device : new ArrayList<>(inRange)) {
            if (!recent.contains(device)) {
                recent.add(device);
            }
            scanDevice.onNext(device);
        }
        scanStatus.onNext(false);
    }

    public List<BleDevice> getRecentBleDevices() {
        return new ArrayList<>(recent);
    }

    /** Connects the plugged-in board. */
    public void connectZXYB() {
        setStatus(LPConstants.ZXYBConnectStatus.CONNECT_STATUS_CONNECTING);
        setStatus(connectType == LPConstants.ZXYBConnectType.TYPE_BLE
                ? LPConstants.ZXYBConnectStatus.CONNECT_STATUS_FAIL : LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS);
    }

    /** Connects a Bluetooth board; one out of range fails. */
    public void connectZXYB(BleDevice device) {
        setStatus(LPConstants.ZXYBConnectStatus.CONNECT_STATUS_CONNECTING);
        if (inRange.contains(device)) {
            recent.remove(device);
            recent.add(0, device);
            setStatus(LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS);
        } else {
            setStatus(LPConstants.ZXYBConnectStatus.CONNECT_STATUS_FAIL);
        }
    }

    /** Disconnects by hand; the caller shows it, so no status is reported. */
    public void closeZXYB() {
        connectStatus = LPConstants.ZXYBConnectStatus.CONNECT_STATUS_UNKOWN;
    }

    /** Wakes (true) or puts to sleep (false) a connected board. */
    public void setWorkState(boolean working) {
        if (connectStatus == LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS
                || connectStatus == LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SLEEP) {
            setStatus(working ? LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS : LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SLEEP);
        }
    }

    private void setStatus(LPConstants.ZXYBConnectStatus status) {
        connectStatus = status;
        connectStatusSubject.onNext(status);
    }

    public Observable<Boolean> getObservableOfScanStatus() {
        return scanStatus;
    }

    public Observable<BleDevice> getObservableOfScanDevice() {
        return scanDevice;
    }

    public Observable<LPConstants.ZXYBConnectStatus> getObservableOfConnectStatus() {
        return connectStatusSubject;
    }
}
