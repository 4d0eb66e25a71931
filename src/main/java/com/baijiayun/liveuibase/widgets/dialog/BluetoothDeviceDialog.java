/*
 * Lists Bluetooth devices in an alert dialog, one text row per device, and connects the tapped one
 * through the room's ZXYBVM. devices and the names adapter hold the same entries in the same
 * order, so a tapped row's index picks its device from devices. setData fills devices before the
 * dialog is created. refresh reloads the devices from the room and rebuilds the rows once
 * onCreateDialog has made the adapter.
 */
package com.baijiayun.liveuibase.widgets.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.R;
import com.zxyb.zxybbaselib.ble.entity.BleDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The Bluetooth writing boards found or connected before; a tapped board is connected.
 */
public class BluetoothDeviceDialog extends DialogFragment {

    private final LiveRoom liveRoom;
    private final List<BleDevice> devices = new ArrayList<>();
    private ArrayAdapter<String> names;

    public BluetoothDeviceDialog(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    /**
     * Copies the entries into this dialog's own list, so later changes to the caller's list do not
     * show here. The adapter is not updated, so once the dialog exists, use refresh instead.
     */
    public BluetoothDeviceDialog setData(List<BleDevice> recentDevices) {
        devices.clear();
        devices.addAll(recentDevices);
        return this;
    }

    /** Shows the boards the writing board knows now. */
    public void refresh() {
        setData(liveRoom.getZXYBVM().getRecentBleDevices());
        // names is null before onCreateDialog. A refresh before then only updates devices, and the
        // adapter is built from them later.
        if (names != null) {
            names.clear();
            for (BleDevice device : devices) {
                names.add(device.b);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        names = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        for (BleDevice device : devices) {
            names.add(device.b);
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.uibase_room_writing_board_devices)
                .setAdapter(names, (dialog, which) -> liveRoom.getZXYBVM().connectZXYB(devices.get(which)))
                .setNegativeButton(R.string.base_cancel, null)
                .create();
    }
}
