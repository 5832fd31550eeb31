/*
 * Shared setup and gestures for the app's UI tests. Each test configures the shadow adapter and
 * devices, launches MainActivity, then drives it with taps, menu actions and looper idling. The
 * recording socket shadows keep static fields that tests read and set, so resetDevice clears them
 * before every test. The app's Bluetooth threads run in real time while the main looper runs on
 * Robolectric's clock, which is why waitFor alternates real sleeps with idling. Rows are read by
 * binding fresh view holders.
 */
package com.lanvitix.android.iobluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launches the app as the start does and acts on it as a user would; Robolectric's Bluetooth
 * shadows are the adapter and the remote devices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecordingBluetoothSocket.class, RecordingBluetoothServerSocket.class})
public abstract class AppTestBase {
	protected BluetoothAdapter adapter;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void resetDevice() {
		// The static shadow fields would otherwise carry a connection, refusal or listening server
		// socket over from the previous test.
		adapter = BluetoothAdapter.getDefaultAdapter();
		RecordingBluetoothSocket.lastConnected = null;
		RecordingBluetoothSocket.refusal = null;
		RecordingBluetoothSocket.hold = false;
		RecordingBluetoothServerSocket.listening = null;
	}

	protected BluetoothDevice device(String address, String name, int type) {
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setType(type);
		return device;
	}

	protected void enable(BluetoothDevice... bonded) {
		shadowOf(adapter).setEnabled(true);
		// The LinkedHashSet keeps the argument order, which the tests rely on when they pick rows
		// by position.
		shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(Arrays.asList(bonded)));
	}

	protected MainActivity launch() {
		// setup() drives the activity through its whole start until it is visible, so the menu and
		// tabs exist on return.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	protected void idle() {
		// Advances the main looper's clock by 100 ms, running every task that falls due in that
		// span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Idles the main looper until the condition holds, while the app's Bluetooth threads run. */
	protected void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds. That is about 5 s of real sleep, in which the app's threads can
		// post, and 50 s of looper time for those posts to run.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	protected void selectTab(int position) {
		activity.tabLayout.getTabAt(position).select();
		idle();
	}

	protected <T extends View> T view(int id) {
		return activity.findViewById(id);
	}

	protected void click(int id) {
		view(id).performClick();
		idle();
	}

	protected void menu(int itemId) {
		activity.toolbar.getMenu().performIdentifierAction(itemId, 0);
		idle();
	}

	protected int connectionIcon() {
		return shadowOf(activity.toolbar.getMenu().findItem(R.id.action_connection).getIcon()).getCreatedFromResId();
	}

	/** Touches the device row at the adapter position, as a finger tap (not a double tap). */
	protected void tapRow(int position) {
		// A second of looper time passes first, so the gesture detector cannot pair this tap with
		// an earlier one as a double tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		RecyclerView list = view(R.id.device_list);
		View row = list.findViewHolderForAdapterPosition(position).itemView;
		float x = row.getLeft() + row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event follows the down 10 ms later at the same point, well short of a long press,
		// so the detector reports a single tap.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** The row at the adapter position, as the list's adapter binds it. */
	protected View row(int listId, int position) {
		RecyclerView list = view(listId);
		RecyclerView.Adapter adapter = list.getAdapter();
		// The holder is created and bound outside the list, so rows off screen can be read too; it
		// is not attached.
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
		adapter.bindViewHolder(holder, position);
		return holder.itemView;
	}

	/** The shown texts of the views with this id in the list's rows, top to bottom. */
	protected List<String> texts(int listId, int textId) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < ((RecyclerView) view(listId)).getAdapter().getItemCount(); i++) {
			View row = row(listId, i);
			View text = row.findViewById(textId);
			boolean shown = text != null;
			// Because the row is detached, isShown cannot be used. Instead every view from the
			// text up to the row, not counting the row itself, must be VISIBLE.
			for (View v = text; shown && v != row; v = (View) v.getParent()) {
				shown = v.getVisibility() == View.VISIBLE;
			}
			if (shown) {
				texts.add(((TextView) text).getText().toString());
			}
		}
		return texts;
	}

	/** Connects the classic device on the Devices page's row and waits for the link. */
	protected ShadowBluetoothSocket connectRow(int position) throws InterruptedException {
		tapRow(position);
		// The title leaving the app name marks the connection, since the title then shows the
		// device name.
		waitFor(() -> RecordingBluetoothSocket.lastConnected != null && activity.toolbar.getTitle() != null
				&& !activity.toolbar.getTitle().equals(activity.getString(R.string.app_name)));
		return shadowOf(RecordingBluetoothSocket.lastConnected);
	}

	protected static String received(ShadowBluetoothSocket socket) throws Exception {
		InputStream sink = socket.getOutputStreamSink();
		// Reads what the app has written to the socket so far, decoded with the default charset.
		byte[] bytes = new byte[sink.available()];
		sink.read(bytes);
		return new String(bytes);
	}
}
