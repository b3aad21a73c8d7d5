/*
 * Tracks one GATT connection in mBluetoothGatt. initialize() must succeed before startScanning,
 * stopScanning or connect, because those use mBluetoothAdapter directly. Each system callback
 * arrives on a binder thread and is re-posted to mHandler through post(), which runs it only if
 * its gatt is still mBluetoothGatt; close() nulls that field, and that is how late callbacks are
 * cut off. Characteristic values are copied before posting, then reported as hex text, a
 * little-endian int, raw bytes and a timestamp.
 */
package com.alvonia.thomastoothbrush.bluebooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 牙刷的蓝牙 LE 封装: 扫描、连接、连上后自动发现服务、开通知、读写特征。
 * 所有回调都送到主线程; 已 close 的连接的回调丢弃 (和系统 close 之后不再回调一致)。
 * 每条通知调一次 reFreshUi(), 每次读到值调一次 readData(值)。
 */
public class BleWrapper {

	/**
	 * Used for system services, for the package manager, and as the context for connectGatt.
	 */
	private Context mParent;
	private BleWrapperUiCallbacks mUiCallback;
	/**
	 * A main-looper handler. Every posted callback, scan results included, runs on it, and back()
	 * clears its queue.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothDevice mBluetoothDevice;
	/**
	 * The current connection. post() compares callback sources against it by identity, and close()
	 * sets it to null.
	 */
	private BluetoothGatt mBluetoothGatt;
	private BluetoothGattService mBluetoothSelectedService;
	/**
	 * Replaced wholesale by service discovery or by cancleServicesDiscover, never edited in place,
	 * so a list already handed out stays unchanged.
	 */
	private List<BluetoothGattService> mBluetoothGattServices = new ArrayList<BluetoothGattService>();
	private boolean mConnected = false;
	/**
	 * Checked on the main thread when each queued scan result runs, not when the result arrives.
	 */
	private boolean mScanning = false;

	public BleWrapper(Context parent, BleWrapperUiCallbacks callback) {
		mParent = parent;
		mUiCallback = callback;
	}

	public BluetoothDevice getDevice() {
		return mBluetoothDevice;
	}

	public BluetoothGatt getGatt() {
		return mBluetoothGatt;
	}

	/** 最近一次读写或开通知的特征所在的服务 */
	public BluetoothGattService getCachedService() {
		return mBluetoothSelectedService;
	}

	/** 最近一次发现到的服务 */
	public List<BluetoothGattService> getCachedServices() {
		return mBluetoothGattServices;
	}

	public boolean isConnected() {
		return mConnected;
	}

	/** 手机是否有 BLE */
	public boolean checkBleHardwareAvailable() {
		if (!mParent.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			return false;
		}
		BluetoothManager manager = (BluetoothManager) mParent.getSystemService(Context.BLUETOOTH_SERVICE);
		return manager != null && manager.getAdapter() != null;
	}

	/** 手机蓝牙是否打开 (不需要先 initialize) */
	public boolean isBtEnabled() {
		BluetoothManager manager = (BluetoothManager) mParent.getSystemService(Context.BLUETOOTH_SERVICE);
		if (manager == null) {
			return false;
		}
		BluetoothAdapter adapter = manager.getAdapter();
		return adapter != null && adapter.isEnabled();
	}

	/** 取得蓝牙适配器, 没有就返回 false */
	public boolean initialize() {
		// Each lookup happens once and is cached, so repeated calls return the same answer.
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) mParent.getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				return false;
			}
		}
		if (mBluetoothAdapter == null) {
			mBluetoothAdapter = mBluetoothManager.getAdapter();
		}
		return mBluetoothAdapter != null;
	}

	public void startScanning() {
		mScanning = true;
		// Uses mBluetoothAdapter, which only a successful initialize() sets.
		mBluetoothAdapter.startLeScan(mDeviceFoundCallback);
	}

	/** 停止扫描; 已收到还没送出的扫描结果也不再送 */
	public void stopScanning() {
		mScanning = false;
		mBluetoothAdapter.stopLeScan(mDeviceFoundCallback);
	}

	/** 连接; 同一台设备的 GATT 还在 (断开后没 close) 就直接重连 */
	public boolean connect(final String deviceAddress) {
		// Reusing the GATT keeps mBluetoothGatt the same object, so post() goes on delivering its
		// callbacks. After close() the field is null, and a fresh connectGatt is made instead.
		if (mBluetoothGatt != null && mBluetoothDevice != null
				&& mBluetoothDevice.getAddress().equals(deviceAddress)) {
			return mBluetoothGatt.connect();
		}
		mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(deviceAddress);
		// autoConnect false asks for a direct connection attempt. mBleCallback receives all later
		// events for this GATT.
		mBluetoothGatt = mBluetoothDevice.connectGatt(mParent, false, mBleCallback);
		return mBluetoothGatt != null;
	}

	/** 断开; 断开的结果由 uiDeviceDisconnected 报告 (紧接着 close 的话就不再报告) */
	public void diconnect() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}
	}

	/** 关闭 GATT, 可重复调用 */
	public void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
		}
		// Nulling the field makes post() drop anything this GATT had queued. mConnected is cleared
		// here because no disconnect report will follow.
		mBluetoothGatt = null;
		mConnected = false;
	}

	/** 清除缓存: 丢掉已发现的服务; GATT 还开着的话也让系统刷新它的服务缓存 */
	public void cancleServicesDiscover() {
		// A new list rather than clear(), so a list obtained earlier from getCachedServices keeps
		// its contents.
		mBluetoothGattServices = new ArrayList<BluetoothGattService>();
		mBluetoothSelectedService = null;
		if (mBluetoothGatt != null) {
			try {
				// refresh is a hidden BluetoothGatt method, so it is called by reflection. If it
				// is missing or throws, the error is logged and the local reset still stands.
				Method refresh = mBluetoothGatt.getClass().getMethod("refresh");
				refresh.invoke(mBluetoothGatt);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 界面退出时最后调用: 丢掉还没送出的回调, 以后不再回调界面 */
	public void back() {
		mHandler.removeCallbacksAndMessages(null);
		// Any later callback, such as one from a GATT that was not closed, lands in no-op methods
		// instead of the departed screen.
		mUiCallback = new BleWrapperUiCallbacks.Null();
	}

	/** 本应用从不开启 RSSI 监测, 没有要停的 */
	public void stopMonitoringRssiValue() {
	}

	/** 开关通知: 本地登记并写 CCC 描述符 (01 00 开 / 00 00 关) */
	public void setNotificationForCharacteristic(BluetoothGattCharacteristic ch, boolean enabled) {
		if (mBluetoothGatt == null) {
			return;
		}
		mBluetoothSelectedService = ch.getService();
		mBluetoothGatt.setCharacteristicNotification(ch, enabled);
		// Without the CCC descriptor only the local registration changes, and the device is not
		// asked to send notifications.
		BluetoothGattDescriptor descriptor = ch.getDescriptor(BleDefinedUUIDs.Descriptor.CHAR_CLIENT_CONFIG);
		if (descriptor != null) {
			descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			mBluetoothGatt.writeDescriptor(descriptor);
		}
	}

	/** 读特征, 结果由 uiNewValueForCharacteristic 和 readData 报告 */
	public void requestCharacteristicValue(BluetoothGattCharacteristic ch) {
		if (mBluetoothGatt == null) {
			return;
		}
		mBluetoothSelectedService = ch.getService();
		mBluetoothGatt.readCharacteristic(ch);
	}

	/** 写特征 (默认写类型, 要应答), 结果由 uiSuccessfulWrite / uiFailedWrite 报告 */
	public void writeDataToCharacteristic(BluetoothGattCharacteristic ch, byte[] dataToWrite) {
		if (mBluetoothGatt == null) {
			return;
		}
		mBluetoothSelectedService = ch.getService();
		// The value is stored on the characteristic object and sent with that characteristic's
		// current write type.
		ch.setValue(dataToWrite);
		mBluetoothGatt.writeCharacteristic(ch);
	}

	/** 送到主线程; 那时这个 GATT 已经不是当前的 (被 close 了) 就丢掉 */
	private void post(final BluetoothGatt gatt, final Runnable r) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Example: GATT A is closed and connect makes GATT B. A disconnect from A that is
				// still queued now sees mBluetoothGatt == B and is skipped.
				if (gatt == mBluetoothGatt) {
					r.run();
				}
			}
		});
	}

	/** 值的报告: 十六进制字符串 "0x..."、整数、原始字节、时间 */
	private void deliverValue(BluetoothGatt gatt, BluetoothGattCharacteristic ch, byte[] raw) {
		// Two uppercase digits per byte; e.g. {0x03, 0xFF} gives "0x03FF", and an empty array
		// gives "0x".
		StringBuilder hex = new StringBuilder("0x");
		for (int i = 0; i < raw.length; i++) {
			hex.append(String.format(Locale.US, "%02X", raw[i]));
		}
		// This is the time of delivery on the main thread, not the time the value arrived from the
		// device.
		String timestamp = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
		mUiCallback.uiNewValueForCharacteristic(gatt, mBluetoothDevice, ch.getService(), ch,
				hex.toString(), toInt(raw), raw, timestamp);
	}

	/** 前 4 字节按小端读成整数, 例如 03 00 00 00 得 3 */
	private static int toInt(byte[] raw) {
		int value = 0;
		for (int i = 0; i < raw.length && i < 4; i++) {
			// Masking with 0xff stops sign extension: byte 0xFF would otherwise become -1 and set
			// every higher bit. E.g. {0x10, 0x27} gives 0x2710 = 10000; bytes past the fourth are
			// ignored.
			value |= (raw[i] & 0xff) << (8 * i);
		}
		return value;
	}

	private static byte[] copy(byte[] value) {
		// Cloned because the characteristic's value can change before the posted runnable runs. A
		// null value becomes an empty array, which is reported as "0x" and 0.
		return value == null ? new byte[0] : value.clone();
	}

	private final BluetoothAdapter.LeScanCallback mDeviceFoundCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
			// Scan results are not tied to a GATT, so they bypass post() and are gated by
			// mScanning instead.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mScanning) {
						mUiCallback.uiDeviceFound(device, rssi, scanRecord);
					}
				}
			});
		}
	};

	private final BluetoothGattCallback mBleCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
			// Only the connected and disconnected states are reported. The status code is ignored,
			// and intermediate states are dropped.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				post(gatt, new Runnable() {
					@Override
					public void run() {
						mConnected = true;
						mUiCallback.uiDeviceConnected(gatt, mBluetoothDevice);
						// 连上后自己去发现服务, 结果走 uiAvailableServices
						gatt.discoverServices();
					}
				});
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				post(gatt, new Runnable() {
					@Override
					public void run() {
						mConnected = false;
						mUiCallback.uiDeviceDisconnected(gatt, mBluetoothDevice);
					}
				});
			}
		}

		@Override
		public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
			// A failed discovery reports nothing, so uiAvailableServices is not called for that
			// attempt.
			if (status != BluetoothGatt.GATT_SUCCESS) {
				return;
			}
			post(gatt, new Runnable() {
				@Override
				public void run() {
					// The system's own list becomes the cache.
					mBluetoothGattServices = gatt.getServices();
					mUiCallback.uiAvailableServices(gatt, mBluetoothDevice, mBluetoothGattServices);
				}
			});
		}

		@Override
		public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic ch, int status) {
			// Failed reads are dropped without any report.
			if (status != BluetoothGatt.GATT_SUCCESS) {
				return;
			}
			final byte[] raw = copy(ch.getValue());
			post(gatt, new Runnable() {
				@Override
				public void run() {
					deliverValue(gatt, ch, raw);
					// This is the same integer just passed as intValue to
					// uiNewValueForCharacteristic.
					mUiCallback.readData(toInt(raw));
				}
			});
		}

		@Override
		public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic ch) {
			// Copied now, since the next notification can overwrite the characteristic's value
			// before this runnable runs.
			final byte[] raw = copy(ch.getValue());
			post(gatt, new Runnable() {
				@Override
				public void run() {
					// Order for each notification: uiGotNotification, then the value report, then
					// reFreshUi.
					mUiCallback.uiGotNotification(gatt, mBluetoothDevice, ch.getService(), ch);
					deliverValue(gatt, ch, raw);
					// 牙刷每刷一下一条通知
					mUiCallback.reFreshUi();
				}
			});
		}

		@Override
		public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic ch, final int status) {
			post(gatt, new Runnable() {
				@Override
				public void run() {
					// The characteristic's UUID string serves as the description for both
					// outcomes.
					String description = ch.getUuid().toString();
					if (status == BluetoothGatt.GATT_SUCCESS) {
						mUiCallback.uiSuccessfulWrite(gatt, mBluetoothDevice, ch.getService(), ch, description);
					} else {
						mUiCallback.uiFailedWrite(gatt, mBluetoothDevice, ch.getService(), ch, description);
					}
				}
			});
		}
	};
}
