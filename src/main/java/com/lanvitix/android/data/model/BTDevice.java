/*
 * Holds one row of a device list, which is either a section header (the header flag plus a header
 * name) or an entry that wraps a BluetoothDevice with its item type and connection state. The MAC
 * address is read from the wrapped device. Equality and hashing cover the header flag, device,
 * address, header name and type, so two entries that differ only in state compare equal.
 */
package com.lanvitix.android.data.model;

import android.bluetooth.BluetoothDevice;

import com.lanvitix.android.data.enums.ConnectionState;
import com.lanvitix.android.data.enums.ItemType;

public class BTDevice {
	private BluetoothDevice device;
	private String macAddress;
	private boolean isHeader = false;
	private String headerName;
	private ItemType type;
	private ConnectionState state;

	public BTDevice() {
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	/**
	 * The address is taken from the wrapped device rather than stored, so this returns null
	 * whenever no device has been set.
	 */
	public String getMacAddress() {
		if (device == null) {
			return null;
		}
		return this.device.getAddress();
	}

	public void setDevice(BluetoothDevice device) {
		this.device = device;
	}

	public boolean isHeader() {
		return isHeader;
	}

	public void setHeader(boolean header) {
		isHeader = header;
	}

	public String getHeaderName() {
		return headerName;
	}

	public void setHeaderName(String headerName) {
		this.headerName = headerName;
	}

	public ItemType getType() {
		return type;
	}

	public void setType(ItemType type) {
		this.type = type;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public ConnectionState getState() {
		return state;
	}

	public void setState(ConnectionState bondState) {
		this.state = bondState;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof BTDevice)) return false;

		BTDevice btDevice = (BTDevice) o;

		if (isHeader() != btDevice.isHeader()) return false;
		// Each field comparison is null-safe: two nulls count as equal, and a null on only one
		// side makes the objects unequal.
		if (getDevice() != null ? !getDevice().equals(btDevice.getDevice()) : btDevice.getDevice() != null)
			return false;
		if (getMacAddress() != null ? !getMacAddress().equals(btDevice.getMacAddress()) : btDevice.getMacAddress() != null)
			return false;
		if (getHeaderName() != null ? !getHeaderName().equals(btDevice.getHeaderName()) : btDevice.getHeaderName() != null)
			return false;
		// The type is an enum, so identity comparison is enough; the connection state is not
		// compared.
		return getType() == btDevice.getType();

	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals, so equal objects hash alike. Null fields add 0 and the
		// header flag adds 1 or 0. For a header with no device, name or type, the steps give 0, 0,
		// 1, 31 and then 961.
		int result = getDevice() != null ? getDevice().hashCode() : 0;
		result = 31 * result + (getMacAddress() != null ? getMacAddress().hashCode() : 0);
		result = 31 * result + (isHeader() ? 1 : 0);
		result = 31 * result + (getHeaderName() != null ? getHeaderName().hashCode() : 0);
		result = 31 * result + (getType() != null ? getType().hashCode() : 0);
		return result;
	}
}
