/*
 * Reuses one simple list-item layout per Bluetooth device. The title shows the device name or
 * address, and the second line shows "已连接" or the address depending on AutoBLE's connected device.
 */
package com.welrovio.quhuwai.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrovio.libMedia.AutoBLE;
import com.welrovio.quhuwai.R;

import java.util.List;

/**
 * Bluetooth devices found: name (or address when it has none) over "已连接" for the connected
 * one and the address for the others.
 */
public class DeviceListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list, kept and read on each getView call.
	 */
	private List<BluetoothDevice> list;

	public DeviceListAdapter(Context context, List<BluetoothDevice> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent but without attaching gives the row the parent's layout
			// parameters.
			convertView = LayoutInflater.from(context).inflate(R.layout.simple_listview_item, parent, false);
		}
		// The connected check compares object references, so a row is labelled "已连接" only for the
		// exact object that AutoBLE's getConnectedDevice returns.
		BluetoothDevice device = list.get(position);
		((TextView) convertView.findViewById(R.id.simple_item_title_tv))
				.setText(device.getName() != null ? device.getName() : device.getAddress());
		((TextView) convertView.findViewById(R.id.simple_item_content_tv))
				.setText(device == AutoBLE.Instance().getConnectedDevice() ? "已连接" : device.getAddress());
		return convertView;
	}
}
