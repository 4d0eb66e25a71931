// Stand-in for the writing-board SDK (com.zxyb.zxybbaselib), which no registry serves: a
// Bluetooth board found by a scan; a is its address, b its name.
package com.zxyb.zxybbaselib.ble.entity;

public class BleDevice {
    public String a;
    public String b;

    public BleDevice(String address, String name) {
        a = address;
        b = name;
    }
}
