/*
 * Orders device rows by the bond time AppSettings stores per address, earliest first;
 * createDeviceAdapter sorts the device list with it.
 */
package com.velrotro.tpms.bluetooth.receiver;

import com.velrotro.tpms.bluetooth.device.BluetoothDeviceInfo;
import com.velrotro.tpms.storage.AppSettings;

import java.text.Collator;
import java.util.Comparator;

final class DeviceComparator implements Comparator {

    private final Collator collator;
    final BluetoothManager manager;

    DeviceComparator(BluetoothManager bluetoothDeviceManager) {
        manager = bluetoothDeviceManager;
        collator = Collator.getInstance();
    }

    public final int compare(Object first, Object second) {
        // A raw Comparator: every element must be a BluetoothDeviceInfo or the cast throws
        // ClassCastException.
        BluetoothDeviceInfo device1 = (BluetoothDeviceInfo) first;
        BluetoothDeviceInfo device2 = (BluetoothDeviceInfo) second;
        
        // 比较保存的蓝牙绑定时间戳，时间戳小的排前面
        AppSettings.getInstance(BluetoothManager.appContext);
        // Each lookup first calls getInstance with the static context that BluetoothManager.init
        // sets, so sorting before init passes null there.
        long device1Time = AppSettings.getBondTime(device1.getAddress());
        AppSettings.getInstance(BluetoothManager.appContext);
        long device2Time = AppSettings.getBondTime(device2.getAddress());
        // Earlier bond times sort first; equal times compare as equal.
        return Long.compare(device1Time, device2Time);
    }

}
