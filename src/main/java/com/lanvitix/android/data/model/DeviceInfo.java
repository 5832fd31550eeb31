package com.lanvitix.android.data.model;

import com.lanvitix.android.data.enums.ConnectionState;

/**
 * Connection state of the active device, with its name and, on failure, an error description.
 */
public class DeviceInfo {
	private ConnectionState state;
	private String name;
	private String errorDescription;

	public DeviceInfo() {
	}

	public ConnectionState getState() {
		return state;
	}

	public void setState(ConnectionState state) {
		this.state = state;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}
}
