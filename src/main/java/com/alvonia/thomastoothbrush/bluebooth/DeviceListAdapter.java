/*
 * Keeps scanned Bluetooth devices and their latest signal strengths in two parallel lists, and
 * shows each entry as a row with name, address and dBm. addDevice either appends a new device or
 * overwrites the stored strength of one already present, matched by the device's equals. clearList
 * empties both lists and refreshes the view, but addDevice does not refresh it, so its callers
 * must call notifyDataSetChanged themselves.
 */
package com.alvonia.thomastoothbrush.bluebooth;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;

import java.util.ArrayList;

/**
 * 扫描到的蓝牙设备列表: 名字、地址、信号强度。同一台设备再次扫到时只更新它的信号强度。
 */
public class DeviceListAdapter extends BaseAdapter {

	/**
	 * Index-aligned with mRssis: position i in both lists describes the same device, so every add
	 * or clear must touch both.
	 */
	private ArrayList<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();
	private ArrayList<Integer> mRssis = new ArrayList<Integer>();
	private Activity mActivity;

	public DeviceListAdapter(Activity par) {
		mActivity = par;
	}

	/**
	 * scanRecord is ignored. Example: adding A at -60, B at -70, then A at -50 leaves devices [A,
	 * B] and strengths [-50, -70], so A keeps its row.
	 */
	public void addDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
		int index = mDevices.indexOf(device);
		if (index >= 0) {
			mRssis.set(index, rssi);
		} else {
			mDevices.add(device);
			mRssis.add(rssi);
		}
	}

	public BluetoothDevice getDevice(int index) {
		return mDevices.get(index);
	}

	public int getRssi(int index) {
		return mRssis.get(index);
	}

	public void clearList() {
		mDevices.clear();
		mRssis.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDevices.size();
	}

	@Override
	public Object getItem(int position) {
		return getDevice(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is passed in; otherwise the recycled
			// row is refilled.
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_brush_device, parent, false);
		}
		BluetoothDevice device = mDevices.get(position);
		// A null or empty name falls back to the brush_unknown_device string, so the row is never
		// blank.
		String name = device.getName();
		((TextView) convertView.findViewById(R.id.brush_device_name))
				.setText(name != null && name.length() > 0 ? name : mActivity.getString(R.string.brush_unknown_device));
		((TextView) convertView.findViewById(R.id.brush_device_address)).setText(device.getAddress());
		((TextView) convertView.findViewById(R.id.brush_device_rssi)).setText(mRssis.get(position) + " dBm");
		return convertView;
	}
}
