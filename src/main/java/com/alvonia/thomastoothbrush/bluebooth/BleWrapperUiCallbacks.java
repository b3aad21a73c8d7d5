/*
 * Lists the screen events BleWrapper raises: scan hits, connection changes, discovered services,
 * characteristic values, notifications and write results, plus the toothbrush hooks reFreshUi and
 * readData. For a successful read, BleWrapper calls uiNewValueForCharacteristic and then readData
 * with the same little-endian integer. BleWrapper.back() installs a Null instance, so later events
 * reach no screen.
 */
package com.alvonia.thomastoothbrush.bluebooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.List;

/**
 * BleWrapper 报给界面的回调。BleWrapper 把它们都送到主线程。
 */
public interface BleWrapperUiCallbacks {

	/** 扫描到一个设备 */
	void uiDeviceFound(BluetoothDevice device, int rssi, byte[] record);

	/** 已连上 (随后 BleWrapper 自己去发现服务) */
	void uiDeviceConnected(BluetoothGatt gatt, BluetoothDevice device);

	/** 连接断开 */
	void uiDeviceDisconnected(BluetoothGatt gatt, BluetoothDevice device);

	/** 服务发现完成 */
	void uiAvailableServices(BluetoothGatt gatt, BluetoothDevice device, List<BluetoothGattService> services);

	void uiCharacteristicForService(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
			List<BluetoothGattCharacteristic> chars);

	void uiCharacteristicsDetails(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
			BluetoothGattCharacteristic characteristic);

	/** 读到或收到一个特征值 */
	void uiNewValueForCharacteristic(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
			BluetoothGattCharacteristic ch, String strValue, int intValue, byte[] rawValue, String timestamp);

	/** 收到一条通知 */
	void uiGotNotification(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
			BluetoothGattCharacteristic characteristic);

	/**
	 * Called when a write finishes with GATT_SUCCESS; description holds the characteristic's UUID
	 * string.
	 */
	void uiSuccessfulWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
			BluetoothGattCharacteristic ch, String description);

	/**
	 * Called for any other write status, with the same UUID-string description.
	 */
	void uiFailedWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
			BluetoothGattCharacteristic ch, String description);

	void uiNewRssiAvailable(BluetoothGatt gatt, BluetoothDevice device, int rssi);

	/** 牙刷每刷一下发一条通知, 每条通知调一次 */
	void reFreshUi();

	/** 读到的数值 (计数特征: 未同步的刷牙记录数) */
	void readData(int value);

	/** 全部空实现, 只覆盖需要的方法 */
	public static class Null implements BleWrapperUiCallbacks {
		@Override
		public void uiDeviceFound(BluetoothDevice device, int rssi, byte[] record) {
		}

		@Override
		public void uiDeviceConnected(BluetoothGatt gatt, BluetoothDevice device) {
		}

		@Override
		public void uiDeviceDisconnected(BluetoothGatt gatt, BluetoothDevice device) {
		}

		@Override
		public void uiAvailableServices(BluetoothGatt gatt, BluetoothDevice device, List<BluetoothGattService> services) {
		}

		@Override
		public void uiCharacteristicForService(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
				List<BluetoothGattCharacteristic> chars) {
		}

		@Override
		public void uiCharacteristicsDetails(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
				BluetoothGattCharacteristic characteristic) {
		}

		@Override
		public void uiNewValueForCharacteristic(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
				BluetoothGattCharacteristic ch, String strValue, int intValue, byte[] rawValue, String timestamp) {
		}

		@Override
		public void uiGotNotification(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
				BluetoothGattCharacteristic characteristic) {
		}

		@Override
		public void uiSuccessfulWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
				BluetoothGattCharacteristic ch, String description) {
		}

		@Override
		public void uiFailedWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
				BluetoothGattCharacteristic ch, String description) {
		}

		@Override
		public void uiNewRssiAvailable(BluetoothGatt gatt, BluetoothDevice device, int rssi) {
		}

		/**
		 * Empty here, so once back() has run, toothbrush strokes no longer refresh a screen.
		 */
		@Override
		public void reFreshUi() {
		}

		/**
		 * Empty, so read counts are discarded once this object is installed.
		 */
		@Override
		public void readData(int value) {
		}
	}
}
