/*
 * End-to-end terminal tests through the activity. A classic device is connected by its list row,
 * and the Robolectric socket shadow plays the remote side so the test can read what the app sends
 * and feed bytes back. An LE device is tapped, and the test supplies a discoverable service
 * 0000FFE0 on the recorded GATT shadow, adds the 0000FFE1 write/notify characteristic only in the
 * first LE test, and then reports the connection. In every case a sent line "Hello" is already in
 * the chat list before anything is typed.
 */
package com.lanvitix.android.iobluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TermTest extends AppTestBase {

	/**
	 * Sets the input text and presses send, just as a user would.
	 */
	private void type(String text) {
		((EditText) view(R.id.chat_edit_text)).setText(text);
		click(R.id.chat_send_action);
	}

	/**
	 * Counts every row in the chat list, including status lines and the initial "Hello".
	 */
	private int messageCount() {
		return ((RecyclerView) view(R.id.chat_messages_recycler)).getAdapter().getItemCount();
	}

	@Test
	public void sendsTypedTextOverRfcommAndShowsWhatArrives() throws Exception {
		enable(device("00:11:22:33:44:55", "HC-05", BluetoothDevice.DEVICE_TYPE_CLASSIC));
		launch();
		ShadowBluetoothSocket socket = connectRow(1);
		selectTab(1);
		assertEquals(Collections.singletonList("Connected: HC-05"), texts(R.id.chat_messages_recycler, R.id.status_term_message));
		// The status line's background colour is read from its view to check that it uses
		// grass_dark.
		int statusColor = ((ColorDrawable) row(R.id.chat_messages_recycler, 3).findViewById(R.id.status_term_message).getBackground()).getColor();
		assertEquals(ContextCompat.getColor(activity, R.color.grass_dark), statusColor);

		type("hello");
		assertEquals("hello", received(socket));
		// The sent line appears asynchronously, so the test polls for it. The assert just before
		// shows the bytes had already reached the socket by then.
		waitFor(() -> texts(R.id.chat_messages_recycler, R.id.sent_text).equals(Arrays.asList("Hello", "hello")));
		assertEquals("", ((EditText) view(R.id.chat_edit_text)).getText().toString());

		int count = messageCount();
		type("");
		// Sending empty text writes nothing useful to the socket and adds no row, so the count
		// stays the same.
		assertEquals("", received(socket));
		assertEquals(count, messageCount());

		// Two pieces read before the terminal shows either keep their own text.
		InputStream appSide = RecordingBluetoothSocket.lastConnected.getInputStream();
		for (String piece : new String[]{"ping", "pong"}) {
			socket.getInputStreamFeeder().write(piece.getBytes());
			// Waits up to 500 × 10 ms (5 s) until the app has drained the piece before writing the
			// next, so "ping" and "pong" arrive as two separate reads.
			for (int i = 0; i < 500 && appSide.available() > 0; i++) {
				Thread.sleep(10);
			}
		}
		waitFor(() -> texts(R.id.chat_messages_recycler, R.id.receive_text).contains("pong"));
		// "ping" must still be present after "pong" shows, which shows the second read did not
		// overwrite the first piece's text.
		assertTrue(texts(R.id.chat_messages_recycler, R.id.receive_text).contains("ping"));

		menu(R.id.action_delete);
		// The delete action clears every row, including the status line and "Hello".
		assertEquals(0, messageCount());
	}

	@Test
	public void sendsTypedTextToTheGattCharacteristicAndShowsNotifications() {
		BluetoothDevice le = device("00:11:22:33:44:66", "Tag", BluetoothDevice.DEVICE_TYPE_LE);
		enable(le);
		launch();
		tapRow(1);
		// The app's connectGatt call is recorded on the device shadow, and the first recorded GATT
		// is the one the app uses.
		BluetoothGatt gatt = shadowOf(le).getBluetoothGatts().get(0);
		ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
		BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000FFE0-0000-1000-8000-00805F9B34FB"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString("0000FFE1-0000-1000-8000-00805F9B34FB"),
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE);
		service.addCharacteristic(characteristic);
		// The service is registered before the connection is reported, so it is already present
		// when the app looks for its characteristic.
		shadowGatt.addDiscoverableService(service);
		shadowGatt.notifyConnection("00:11:22:33:44:66");
		selectTab(1);

		type("hi");
		// The bytes written to the characteristic are exactly the typed text, with nothing added.
		assertEquals("hi", new String(shadowGatt.getLatestWrittenBytes()));
		idle();
		assertEquals(Arrays.asList("Hello", "hi"), texts(R.id.chat_messages_recycler, R.id.sent_text));

		characteristic.setValue("yo".getBytes());
		// Calls the app's GATT callback directly, as if the remote device had sent "yo" as a
		// notification.
		shadowGatt.getGattCallback().onCharacteristicChanged(gatt, characteristic);
		idle();
		assertTrue(texts(R.id.chat_messages_recycler, R.id.receive_text).contains("yo"));
	}

	@Test
	public void aGattServiceWithoutTheCharacteristicTakesNoText() {
		BluetoothDevice le = device("00:11:22:33:44:66", "Tag", BluetoothDevice.DEVICE_TYPE_LE);
		enable(le);
		launch();
		tapRow(1);
		ShadowBluetoothGatt shadowGatt = shadowOf(shadowOf(le).getBluetoothGatts().get(0));
		// This service has no 0000FFE1 characteristic, so the app has nothing to write to.
		shadowGatt.addDiscoverableService(new BluetoothGattService(UUID.fromString("0000FFE0-0000-1000-8000-00805F9B34FB"), BluetoothGattService.SERVICE_TYPE_PRIMARY));
		shadowGatt.notifyConnection("00:11:22:33:44:66");
		selectTab(1);

		type("hi");
		// Nothing is written, and no sent line is added after "Hello".
		assertNull(shadowGatt.getLatestWrittenBytes());
		assertEquals(Collections.singletonList("Hello"), texts(R.id.chat_messages_recycler, R.id.sent_text));
	}
}
