package com.lanvitix.android.iobluetooth;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothServerSocket;

import java.io.IOException;

/**
 * Robolectric's server socket shadow that lets a test reach the socket the app listens on, so that
 * a remote device can dial in.
 */
@Implements(BluetoothServerSocket.class)
public class RecordingBluetoothServerSocket extends ShadowBluetoothServerSocket {
	static volatile ShadowBluetoothServerSocket listening;

	@Implementation
	@Override
	protected BluetoothSocket accept(int timeout) throws IOException {
		listening = this;
		return super.accept(timeout);
	}
}
