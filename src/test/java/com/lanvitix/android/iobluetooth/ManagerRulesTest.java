/*
 * Robolectric unit tests that drive BluetoothDataManager, BTUtils and DevicesPresenter directly,
 * without an activity. The message helper builds the Android Message that handleMessage receives,
 * and each test subscribes a TestObserver to the manager's terminal-line or connection-state
 * observable before feeding it messages. The remaining tests check how a UUID is picked for a
 * remote device and when DevicesPresenter treats a device as already listed.
 */
package com.lanvitix.android.iobluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Message;
import android.os.ParcelUuid;

import com.lanvitix.android.data.enums.ConnectionState;
import com.lanvitix.android.data.enums.MessageType;
import com.lanvitix.android.data.model.BTDevice;
import com.lanvitix.android.data.model.DeviceInfo;
import com.lanvitix.android.data.model.TermMessage;
import com.lanvitix.android.data.utils.UniqueList;
import com.lanvitix.android.iobluetooth.fragments.devices_fragment.DevicesPresenter;
import com.lanvitix.android.iobluetooth.managers.BluetoothDataManager;
import com.lanvitix.android.iobluetooth.utils.BTUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import io.reactivex.observers.TestObserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManagerRulesTest {

	private final BluetoothDataManager manager = new BluetoothDataManager();

	/**
	 * Targets the manager and puts the payload length in arg1 (arg2 is -1). The Bundle always gets
	 * a connection_type entry, which is null for the RFCOMM cases and "BLE" otherwise, plus one
	 * string stored under the given key.
	 */
	private Message message(int what, Object obj, int length, String type, String key, String text) {
		Message message = Message.obtain(manager, what, length, -1, obj);
		Bundle bundle = new Bundle();
		bundle.putString(BluetoothDataManager.connection_type, type);
		bundle.putString(key, text);
		message.setData(bundle);
		return message;
	}

	@Test
	public void handleMessageTurnsRfcommAndBleDataIntoTerminalLines() {
		// Subscribed before any message is handled, so each line the messages below produce is
		// recorded in order.
		TestObserver<TermMessage> lines = manager.getConnectionMessagesAsObservable().test();
		// The RFCOMM read keeps only the first arg1 bytes of the array: "abcdef" with length 3
		// yields "abc".
		manager.handleMessage(message(BluetoothDataManager.MESSAGE_READ, "abcdef".getBytes(), 3, null, null, null));
		// A BLE read carries its text in the Bundle under connection_data_read rather than as a
		// byte payload.
		manager.handleMessage(message(BluetoothDataManager.MESSAGE_READ, null, -1, "BLE", BluetoothDataManager.connection_data_read, "ble in"));
		// The RFCOMM write passes length -1, yet the whole array still arrives as "xyz".
		manager.handleMessage(message(BluetoothDataManager.MESSAGE_WRITE, "xyz".getBytes(), -1, null, null, null));
		manager.handleMessage(message(BluetoothDataManager.MESSAGE_WRITE, null, -1, "BLE", BluetoothDataManager.connection_data_write, "ble out"));
		// Empty data makes no line.
		manager.handleMessage(message(BluetoothDataManager.MESSAGE_READ, new byte[4], 0, null, null, null));
		// An empty BLE string is the BLE form of empty data.
		manager.handleMessage(message(BluetoothDataManager.MESSAGE_READ, null, -1, "BLE", BluetoothDataManager.connection_data_read, ""));
		manager.handleMessage(message(BluetoothDataManager.MESSAGE_WRITE, new byte[0], -1, null, null, null));

		// Only four of the seven messages emit, and they keep their order, with reads marked
		// RECEIVED and writes marked SENT.
		lines.assertValueCount(4);
		String[] texts = {"abc", "ble in", "xyz", "ble out"};
		MessageType[] types = {MessageType.RECEIVED, MessageType.RECEIVED, MessageType.SENT, MessageType.SENT};
		for (int i = 0; i < 4; i++) {
			assertEquals(texts[i], lines.values().get(i).getMessage());
			assertEquals(types[i], lines.values().get(i).getMessageType());
		}
	}

	@Test
	public void handleMessageReportsAFailedOrLostLinkAsFailed() {
		TestObserver<DeviceInfo> states = manager.getConnectionStateAsObservable().test();
		// The failure text travels in the Bundle under error_message, and no device object is
		// attached.
		manager.handleMessage(message(BluetoothDataManager.MESSAGE_FAIL_OR_LOST, null, -1, null, BluetoothDataManager.error_message, "Device connection was lost"));
		DeviceInfo info = states.values().get(0);
		assertEquals(ConnectionState.FAILED, info.getState());
		assertEquals("Device connection was lost", info.getErrorDescription());
		// The message names no device, so the emitted DeviceInfo has no name.
		assertNull(info.getName());
	}

	@Test
	public void getUuidFallsBackOnlyForADeviceWithUuids() {
		// The remote device is taken from the Robolectric default adapter, and no UUIDs are set on
		// it at first.
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
		assertNull(BTUtils.getUUID(null));
		// A device whose UUID array was never set gives null, not the fallback.
		assertNull(BTUtils.getUUID(device));
		shadowOf(device).setUuids(new ParcelUuid[0]);
		// An empty but present UUID array falls back to the standard Serial Port Profile UUID.
		assertEquals(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"), BTUtils.getUUID(device));
		UUID own = UUID.randomUUID();
		shadowOf(device).setUuids(new ParcelUuid[]{new ParcelUuid(own)});
		// If the device advertises a UUID, that UUID is returned instead.
		assertEquals(own, BTUtils.getUUID(device));
	}

	@Test
	public void aDeviceIsUniqueUnlessItsAddressIsListed() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		DevicesPresenter presenter = new DevicesPresenter();
		UniqueList<BTDevice> list = new UniqueList<>();
		// A header row sits in the same list as the devices, so isItemUnique has to cope with an
		// entry that has no device address.
		list.add(presenter.addHeader("Paired devices"));
		BTDevice listed = new BTDevice();
		listed.setDevice(adapter.getRemoteDevice("00:11:22:33:44:55"));
		list.add(listed);
		// A device counts as a duplicate when its address matches a listed one.
		assertFalse(presenter.isItemUnique(adapter.getRemoteDevice("00:11:22:33:44:55"), list));
		// The header has no address, so it never counts as the same device.
		assertTrue(presenter.isItemUnique(adapter.getRemoteDevice("00:11:22:33:44:66"), list));
	}
}
