package com.lanvitix.android.iobluetooth;

import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;

/**
 * Robolectric's socket shadow (the remote device) that lets a test reach the socket the app dials
 * with, refuse the link, or hold it connecting until the app closes the socket.
 */
@Implements(BluetoothSocket.class)
public class RecordingBluetoothSocket extends ShadowBluetoothSocket {
	static volatile BluetoothSocket lastConnected;
	static volatile IOException refusal;
	static volatile boolean hold;

	@RealObject
	BluetoothSocket realSocket;

	@Implementation
	@Override
	protected void connect() throws IOException {
		if (refusal != null) {
			throw refusal;
		}
		if (hold) {
			blockConnect();
		}
		super.connect();
		lastConnected = realSocket;
	}
}
