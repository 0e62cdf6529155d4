/*
 * Orders device rows by the bond time AppSettings stores for each address, smallest first.
 * DeviceListAdapter sorts with it on every notifyDataSetChanged, and the times are read from
 * settings on each comparison.
 */
package com.velrotro.tpms.bluetooth.adapter;

import com.velrotro.tpms.bluetooth.device.BluetoothDeviceInfo;
import com.velrotro.tpms.storage.AppSettings;

import java.util.Comparator;

final class DeviceComparator implements Comparator {
    final DeviceListAdapter adapter;

    @Override
    public final int compare(Object obj1, Object obj2) {
        BluetoothDeviceInfo i1 = (BluetoothDeviceInfo) obj1;
        BluetoothDeviceInfo i2 = (BluetoothDeviceInfo) obj2;
        AppSettings.getInstance(this.adapter.getContext());
        long bondTime1 = AppSettings.getBondTime(i1.getAddress());
        AppSettings.getInstance(this.adapter.getContext());
        long bondTime2 = AppSettings.getBondTime(i2.getAddress());
        // Equal bond times compare as equal.
        return Long.compare(bondTime1, bondTime2);
    }

    DeviceComparator(DeviceListAdapter adapter) {
        this.adapter = adapter;
    }
}
