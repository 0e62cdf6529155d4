/*
 * List adapter for the device screen. Each row shows the device name and a status text, and before
 * every redraw the backing list is sorted by DeviceComparator. A row reads connected only when its
 * address matches the stored last address and the application's BluetoothManager reports a link;
 * otherwise it shows the bond state. The list is the same one handed to ArrayAdapter, so sorting
 * it reorders what getItem returns.
 */
package com.velrotro.tpms.bluetooth.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.TextView;

import com.velrotro.tpms.R;
import com.velrotro.tpms.bluetooth.connection.ViewProvider;
import com.velrotro.tpms.bluetooth.device.BluetoothDeviceInfo;
import com.velrotro.tpms.bluetooth.receiver.BluetoothManager;
import com.velrotro.tpms.control.MyApplication;
import com.velrotro.tpms.storage.AppSettings;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class DeviceListAdapter extends ArrayAdapter implements Filterable {
    private final int itemLayout;
    Activity activity;
    List devices;
    Context context;
    /**
     * When set, every row is replaced by the view it supplies.
     */
    ViewProvider emptyViewSupplier;

    /**
     * Reuses the recycled view if one is given and tags it with the device so the click listeners
     * can read it back. It then hides the MAC address and fills in the name and status.
     */
    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        View viewToUse = null;
        // A non-null supplier returns its view for every position and skips all row binding.
        if (this.emptyViewSupplier != null) {
            return this.emptyViewSupplier.getView();
        }
        // The context must be an Activity; the constructor makes the same cast.
        Activity activity = (Activity) getContext();
        if (view == null) {
            viewToUse = activity.getLayoutInflater().inflate(this.itemLayout, null);
        } else {
            viewToUse = view;
        }
        Object device = getItem(position);
        viewToUse.setTag(device);
        TextView tvDeviceName = (TextView) viewToUse.findViewById(R.id.device_name);
        TextView tvMacAddress = (TextView) viewToUse.findViewById(R.id.mac_address);
        TextView tvConnectStatus = (TextView) viewToUse.findViewById(R.id.connect_status);
        tvMacAddress.setText(((BluetoothDeviceInfo) device).getDevice().getAddress());
        tvMacAddress.setVisibility(View.GONE);
        tvConnectStatus.setVisibility(View.VISIBLE);
        int bondState = ((BluetoothDeviceInfo) device).getDevice().getBondState();
        // Preset to the bonded text, so a bond state other than none, bonding or bonded still shows
        // "bonded".
        tvConnectStatus.setText(activity.getResources().getString(R.string.bondedString));
        AppSettings.getInstance(this.context);
        String lastAddress = AppSettings.getLastAddress();
        // The stored address marks the device the app is currently connected to
        if (lastAddress.length() <= 0 || !lastAddress.equalsIgnoreCase(((BluetoothDeviceInfo) device).getAddress()) || !this.bluetoothController.isConnected()) {
            // An empty stored address always reaches this branch, because the first test is
            // already true.
            if (bondState == BluetoothDevice.BOND_BONDED) {
                tvConnectStatus.setText(activity.getResources().getString(R.string.bondedString));
            } else if (bondState == BluetoothDevice.BOND_NONE) {
                tvConnectStatus.setText(activity.getResources().getString(R.string.unbondedString));
            } else if (bondState == BluetoothDevice.BOND_BONDING) {
                tvConnectStatus.setText(activity.getResources().getString(R.string.bondingString));
            }
        } else {
            tvConnectStatus.setText(activity.getResources().getString(R.string.connectedString));
        }
        try {
            String strItem = ((BluetoothDeviceInfo) device).getDevice().getName();
            // A null name, an empty name and any exception from getName all show Unknown Device.
            if (strItem == null) {
                strItem = "Unknown Device";
            } else if (strItem.equals("")) {
                strItem = "Unknown Device";
            }
            tvDeviceName.setText(strItem);
        } catch (Exception e) {
            tvDeviceName.setText("Unknown Device");
        }
        return viewToUse;
    }

    /**
     * Sorting here means every caller that redraws also re-sorts. Collections.sort is stable, so
     * devices with equal bond times keep their current order.
     */
    @Override
    public final void notifyDataSetChanged() {
        Collections.sort(this.devices, this.comparator);
        super.notifyDataSetChanged();
    }

    /**
     * context must be an Activity whose application is a MyApplication, because both casts are
     * made here.
     */
    public DeviceListAdapter(Context context, List devices) {
        super(context, R.layout.device_list, devices);
        this.itemLayout = R.layout.device_list;
        this.comparator = new DeviceComparator(this);
        this.context = context;
        this.activity = (Activity) context;
        this.devices = devices;
        // The application's shared manager, read in getView for the connected check.
        this.bluetoothController = ((MyApplication) this.context.getApplicationContext()).getBluetoothManager();
    }

    private BluetoothManager bluetoothController;
    private Comparator comparator;
}
