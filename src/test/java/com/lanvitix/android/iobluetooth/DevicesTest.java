/*
 * UI tests of the Devices page. Paired devices are listed under a header, Bluetooth off swaps the
 * list for a message with an enable action, and a search adds each found device once. Classic
 * discoveries arrive as ACTION_FOUND broadcasts and LE ones through the registered scan callback.
 * Adapter state changes come as ACTION_STATE_CHANGED broadcasts. A search first asks for coarse
 * location unless it is already granted, and destroying the activity ends the LE scan.
 */
package com.lanvitix.android.iobluetooth;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DevicesTest extends AppTestBase {

	private void broadcast(Intent intent) {
		activity.sendBroadcast(intent);
		idle();
	}

	private void found(BluetoothDevice device) {
		broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
	}

	private void adapterState(int state) {
		// The shadow state is set as well as broadcast, so the adapter reports the same state the
		// broadcast announces.
		shadowOf(adapter).setState(state);
		broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
	}

	private ScanCallback bleScan() {
		return shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
	}

	@Test
	public void listsPairedDevicesUnderTheirHeader() {
		enable(device("00:11:22:33:44:55", "HC-05", BluetoothDevice.DEVICE_TYPE_CLASSIC),
				device("00:11:22:33:44:66", null, BluetoothDevice.DEVICE_TYPE_LE));
		launch();

		assertEquals(Collections.singletonList("Paired devices"), texts(R.id.device_list, R.id.header_title));
		// The unnamed device is listed as No name.
		assertEquals(Arrays.asList("HC-05", "No name"), texts(R.id.device_list, R.id.device_name));
		assertEquals(Arrays.asList("00:11:22:33:44:55", "00:11:22:33:44:66"), texts(R.id.device_list, R.id.device_mac_address));
		// Only the unnamed LE device carries the BLE label.
		assertEquals(Collections.singletonList("BLE"), texts(R.id.device_list, R.id.ble_label));
		// Row 1 is the first device, and its idle state icon is grey.
		View stateIcon = row(R.id.device_list, 1).findViewById(R.id.connection_state_icon);
		assertEquals(ContextCompat.getColor(activity, R.color.medium_grey_dark), ((ColorDrawable) stateIcon.getBackground()).getColor());
	}

	@Test
	public void bluetoothOffShowsEnableActionAndOnBroadcastsSwitchBack() {
		BluetoothDevice paired = device("00:11:22:33:44:55", "HC-05", BluetoothDevice.DEVICE_TYPE_CLASSIC);
		// Bonded devices are set but the adapter is left disabled, so the page opens on the
		// disabled message.
		shadowOf(adapter).setBondedDevices(Collections.singleton(paired));
		launch();
		assertTrue(view(R.id.disabled_message_container).isShown());
		assertFalse(view(R.id.device_list).isShown());
		assertFalse(view(R.id.fab).isShown());

		click(R.id.enable_bluetooth_action);
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
		shadowOf(adapter).setEnabled(true);
		// The result is handed back by hand. With it the list fills and both searches start:
		// classic discovery and one LE scan.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
		idle();
		assertFalse(view(R.id.disabled_message_container).isShown());
		assertEquals(Collections.singletonList("HC-05"), texts(R.id.device_list, R.id.device_name));
		assertTrue(adapter.isDiscovering());
		assertEquals(1, shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size());

		// Off and on broadcasts switch the page and the connection icon without a restart.
		adapterState(BluetoothAdapter.STATE_OFF);
		assertTrue(view(R.id.disabled_message_container).isShown());
		assertFalse(view(R.id.device_list).isShown());
		assertEquals(R.drawable.ic_bluetooth_disabled_grey, connectionIcon());

		adapterState(BluetoothAdapter.STATE_ON);
		assertFalse(view(R.id.disabled_message_container).isShown());
		assertTrue(view(R.id.device_list).isShown());
		assertEquals(R.drawable.ic_bluetooth_default_grey, connectionIcon());
	}

	@Test
	public void searchAsksForLocationFirstAndTheGrantStartsIt() {
		// Enabled with no paired devices.
		enable();
		launch();
		click(R.id.fab);
		// Without the permission, the first tap only opens the explanation dialog.
		assertFalse(adapter.isDiscovering());
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmation_button).performClick();
		idle();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(Collections.singletonList(Manifest.permission.ACCESS_COARSE_LOCATION), Arrays.asList(request.requestedPermissions));

		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		// Passed to the activity directly, as the system would after the grant.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[]{PackageManager.PERMISSION_GRANTED});
		idle();
		assertTrue(adapter.isDiscovering());
		assertEquals(1, shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size());
	}

	@Test
	public void searchAppendsEachFoundDeviceOnce() {
		enable(device("00:11:22:33:44:55", "HC-05", BluetoothDevice.DEVICE_TYPE_CLASSIC));
		// Granted before launch, so the tap starts the search without the dialog.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		launch();
		click(R.id.fab);
		assertTrue(view(R.id.search_notifier).isShown());
		assertFalse(view(R.id.fab).isShown());
		assertTrue(adapter.isDiscovering());

		BluetoothDevice classic = device("00:AA:BB:CC:DD:01", "Robot", BluetoothDevice.DEVICE_TYPE_CLASSIC);
		// Each device is reported twice, the classic one by broadcast and the LE one by scan
		// result, and each is listed once.
		found(classic);
		found(classic);
		BluetoothDevice le = device("00:AA:BB:CC:DD:02", "Tag", BluetoothDevice.DEVICE_TYPE_LE);
		ScanResult result = new ScanResult(le, null, -50, 0);
		bleScan().onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
		bleScan().onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
		idle();
		// Found devices appear under their own header after the paired ones.
		assertEquals(Arrays.asList("Paired devices", "Found device"), texts(R.id.device_list, R.id.header_title));
		assertEquals(Arrays.asList("HC-05", "Robot", "Tag"), texts(R.id.device_list, R.id.device_name));

		// The end of discovery hides the notifier and brings back the search button.
		broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		assertFalse(view(R.id.search_notifier).isShown());
		assertTrue(view(R.id.fab).isShown());
		click(R.id.fab);
		assertTrue(view(R.id.search_notifier).isShown());
		// The new search replaces the earlier BLE scan.
		assertEquals(1, shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size());
		// Dismissing hides the notifier and shows the button again.
		click(R.id.dismiss_custom_notifier);
		assertFalse(view(R.id.search_notifier).isShown());
		assertTrue(view(R.id.fab).isShown());

		controller.pause().stop().destroy();
		// Destroying the activity unregisters the LE scan.
		assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
	}

	@Test
	public void anAdapterChangeBeforeTheMenuIsReadyLeavesTheIconToTheMenu() {
		enable(device("00:11:22:33:44:55", "HC-05", BluetoothDevice.DEVICE_TYPE_CLASSIC));
		// The activity is only created and started, so the adapter broadcast below comes before
		// resume; the icon on the menu that follows is the default one.
		controller = Robolectric.buildActivity(MainActivity.class).create().start();
		activity = controller.get();
		adapterState(BluetoothAdapter.STATE_ON);
		controller.resume().visible();
		idle();
		assertEquals(R.drawable.ic_bluetooth_default_grey, connectionIcon());
	}
}
