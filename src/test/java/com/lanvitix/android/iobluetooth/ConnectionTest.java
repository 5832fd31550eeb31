/*
 * UI tests of linking to one device at a time. A tap on a device row dials a classic device over
 * an RFCOMM socket or an LE device over GATT. The toolbar title, connection icon, row color and
 * loading overlay follow the link's state. A refused or dropped classic link posts "Device
 * connection failed" and puts the app into listening, where the same device can dial in. The
 * toolbar action disconnects or cancels without that message, and can reconnect. Further tests
 * check that another link, a rebuilt list or a recreated activity leaves other rows and the old
 * screen untouched.
 */
package com.lanvitix.android.iobluetooth;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;

import com.lanvitix.android.data.enums.ConnectionState;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConnectionTest extends AppTestBase {

	private static final String CLASSIC = "00:11:22:33:44:55";
	private static final String LE = "00:11:22:33:44:66";

	private int rowColor(int position) {
		// The row's state icon shows the state by its background color: medium_grey_dark when
		// idle, sunflower while connecting and grass when connected, as the tests below expect.
		return ((ColorDrawable) row(R.id.device_list, position).findViewById(R.id.connection_state_icon).getBackground()).getColor();
	}

	private int color(int id) {
		return ContextCompat.getColor(activity, id);
	}

	/** The newest of the app's Bluetooth threads of this kind, e.g. "ConnectedThread". */
	private Thread thread(String kind) {
		Thread newest = null;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Thread ids grow with each new thread, so the highest id among threads of the nested
			// class named kind belongs to the newest.
			if (thread.getClass().getName().endsWith("$" + kind) && (newest == null || thread.getId() > newest.getId())) {
				newest = thread;
			}
		}
		return newest;
	}

	@Test
	public void tappingAClassicRowConnectsOverRfcomm() throws Exception {
		enable(device(CLASSIC, "HC-05", BluetoothDevice.DEVICE_TYPE_CLASSIC));
		launch();
		// Row 0 is the paired-devices header, so the first device sits at row 1.
		connectRow(1);
		assertTrue(RecordingBluetoothSocket.lastConnected.isConnected());
		assertEquals("HC-05", activity.toolbar.getTitle());
		assertEquals(R.drawable.ic_bluetooth_connected_green, connectionIcon());
		assertEquals(color(R.color.grass), rowColor(1));
		assertFalse(view(R.id.loading_overlay_layout).isShown());

		// A second tap on the linked device only raises a toast.
		tapRow(1);
		assertEquals("Device already selected", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRefusedClassicLinkIsReportedAndTheAppListens() throws Exception {
		BluetoothDevice classic = device(CLASSIC, "HC-05", BluetoothDevice.DEVICE_TYPE_CLASSIC);
		enable(classic);
		// Set before launch, so the very first dial fails.
		RecordingBluetoothSocket.refusal = new IOException("refused");
		launch();
		tapRow(1);
		// After the failure the app waits for incoming links instead of staying idle.
		waitFor(() -> activity.bluetoothDataManager.getDeviceConnectionState() == ConnectionState.LISTENING);
		waitFor(() -> texts(R.id.chat_messages_recycler, R.id.status_term_message).contains("Device connection failed"));
		assertEquals("Bluetooth Terminal", activity.toolbar.getTitle());
		assertEquals(R.drawable.ic_bluetooth_default_grey, connectionIcon());
		assertFalse(view(R.id.loading_overlay_layout).isShown());

		waitFor(() -> RecordingBluetoothServerSocket.listening != null);
		// The device that refused the link now dials in.
		RecordingBluetoothSocket.refusal = null;
		// With the refusal cleared, the device dials in through the listening server socket and
		// the app reaches CONNECTED under its name.
		RecordingBluetoothServerSocket.listening.deviceConnected(classic);
		waitFor(() -> "HC-05".equals(activity.toolbar.getTitle()));
		assertEquals(ConnectionState.CONNECTED, activity.bluetoothDataManager.getDeviceConnectionState());
	}

	@Test
	public void tappingAnLeRowConnectsOverGatt() {
		BluetoothDevice le = device(LE, "Tag", BluetoothDevice.DEVICE_TYPE_LE);
		enable(le);
		launch();
		tapRow(1);
		// The tap opened a GATT client on the device; until its callback arrives, the row stays in
		// the connecting state.
		BluetoothGatt gatt = shadowOf(le).getBluetoothGatts().get(0);
		assertTrue(view(R.id.loading_overlay_layout).isShown());
		assertEquals(color(R.color.sunflower), rowColor(1));
		assertEquals(R.drawable.ic_bluetooth_connecting_yellow, connectionIcon());

		ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
		// Reports the link as up to the app's GATT callback, which hides the overlay and shows the
		// device.
		shadowGatt.notifyConnection(LE);
		idle();
		assertFalse(view(R.id.loading_overlay_layout).isShown());
		assertEquals(color(R.color.grass), rowColor(1));
		assertEquals("Tag", activity.toolbar.getTitle());
		assertEquals(R.drawable.ic_bluetooth_connected_green, connectionIcon());

		// A GATT disconnection counts as a failure, and the client is closed.
		shadowGatt.notifyDisconnection(LE);
		idle();
		assertTrue(texts(R.id.chat_messages_recycler, R.id.status_term_message).contains("Device connection failed"));
		assertTrue(shadowGatt.isClosed());
	}

	@Test
	public void aTapWithBluetoothOffShowsTheDisabledMessage() {
		enable(device(CLASSIC, "HC-05", BluetoothDevice.DEVICE_TYPE_CLASSIC));
		launch();
		// Bluetooth is turned off only after launch, so the row exists when it is tapped.
		shadowOf(adapter).setEnabled(false);
		tapRow(1);
		assertTrue(view(R.id.disabled_message_container).isShown());
		assertNull(RecordingBluetoothSocket.lastConnected);
	}

	@Test
	public void toolbarActionDisconnectsWithoutFailureAndReconnects() throws Exception {
		enable(device(CLASSIC, "HC-05", BluetoothDevice.DEVICE_TYPE_CLASSIC));
		launch();
		connectRow(1);
		// Captured while the link is up, so the reader can be ended below.
		Thread reader = thread("ConnectedThread");

		menu(R.id.action_connection);
		// A real socket's blocked read fails once the socket is closed.
		reader.interrupt();
		reader.join(5000);
		idle();
		// A user's disconnect leaves the state NONE. The only status line is the earlier one
		// announcing the link, with no failure message.
		assertEquals(ConnectionState.NONE, activity.bluetoothDataManager.getDeviceConnectionState());
		assertEquals(R.drawable.ic_bluetooth_default_grey, connectionIcon());
		assertEquals("Bluetooth Terminal", activity.toolbar.getTitle());
		assertEquals(Collections.singletonList("Connected: HC-05"), texts(R.id.chat_messages_recycler, R.id.status_term_message));

		// With Bluetooth off no socket can be made: the reconnect fails.
		shadowOf(adapter).setEnabled(false);
		menu(R.id.action_connection);
		waitFor(() -> texts(R.id.chat_messages_recycler, R.id.status_term_message).contains("Device connection failed"));
		assertEquals("Bluetooth Terminal", activity.toolbar.getTitle());
		shadowOf(adapter).setEnabled(true);

		// Cleared so the wait below needs the new socket, not the old one.
		RecordingBluetoothSocket.lastConnected = null;
		menu(R.id.action_connection);
		waitFor(() -> "HC-05".equals(activity.toolbar.getTitle()) && RecordingBluetoothSocket.lastConnected != null);
		assertEquals(R.drawable.ic_bluetooth_connected_green, connectionIcon());
	}

	@Test
	public void toolbarActionCancelsAConnectingLinkWithoutFailure() throws Exception {
		enable(device(CLASSIC, "HC-05", BluetoothDevice.DEVICE_TYPE_CLASSIC));
		launch();
		// hold keeps the dial pending, so the overlay is up and the ConnectThread is still alive
		// when the action comes.
		RecordingBluetoothSocket.hold = true;
		tapRow(1);
		assertTrue(view(R.id.loading_overlay_layout).isShown());
		Thread dialling = thread("ConnectThread");

		menu(R.id.action_connection);
		dialling.join(5000);
		idle();
		assertFalse(view(R.id.loading_overlay_layout).isShown());
		assertEquals(Collections.emptyList(), texts(R.id.chat_messages_recycler, R.id.status_term_message));
		// A cancelled dial neither posts a failure nor starts listening for incoming links.
		assertNull(RecordingBluetoothServerSocket.listening);
	}

	@Test
	public void aLostLinkIsReportedAndTheAppListensAgain() throws Exception {
		BluetoothDevice classic = device(CLASSIC, "HC-05", BluetoothDevice.DEVICE_TYPE_CLASSIC);
		enable(classic);
		launch();
		connectRow(1);
		// The link drops: the blocked read fails.
		thread("ConnectedThread").interrupt();
		waitFor(() -> texts(R.id.chat_messages_recycler, R.id.status_term_message).contains("Device connection failed"));
		// The lost link is followed by listening, and the same device can then dial in again.
		waitFor(() -> RecordingBluetoothServerSocket.listening != null);
		RecordingBluetoothServerSocket.listening.deviceConnected(classic);
		waitFor(() -> activity.bluetoothDataManager.getDeviceConnectionState() == ConnectionState.CONNECTED);
	}

	@Test
	public void connectingAnotherDeviceClosesTheEarlierLink() throws Exception {
		BluetoothDevice le = device(LE, "Tag", BluetoothDevice.DEVICE_TYPE_LE);
		enable(device(CLASSIC, "HC-05", BluetoothDevice.DEVICE_TYPE_CLASSIC), le);
		launch();
		// Row 2 is the LE device, since the bonded set keeps the order given to enable.
		tapRow(2);
		ShadowBluetoothGatt gatt = shadowOf(shadowOf(le).getBluetoothGatts().get(0));
		gatt.notifyConnection(LE);
		idle();

		connectRow(1);
		// Linking the classic device closed the earlier GATT client.
		assertTrue(gatt.isClosed());
		assertEquals("HC-05", activity.toolbar.getTitle());

		tapRow(2);
		// Tapping the LE row again closes the classic socket before any new link reports, so the
		// state is NONE at this point.
		assertFalse(RecordingBluetoothSocket.lastConnected.isConnected());
		assertEquals(ConnectionState.NONE, activity.bluetoothDataManager.getDeviceConnectionState());
	}

	@Test
	public void aRebuiltListLeavesTheOtherDevicesRowAlone() {
		enable(device(CLASSIC, "HC-05", BluetoothDevice.DEVICE_TYPE_CLASSIC));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		launch();
		click(R.id.fab);
		BluetoothDevice le = device(LE, "Tag", BluetoothDevice.DEVICE_TYPE_LE);
		scanned(le);
		// Taps the scanned LE device; its connection is reported only after the list has been
		// rebuilt.
		tapRow(2);
		// A new search rebuilds the list, and another device takes the tapped row's place.
		click(R.id.fab);
		scanned(device("00:11:22:33:44:77", "Band", BluetoothDevice.DEVICE_TYPE_LE));
		shadowOf(shadowOf(le).getBluetoothGatts().get(0)).notifyConnection(LE);
		idle();
		assertEquals("Tag", activity.toolbar.getTitle());
		// The row now at that position belongs to another device and keeps the idle grey, while
		// the title still follows the linked device.
		assertEquals(color(R.color.medium_grey_dark), rowColor(2));
	}

	private void scanned(BluetoothDevice device) {
		// Uses the first registered LE scan callback; after a new search only one is registered.
		ScanCallback scan = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
		scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -50, 0));
		idle();
	}

	@Test
	public void aRecreatedActivityLeavesTheOldOneAlone() {
		BluetoothDevice le = device(LE, "Tag", BluetoothDevice.DEVICE_TYPE_LE);
		enable(le);
		launch();
		MainActivity old = activity;
		// recreate builds a new activity, and the old instance is kept to check that it gets no
		// updates.
		activity = controller.recreate().get();
		idle();
		tapRow(1);
		shadowOf(shadowOf(le).getBluetoothGatts().get(0)).notifyConnection(LE);
		idle();
		assertEquals("Tag", activity.toolbar.getTitle());
		assertEquals("Bluetooth Terminal", old.toolbar.getTitle());
	}
}
