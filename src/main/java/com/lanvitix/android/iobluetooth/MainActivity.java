/*
 * Hosts the tabbed main screen: a toolbar, a tab bar and a swipeable pager whose pages come from
 * TabPagerAdapter. Two sources drive the toolbar's connection menu icon: the system broadcast for
 * Bluetooth on/off, and the connection-state stream from the injected BluetoothDataManager, which
 * also sets the toolbar title to the connected device's name. Tapping the icon disconnects when a
 * link is up or pending, and otherwise reconnects the last selected device. onCreate injects
 * before it subscribes, and onDestroy undoes both the receiver registration and the subscription.
 */
package com.lanvitix.android.iobluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.lanvitix.android.data.enums.ConnectionState;
import com.lanvitix.android.data.model.DeviceInfo;
import com.lanvitix.android.iobluetooth.custom.CustomViewPager;
import com.lanvitix.android.iobluetooth.managers.BluetoothDataManager;
import com.lanvitix.android.iobluetooth.utils.KeyboardUtils;

import io.fabric.sdk.android.Fabric;
import io.reactivex.observers.DisposableObserver;

import javax.inject.Inject;

public class MainActivity extends AppCompatActivity {

	/* ---- Variables -----*/
	@Inject
	BluetoothDataManager bluetoothDataManager;
	/**
	 * Updates the menu icon when the adapter turns on or off. It is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private final BroadcastReceiver deviceStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// A missing extra yields BluetoothAdapter.ERROR, which bluetoothHardwareState
				// leaves without an icon change.
				int bluetoothState = intent.getIntExtra(
						BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
				bluetoothHardwareState(bluetoothState);
			}
		}
	};
	/* ---- UI ---- */
	public Toolbar toolbar;
	public TabLayout tabLayout;
	public CoordinatorLayout coordinatorLayout;
	public CustomViewPager viewPager;
	/**
	 * Null until onPrepareOptionsMenu looks up the menu item; both icon setters return early while
	 * it is null.
	 */
	private MenuItem connectionItem;
	/**
	 * Latest state pushed by the manager. onPrepareOptionsMenu fills in a NONE placeholder if
	 * nothing has arrived yet, so onOptionsItemSelected can read it.
	 */
	private DeviceInfo deviceInformation;
	private DisposableObserver<DeviceInfo> deviceStateObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView installs the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		Fabric.with(new Fabric.Builder(this)
				.kits(new Crashlytics())
				.debuggable(true)
				.build());
		// Injection must happen before the manager null check and subscription below; the
		// component exists once BTApplication.onCreate has run.
		BTApplication.getManagerComponent().inject(this);
		initStatusBarColor();
		initViews();
		// Runs after initViews because it uses the toolbar and tabLayout fields that initViews
		// assigns.
		initDefaults();
		IntentFilter deviceStateFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(deviceStateReceiver, deviceStateFilter);
		// When injection supplied no manager, deviceStateObserver stays null and onDestroy skips
		// disposing it.
		if (bluetoothDataManager != null) {
			// Disposed in onDestroy, so a destroyed activity is no longer updated.
			deviceStateObserver = bluetoothDataManager.getConnectionStateAsObservable().subscribeWith(new DisposableObserver<DeviceInfo>() {
				@Override
				public void onNext(DeviceInfo deviceInfo) {
					updateDeviceConnectionState(deviceInfo);
					deviceInformation = deviceInfo;
				}

				@Override
				public void onError(Throwable e) {

				}

				@Override
				public void onComplete() {

				}
			});
		}
	}

	private void initStatusBarColor() {
		// Clearing the translucent flag and enabling system bar backgrounds lets the color set
		// next take effect.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
	}

	private void initViews() {
		coordinatorLayout = findViewById(R.id.main_content);
		toolbar = findViewById(R.id.toolbar);
		tabLayout = findViewById(R.id.tab_layout);
	}

	private void initDefaults() {
		// Titles are indexed by the same i as the icons, so the array needs an entry for every tab
		// the loop adds.
		String[] tabTitles = getResources().getStringArray(R.array.app_tabbar_items);
		int[] tabIcons = new int[]{
				R.drawable.ic_tab_1_selector,
				R.drawable.ic_tab_2_selector,
				R.drawable.ic_tab_3_selector,
				R.drawable.ic_gyroscope_asset
		};
		toolbar.setTitle(getResources().getString(R.string.app_name));
		setSupportActionBar(toolbar);
		// The loop stops one short of the icon count, so with four icons it adds tabs for indices
		// 0 to 2 and getTabCount() becomes 3.
		for (int i = 0; i < tabIcons.length - 1; i++) {
			View customTabView = LayoutInflater.from(this).inflate(R.layout.custom_tabbar_item, null);
			customTabView.findViewById(R.id.tab_icon).setBackgroundResource(tabIcons[i]);
			((TextView) customTabView.findViewById(R.id.tab_text)).setText(tabTitles[i]);
			// Tab 0 starts selected, so only the later tabs get the unselected text color.
			if (i > 0) {
				((TextView) customTabView.findViewById(R.id.tab_text)).setTextColor(getResources().getColor(R.color.unselected_tab_color));
			}
			tabLayout.addTab(tabLayout.newTab().setCustomView(customTabView));
		}
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		viewPager = findViewById(R.id.container);
		// The page count is taken from the tab count so the pager and the tab bar stay the same
		// length.
		final TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
		viewPager.setAdapter(adapter);
		// A limit of 4 covers all three pages, so every page stays alive while the user switches
		// tabs.
		viewPager.setOffscreenPageLimit(tabIcons.length);
		// Swipes move the tab selection, and the listener below moves the pager on taps, which
		// keeps the two in step both ways.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				viewPager.setCurrentItem(tab.getPosition());
				KeyboardUtils.hideKeyboard(MainActivity.this);
				// Tabs added above always carry a custom view; the guard covers tabs that do not.
				if (tab.getCustomView() == null) {
					return;
				}
				TextView textView = tab.getCustomView().findViewById(R.id.tab_text);
				textView.setTextColor(getResources().getColor(R.color.selected_tab_color));
				tab.getCustomView().findViewById(R.id.tab_icon).setSelected(true);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				if (tab.getCustomView() == null) {
					return;
				}
				TextView textView = tab.getCustomView().findViewById(R.id.tab_text);
				textView.setTextColor(getResources().getColor(R.color.unselected_tab_color));
				tab.getCustomView().findViewById(R.id.tab_icon).setSelected(false);
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
	}

	public void hideTopSection() {
		// Returns without effect if called before initViews has found the views.
		if (toolbar == null || tabLayout == null) {
			return;
		}
		toolbar.setVisibility(View.GONE);
		tabLayout.setVisibility(View.GONE);
	}

	public void showTopSection() {


		if (toolbar == null || tabLayout == null) {
			return;
		}
		toolbar.setVisibility(View.VISIBLE);
		tabLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Only on, off and the transitional states change the icon. Does nothing until
	 * onPrepareOptionsMenu has set connectionItem.
	 */
	public void bluetoothHardwareState(int state) {
		if (connectionItem == null) {
			return;
		}
		switch (state) {
			case BluetoothAdapter.STATE_ON:
			case BluetoothAdapter.STATE_TURNING_ON:
				connectionItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_bluetooth_default_grey));
				break;
			case BluetoothAdapter.STATE_OFF:
			case BluetoothAdapter.STATE_TURNING_OFF:
				connectionItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_bluetooth_disabled_grey));
				break;
		}
	}

	public void setConnectionIconState(ConnectionState connectionState) {
		if (connectionItem == null) {
			return;
		}
		// A disabled adapter overrides the connection state: even CONNECTED shows the disabled
		// icon while Bluetooth is off.
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (!bluetoothAdapter.isEnabled()) {
			connectionItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_bluetooth_disabled_grey));
			return;
		}
		// states: CONNECTED, CONNECTING, FAILED, or default
		if (ConnectionState.CONNECTED.equals(connectionState)) {
			connectionItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_bluetooth_connected_green));
		} else if (ConnectionState.CONNECTING.equals(connectionState)) {
			connectionItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_bluetooth_connecting_yellow));
		} else if (ConnectionState.FAILED.equals(connectionState)) {
			connectionItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_bluetooth_failed_red));
		} else {
			connectionItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_bluetooth_default_grey));
		}
	}

	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call in onCreate; the receiver must be unregistered so it
		// does not outlive the activity.
		unregisterReceiver(deviceStateReceiver);
		if (deviceStateObserver != null) {
			deviceStateObserver.dispose();
		}
		super.onDestroy();
	}

	/**
	 * Only CONNECTED shows the device name; every other state restores the app name, and LISTENING
	 * shares NONE's icon. This uses toolbar, so it relies on initViews having run.
	 */
	public void updateDeviceConnectionState(DeviceInfo deviceInfo) {
		switch (deviceInfo.getState()) {
			case CONNECTED: {
				setConnectionIconState(ConnectionState.CONNECTED);
				toolbar.setTitle(deviceInfo.getName());
				break;
			}
			case CONNECTING: {
				setConnectionIconState(ConnectionState.CONNECTING);
				toolbar.setTitle(getResources().getString(R.string.app_name));
				break;
			}
			case LISTENING:
			case NONE: {
				setConnectionIconState(ConnectionState.NONE);
				toolbar.setTitle(getResources().getString(R.string.app_name));
				break;
			}
			case FAILED: {
				setConnectionIconState(ConnectionState.FAILED);
				toolbar.setTitle(getResources().getString(R.string.app_name));
				break;
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs each time the menu is prepared. It re-reads the item and reapplies the stored
		// state, so the icon reflects updates that arrived while connectionItem was still null.
		connectionItem = menu.findItem(R.id.action_connection);
		if (deviceInformation == null) {
			deviceInformation = new DeviceInfo();
			deviceInformation.setState(ConnectionState.NONE);
		}
		updateDeviceConnectionState(deviceInformation);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_connection) {
			// deviceInformation is non-null here because onPrepareOptionsMenu runs before the menu
			// item can be tapped.
			if (deviceInformation.getState() == ConnectionState.CONNECTED || deviceInformation.getState() == ConnectionState.CONNECTING)
				bluetoothDataManager.disconnectDevice();
			else
				bluetoothDataManager.connectLastSelectedDevice(this);
		}
		return super.onOptionsItemSelected(item);
	}

}
