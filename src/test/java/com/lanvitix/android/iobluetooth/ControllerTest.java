/*
 * UI tests of the controller page, the third tab. Each control sends its stored string over the
 * connected socket, and full-screen mode hides the toolbar and tabs. Edit mode lets a control's
 * string be changed through a dialog, and a saved string survives a destroyed and relaunched
 * activity.
 */
package com.lanvitix.android.iobluetooth;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ControllerTest extends AppTestBase {

	private ShadowBluetoothSocket launchConnectedController() throws InterruptedException {
		launch();
		ShadowBluetoothSocket socket = connectRow(1);
		// Index 2 is the third tab, the controller page.
		selectTab(2);
		return socket;
	}

	private int editIcon() {
		return shadowOf(activity.toolbar.getMenu().findItem(R.id.action_edit_buttons).getIcon()).getCreatedFromResId();
	}

	@Test
	public void eachControlSendsItsStringAndFullScreenHidesTheBars() throws Exception {
		enable(device("00:11:22:33:44:55", "HC-05", BluetoothDevice.DEVICE_TYPE_CLASSIC));
		ShadowBluetoothSocket socket = launchConnectedController();
		int[] controls = {R.id.arrow_up, R.id.arrow_down, R.id.arrow_left, R.id.arrow_right, R.id.center_section,
				R.id.red_button, R.id.yellow_button, R.id.blue_button, R.id.green_button, R.id.start_button, R.id.stop_button};
		for (int control : controls) {
			click(control);
		}
		// Bytes arrive in click order; the center section and the stop button both send stop.
		assertEquals("updownleftrightstopredyellowbluegreenstartstop", received(socket));

		click(R.id.full_screen_mode);
		assertEquals(View.GONE, activity.toolbar.getVisibility());
		assertEquals(View.GONE, activity.tabLayout.getVisibility());
		click(R.id.full_screen_mode);
		assertTrue(activity.toolbar.isShown());
		assertTrue(activity.tabLayout.isShown());
	}

	@Test
	public void editModeStoresAControlsStringAcrossRestarts() throws Exception {
		enable(device("00:11:22:33:44:55", "HC-05", BluetoothDevice.DEVICE_TYPE_CLASSIC));
		launch();
		selectTab(2);
		menu(R.id.action_edit_buttons);
		assertTrue(view(R.id.close_edit_mode).isShown());
		assertTrue(view(R.id.edit_info_text).isShown());
		assertEquals(R.drawable.ic_close_edit, editIcon());

		click(R.id.red_button);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText input = dialog.findViewById(R.id.dialog_input);
		// The dialog opens with the control's current string.
		assertEquals("red", input.getText().toString());
		input.setText("");
		dialog.findViewById(R.id.set_value_dialog).performClick();
		// An empty value keeps the dialog open and shows the warning instead of saving.
		assertTrue(dialog.isShowing());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.empty_input_warning).getVisibility());
		input.setText("fire");
		dialog.findViewById(R.id.set_value_dialog).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("Change saved", ShadowToast.getTextOfLatestToast());

		click(R.id.blue_button);
		Dialog cancelled = ShadowDialog.getLatestDialog();
		((EditText) cancelled.findViewById(R.id.dialog_input)).setText("ocean");
		// Cancel drops the typed value, so blue still sends its default below.
		cancelled.findViewById(R.id.cancel_dialog).performClick();
		assertFalse(cancelled.isShowing());

		click(R.id.close_edit_mode);
		assertFalse(view(R.id.close_edit_mode).isShown());
		assertFalse(view(R.id.edit_info_text).isShown());
		assertEquals(R.drawable.ic_edit, editIcon());
		click(R.id.red_button);
		// Outside edit mode a control click opens no dialog, so the latest dialog is still the
		// cancelled one.
		assertSame(cancelled, ShadowDialog.getLatestDialog());

		// The stored string outlives the screen, and the defaults do not overwrite it.
		controller.pause().stop().destroy();
		ShadowBluetoothSocket socket = launchConnectedController();
		click(R.id.red_button);
		click(R.id.blue_button);
		// After the relaunch, red sends the saved fire and blue sends its default.
		assertEquals("fireblue", received(socket));
	}
}
