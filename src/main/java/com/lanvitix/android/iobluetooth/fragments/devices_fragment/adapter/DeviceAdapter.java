/*
 * Shows Bluetooth devices and section headers together in one RecyclerView list. Each BTDevice
 * entry says whether it is a header: getItemViewType reads that flag, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder fills either the header title or the device row. A
 * device row shows the name, address, a colour for its connection state and an LE label.
 */
package com.lanvitix.android.iobluetooth.fragments.devices_fragment.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvitix.android.data.enums.ConnectionState;
import com.lanvitix.android.data.model.BTDevice;
import com.lanvitix.android.iobluetooth.R;

import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * View type codes: getItemViewType returns them, and onCreateViewHolder treats any code other
	 * than TYPE_ITEM as a header.
	 */
	private final static int TYPE_ITEM = 0;
	private final static int TYPE_HEADER = 1;
	/**
	 * Used at bind time to resolve the state colours and the no-name string.
	 */
	private Resources resources;

	/**
	 * Headers and devices share this list, so header rows count toward getItemCount and positions
	 * index it directly.
	 */
	private List<BTDevice> bluetoothDeviceList;

	public DeviceAdapter(Resources resources, List<BTDevice> devices) {
		this.resources = resources;
		this.bluetoothDeviceList = devices;
	}

	/**
	 * Only swaps the reference; the list on screen changes once the caller sends the RecyclerView
	 * a notify call.
	 */
	public void updateDeviceList(List<BTDevice> devices) {
		this.bluetoothDeviceList = devices;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_ITEM) {
			// attachToRoot is false because the RecyclerView attaches the row itself.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_recycler_item, parent, false);
			return new ItemViewHolder(view);
		} else {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_recycler_header, parent, false);
			return new HeaderViewHolder(view);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Both holder kinds read their entry here, since header entries are list elements too.
		BTDevice device = bluetoothDeviceList.get(position);
		if (holder instanceof ItemViewHolder) {
			ItemViewHolder itemHolder = (ItemViewHolder) holder;
			int color;
			// A null state is written back into the model as NONE, so later reads of this device
			// also see NONE; switching on null would throw a NullPointerException.
			if (device.getState() == null)
				device.setState(ConnectionState.NONE);
			switch (device.getState()) {
				case NONE:
					color = resources.getColor(R.color.medium_grey_dark);
					break;
				case CONNECTING:
					color = resources.getColor(R.color.sunflower);
					break;
				case CONNECTED:
					color = resources.getColor(R.color.grass);
					break;
				case FAILED:
					color = resources.getColor(R.color.grapefruit);
					break;
				// Any other ConnectionState value gets the same grey as NONE.
				default:
					color = resources.getColor(R.color.medium_grey_dark);
			}
			itemHolder.connectionStateColor.setBackgroundColor(color);
			itemHolder.macAddress.setText(device.getDevice().getAddress());
			// A null or empty name shows the no_name string instead.
			if (null == device.getDevice().getName() || device.getDevice().getName().isEmpty()){
				itemHolder.name.setText(resources.getString(R.string.no_name));
			}else{
				itemHolder.name.setText(device.getDevice().getName());
			}
			// Only DEVICE_TYPE_LE shows the label; every other device type hides it.
			if (device.getDevice().getType() == BluetoothDevice.DEVICE_TYPE_LE) {
				itemHolder.bleLabel.setVisibility(View.VISIBLE);
			} else {
				// The label is hidden outright because holders are recycled, and a row last bound
				// to an LE device would otherwise keep it.
				itemHolder.bleLabel.setVisibility(View.GONE);
			}
		} else if (holder instanceof HeaderViewHolder) {
			((HeaderViewHolder) holder).headerTitle.setText(device.getHeaderName());
		}
	}

	@Override
	public int getItemCount() {
		return bluetoothDeviceList.size();
	}

	@Override
	public int getItemViewType(int position) {
		// For a list of header, device, device this returns 1, 0, 0.
		BTDevice device = bluetoothDeviceList.get(position);
		return device.isHeader() ? TYPE_HEADER : TYPE_ITEM;
	}

	/**
	 * Finds the four row views once per inflated row so binding does no lookups.
	 */
	private class ItemViewHolder extends RecyclerView.ViewHolder {

		private TextView name;
		private TextView macAddress;
		private View connectionStateColor;
		private TextView bleLabel;

		private ItemViewHolder(View itemView) {
			super(itemView);
			name = itemView.findViewById(R.id.device_name);
			macAddress = itemView.findViewById(R.id.device_mac_address);
			bleLabel = itemView.findViewById(R.id.ble_label);
			connectionStateColor = itemView.findViewById(R.id.connection_state_icon);
		}
	}

	private class HeaderViewHolder extends RecyclerView.ViewHolder {

		private TextView headerTitle;

		private HeaderViewHolder(View itemView) {
			super(itemView);
			headerTitle = itemView.findViewById(R.id.header_title);
		}
	}
}
