package com.velrotro.tpms.bluetooth.device;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙设备信息
 *
 */
public final class BluetoothDeviceInfo {
	/** 蓝牙设备 */
	private BluetoothDevice device;
	/** 设备名 */
	private String name;
	/** 设备Mac地址 */
	private String address = "";
	/** 设备类型 */
	private BluetoothClass deviceClass;

	/**
	 * 无参构造函数
	 */
	public BluetoothDeviceInfo() {
	}

	/**
	 * 接口构造函数，接受设备并通过其参数默认实例化设备名和地址
	 * 
	 * @param device - 蓝牙设备
	 */
	public BluetoothDeviceInfo(BluetoothDevice device) {
		// Throws NullPointerException when device is null. Name and address are read once here and
		// never refreshed afterwards.
		this.device = device;
		// getName can return null, and toString then prints "null" as the name.
		this.name = device.getName();
		this.address = device.getAddress();
	}

	/**
	 * 接口构造函数，接受设备及其设备类型作为参数
	 * 
	 * @param device - 蓝牙设备
	 * @param deviceClass - 蓝牙设备类
	 */
	public BluetoothDeviceInfo(BluetoothDevice device, BluetoothClass deviceClass) {
		// Reuses the one-argument constructor, so name and address are filled before the class is
		// set.
		this(device);
		this.deviceClass = deviceClass;
	}

	/**
	 * 返回 <code>device</code> 域（BluetoothDevice 类型） 
	 */
	public final BluetoothDevice getDevice() {
		return this.device;
	}

	/**
	 * 设置参数 <code>deviceClass</code> 的值
	 * 
	 * @param deviceClass - BluetoothClass 实例
	 */
	public final void setDeviceClass(BluetoothClass deviceClass) {
		this.deviceClass = deviceClass;
	}

	/**
	 * 返回 <code>name</code> 域
	 */
	public final String getName() {
		return this.name;
	}

	/**
	 * 返回 <code>address</code> 域
	 */
	public final String getAddress() {
		return this.address;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		return this.name + " : " + this.address;
	}
}
