/*
 * Shows paired and newly found Bluetooth devices in a list, and a tap on a row starts a
 * connection. On view creation it injects and binds the presenter, builds the list and adapter,
 * loads bonded devices, and registers a receiver for discovery and adapter-state broadcasts. The
 * search button reloads the list and, once coarse location is granted, runs classic discovery and
 * a BLE scan together. Found devices go through the presenter, which calls back into
 * updateRecyclerViewWithItem. Connection states return through updateSelectedDeviceState for the
 * row stored in selectedDevicePosition.
 */
package com.lanvitix.android.iobluetooth.fragments.devices_fragment;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvitix.android.data.enums.ConnectionState;
import com.lanvitix.android.data.model.BTDevice;
import com.lanvitix.android.data.utils.UniqueList;
import com.lanvitix.android.iobluetooth.BTApplication;
import com.lanvitix.android.iobluetooth.MainActivity;
import com.lanvitix.android.iobluetooth.R;
import com.lanvitix.android.iobluetooth.base.BaseFragment;
import com.lanvitix.android.iobluetooth.fragments.devices_fragment.adapter.CustomItemDividerDecorator;
import com.lanvitix.android.iobluetooth.fragments.devices_fragment.adapter.DeviceAdapter;
import com.lanvitix.android.iobluetooth.fragments.devices_fragment.adapter.OnItemActionListener;
import com.lanvitix.android.iobluetooth.fragments.devices_fragment.adapter.RecyclerTouchListener;

import java.util.List;

import javax.inject.Inject;

public class DevicesFragment extends BaseFragment implements DevicesContract.View {

    public static final String TAG = "DevicesFragment";

    @Inject
    DevicesContract.Presenter presenter;

    /**
     * Request code for the coarse location permission; onRequestPermissionsResult reuses it to
     * enter the matching branch of onActivityResult.
     */
    private static final int CORESE_LOCATION_REQUEST = 211;
    /**
     * Request code for the system dialog that asks to turn Bluetooth on, started from the
     * disabled-state action.
     */
    private static final int REQUEST_ENABLE_BT = 2185;


    /**
     * Rows shown by the adapter, header rows included; initData replaces it with a new instance
     * instead of clearing it.
     */
    private UniqueList<BTDevice> btDeviceList;
    private DeviceAdapter deviceAdapter;
    private RelativeLayout loadingOverlayLayout;
    private FloatingActionButton searchNewDevicesFab;
    private LinearLayout disabledContainer;
    private RecyclerView deviceRecyclerView;

    private LinearLayout searchNotifier;
    private TextView dismissCustomNotifier;

    /**
     * Set from BluetoothAdapter.getDefaultAdapter in pairedBluetoothDevices, and null until that
     * call or on hardware without Bluetooth.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Callback of the running BLE scan, stopped before the next scan starts and on destroy.
     */
    private ScanCallback bleScanCallback;

    /**
     * Index in btDeviceList of the last tapped row, or -1 when none; connection-state updates are
     * written to this row.
     */
    private int selectedDevicePosition = -1;


    @SuppressWarnings("deprecation")
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Skips the check while the fragment is detached or the host toolbar is not built yet; the
        // host is cast to MainActivity.
        if (getActivity() == null || ((MainActivity) getActivity()).toolbar == null) return;

        // Brings the top section back if it was hidden when this page becomes visible to the user.
        if (((MainActivity) getActivity()).toolbar.getVisibility() == android.view.View.GONE) {
            ((MainActivity) getActivity()).showTopSection();
        }
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.devices_fragment, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_discover, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the enabled or disabled layout on each start, since Bluetooth may have been
        // switched while stopped; binding here pairs with the unbind in onStop.
        displayBluetoothLayoutByState();
        presenter.bind(this);
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter field is null until injection, so this must come before bind.
        BTApplication.getManagerComponent().inject(this);
        presenter.bind(this);
        // initData must run before initViews because the adapter is built around btDeviceList.
        initData();
        initViews(view);
        initRecyclerViewOnItemTouchListener();
        // Needs the views from initViews, since it may switch to the disabled layout, and sets
        // mBluetoothAdapter, which the tap listener and the search button rely on.
        pairedBluetoothDevices();
        checkIfDeviceIsBLECompatible();
        registerBroadcastReceiver();
    }

    private void initData() {
        // Creates a new list instead of clearing the old one. The adapter only receives it through
        // updateDeviceList in updateRecyclerView or updateRecyclerViewWithItem. No row of the new
        // list has been tapped yet.
        btDeviceList = new UniqueList<>();
        selectedDevicePosition = -1;
    }

    private void initViews(android.view.View view) {
        deviceRecyclerView = view.findViewById(R.id.device_list);
        deviceAdapter = new DeviceAdapter(getResources(), btDeviceList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        deviceRecyclerView.addItemDecoration(new CustomItemDividerDecorator(getContext(), 1, getResources().getDimensionPixelSize(R.dimen.custom_adapter_item_divider_margin)));
        deviceRecyclerView.setLayoutManager(layoutManager);
        deviceRecyclerView.setItemAnimator(new DefaultItemAnimator());
        deviceRecyclerView.setAdapter(deviceAdapter);
        disabledContainer = view.findViewById(R.id.disabled_message_container);
        searchNewDevicesFab = view.findViewById(R.id.fab);
        searchNotifier = view.findViewById(R.id.search_notifier);
        dismissCustomNotifier = view.findViewById(R.id.dismiss_custom_notifier);
        loadingOverlayLayout = view.findViewById(R.id.loading_overlay_layout);
        view.findViewById(R.id.enable_bluetooth_action).setOnClickListener(clickedView -> {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        });
    }

    private void initRecyclerViewOnItemTouchListener() {
        deviceRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), deviceRecyclerView, new OnItemActionListener() {
            @Override
            public void onClick(android.view.View view, int position) {

                // A tap while Bluetooth is off shows the disabled message instead of connecting.
                if (!mBluetoothAdapter.isEnabled()) {
                    deviceRecyclerView.setVisibility(android.view.View.GONE);
                    searchNewDevicesFab.setVisibility(android.view.View.GONE);
                    disabledContainer.setVisibility(android.view.View.VISIBLE);
                    return;
                }

                // Ignores positions outside the list.
                if (position < 0 || position >= btDeviceList.size()) return;

                // Tapping a row that is already connecting or connected only shows a toast.
                if (ConnectionState.CONNECTED == btDeviceList.get(position).getState() || ConnectionState.CONNECTING == btDeviceList.get(position).getState()) {
                    Toast.makeText(getActivity(), "Device already selected", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Resets the previously selected row to NONE, using the same lower bound of 1 as
                // the connect call below, so index 0 is never reset.
                if ((selectedDevicePosition > 0 && selectedDevicePosition < btDeviceList.size())) {
                    btDeviceList.get(selectedDevicePosition).setState(ConnectionState.NONE);
                }

                deviceRecyclerView.setVisibility(android.view.View.VISIBLE);
                searchNewDevicesFab.setVisibility(android.view.View.VISIBLE);
                disabledContainer.setVisibility(android.view.View.GONE);
                // Stored before connecting so that state updates from the presenter land on this
                // row; a tap on index 0 is stored but starts no connection.
                selectedDevicePosition = position;

                // Index 0 never starts a connection; when paired devices exist it holds the paired
                // header built by findPairedDevices.
                if (position > 0 && position < btDeviceList.size())
                    presenter.connectSelectedDeviceFromList(getActivity(), btDeviceList.get(position));
            }

            @Override
            public void onLongClick(android.view.View view, int position) {
            }
        }));

        // Starts a fresh list holding only paired devices, then searches if permission and
        // Bluetooth allow; the adapter keeps the old list until the first update call hands it the
        // new one.
        searchNewDevicesFab.setOnClickListener(v -> {
            // clean up the previous list and reload the new list
            initData();
            pairedBluetoothDevices();
            checkPermissionForSearchDevices();
        });

        // Hides the search notice early and brings the search button back; discovery itself keeps
        // running.
        dismissCustomNotifier.setOnClickListener(v -> {
            searchNotifier.setVisibility(android.view.View.GONE);
            searchNewDevicesFab.setVisibility(android.view.View.VISIBLE);
        });
    }

    private void pairedBluetoothDevices() {
        // Read again on every call, so the field follows the current default adapter.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Without an adapter only a toast is shown. setDisabledLayoutVisibility returns its
        // argument, so with Bluetooth off it shows the disabled layout and returns before bonded
        // devices are read. With Bluetooth on it shows the list and passes the bonded set to the
        // presenter.
        if (mBluetoothAdapter == null)
            Toast.makeText(getActivity(), "Bluetooth Not Available", Toast.LENGTH_SHORT).show();

        else if (setDisabledLayoutVisibility(!mBluetoothAdapter.isEnabled())) return;

        else
            presenter.findPairedDevices(mBluetoothAdapter.getBondedDevices());
    }

    /**
     * The scanner is null while Bluetooth is off, and then no scan starts. Single and batched
     * results are added alike. An earlier scan is stopped first.
     */
    private void startSearchBluetoothBLEDevices() {
        BluetoothLeScanner mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        if (mBluetoothLeScanner == null) {
            return;
        }
        if (bleScanCallback != null) mBluetoothLeScanner.stopScan(bleScanCallback);

        mBluetoothLeScanner.startScan(bleScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                // Each result is checked against the current list by address before the presenter
                // adds a FOUND_DEVICE row, so a device reported more than once keeps a single row.
                if (presenter.isItemUnique(result.getDevice(), btDeviceList))
                    presenter.addNewDevice(result.getDevice());
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                super.onBatchScanResults(results);
                // Batched results go through the same address check, one result at a time.
                for (ScanResult result : results) {
                    if (presenter.isItemUnique(result.getDevice(), btDeviceList))
                        presenter.addNewDevice(result.getDevice());
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                // Scan failures are not shown to the user; the list just gets no BLE rows.
                super.onScanFailed(errorCode);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not read, so each branch runs whenever its request code comes back;
        // both reload paired devices and start a classic discovery and a BLE scan.
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                // The presenter may have been unbound while the system dialog covered the
                // fragment, so it is bound again before rows are requested.
                presenter.bind(this);
                pairedBluetoothDevices();
                searchForBluetoothDevices();
                startSearchBluetoothBLEDevices();
                disabledContainer.setVisibility(android.view.View.GONE);
                deviceAdapter.notifyDataSetChanged();
                break;

            // Reached from onRequestPermissionsResult, with a null intent, after location is
            // granted.
            case CORESE_LOCATION_REQUEST:
                pairedBluetoothDevices();
                searchForBluetoothDevices();
                startSearchBluetoothBLEDevices();
                disabledContainer.setVisibility(android.view.View.GONE);
                break;

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A granted location permission starts the search through the CORESE_LOCATION_REQUEST
        // branch of onActivityResult.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            onActivityResult(requestCode, android.app.Activity.RESULT_OK, null);
    }

    /**
     * Handles classic discovery results, the end of discovery, and adapter state changes while
     * registered, from onViewCreated until onDestroy.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);

                // Ignores results while no list exists.
                if (btDeviceList == null) return;

                // For each new address, an unpaired header row is added directly to the list and
                // then the device row is appended by the presenter through
                // updateRecyclerViewWithItem; the list then scrolls to its last row.
                if (presenter.isItemUnique(device, btDeviceList)) {
                    BTDevice unpairedHeader = presenter.addHeader(getString(R.string.unpaired_device_header));
                    btDeviceList.add(unpairedHeader);
                    presenter.addNewDevice(device);
                    deviceRecyclerView.scrollToPosition(btDeviceList.size() - 1);
                }
            }

            // When discovery is finished, hide the search notifier
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                searchNotifier.setVisibility(android.view.View.GONE);
                searchNewDevicesFab.setVisibility(android.view.View.VISIBLE);
            }

            else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // ERROR is the fallback when the extra is missing; it matches no case in
                // bluetoothHardwareState and so changes nothing.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                bluetoothHardwareState(state);
            }
        }
    };

    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered on the host activity, so onDestroy must unregister it from the same activity.
        getActivity().registerReceiver(mReceiver, filter);
    }

    private void searchForBluetoothDevices() {
        // Classic inquiry; its results arrive as ACTION_FOUND broadcasts and its end as
        // ACTION_DISCOVERY_FINISHED, both handled by mReceiver.
        mBluetoothAdapter.startDiscovery();
    }

    /**
     * Without coarse location the dialog asks for it, and the search starts later from
     * onRequestPermissionsResult. With it granted and Bluetooth on, both searches start and the
     * notifier replaces the button. With Bluetooth off nothing happens.
     */
    public void checkPermissionForSearchDevices() {
        // search for other bluetooth devices
        if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            showLocationPermissonWarning();
        } else if (mBluetoothAdapter.isEnabled()) {
            searchForBluetoothDevices();
            startSearchBluetoothBLEDevices();
            searchNotifier.setVisibility(android.view.View.VISIBLE);
            searchNewDevicesFab.setVisibility(android.view.View.GONE);
        }
    }

    private void checkIfDeviceIsBLECompatible() {
        // Only warns; the rest of setup continues either way.
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
            Toast.makeText(getActivity(), R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        displayBluetoothLayoutByState();
        // Redraws rows in case their states changed while the fragment was paused.
        if (deviceAdapter != null) deviceAdapter.notifyDataSetChanged();
    }

    private void displayBluetoothLayoutByState() {
        // Nothing to decide until pairedBluetoothDevices has set the adapter.
        if (mBluetoothAdapter == null) return;
        setDisabledLayoutVisibility(!mBluetoothAdapter.isEnabled());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the presenter's state subscription while the fragment is stopped; onStart binds
        // again.
        presenter.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the BLE scan only if one was started; unregistering sits inside try so a failure
        // is logged instead of thrown.
        BluetoothLeScanner bluetoothLeScanner = mBluetoothAdapter == null ? null : mBluetoothAdapter.getBluetoothLeScanner();
        if (bluetoothLeScanner != null && bleScanCallback != null) bluetoothLeScanner.stopScan(bleScanCallback);
        try {
            getActivity().unregisterReceiver(mReceiver);

        } catch (Exception e) {
            Log.e(TAG, "unregisterReceiver Exception" + e.getMessage());
        }
    }

    /**
     * Called from mReceiver on ACTION_STATE_CHANGED. Off and turning off show the disabled layout;
     * on and turning on show the list and load paired devices again through the presenter.
     */
    public void bluetoothHardwareState(int state) {
        switch (state) {
            case BluetoothAdapter.STATE_OFF:
            case BluetoothAdapter.STATE_TURNING_OFF:
                setDisabledLayoutVisibility(true);
                break;

            case BluetoothAdapter.STATE_ON:
            case BluetoothAdapter.STATE_TURNING_ON:
                setDisabledLayoutVisibility(false);
                // Skips loading while the presenter or the adapter field is not set.
                if(presenter == null || mBluetoothAdapter == null) return;
                pairedBluetoothDevices();
                break;
        }
    }

    /**
     * A true isEnabled shows the disabled message and hides the list and search button, and false
     * does the reverse. The argument is returned unchanged so that pairedBluetoothDevices can
     * branch on it.
     */
    private boolean setDisabledLayoutVisibility(boolean isEnabled) {
        if (isEnabled) {
            disabledContainer.setVisibility(android.view.View.VISIBLE);
            deviceRecyclerView.setVisibility(android.view.View.GONE);
            searchNewDevicesFab.setVisibility(android.view.View.GONE);
        } else {
            disabledContainer.setVisibility(android.view.View.GONE);
            deviceRecyclerView.setVisibility(android.view.View.VISIBLE);
            searchNewDevicesFab.setVisibility(android.view.View.VISIBLE);
        }
        return isEnabled;
    }

    /**
     * Explains the need for location before the system prompt; the permission is only requested
     * when the confirm button is tapped, so closing the dialog another way starts no search.
     */
    private void showLocationPermissonWarning() {
        AlertDialog customDialog = new AlertDialog.Builder(getActivity()).create();
        android.view.View view = getLayoutInflater().inflate(R.layout.corse_location_clarify_dialog, null);
        view.findViewById(R.id.confirmation_button).setOnClickListener(clickedView -> {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, CORESE_LOCATION_REQUEST);
            customDialog.dismiss();
        });
        customDialog.setView(view);
        customDialog.show();
    }

    @Override
    public void updateSelectedDeviceState(ConnectionState connectionState) {

        // Ignores updates when no row is selected or the stored index lies past the end, for
        // example index 5 in a 3-row list.
        if (selectedDevicePosition == -1 || selectedDevicePosition > btDeviceList.size() - 1) return;

        // LISTENING is shown like NONE, and the overlay is visible only while connecting; states
        // not listed leave the row unchanged but still redraw.
        switch (connectionState) {
            case NONE:
            case LISTENING:
                btDeviceList.get(selectedDevicePosition).setState(ConnectionState.NONE);
                loadingOverlayLayout.setVisibility(android.view.View.GONE);
                break;
            case CONNECTING:
                btDeviceList.get(selectedDevicePosition).setState(ConnectionState.CONNECTING);
                loadingOverlayLayout.setVisibility(android.view.View.VISIBLE);
                break;
            case CONNECTED:
                btDeviceList.get(selectedDevicePosition).setState(ConnectionState.CONNECTED);
                loadingOverlayLayout.setVisibility(android.view.View.GONE);
                break;
            case FAILED:
                btDeviceList.get(selectedDevicePosition).setState(ConnectionState.FAILED);
                loadingOverlayLayout.setVisibility(android.view.View.GONE);
                break;
        }
        deviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateRecyclerViewWithItem(BTDevice btDevice) {
        // Handing the list to the adapter again keeps the adapter on the current list, which
        // initData may have replaced.
        btDeviceList.add(btDevice);
        deviceAdapter.updateDeviceList(btDeviceList);
        deviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateRecyclerView(List<BTDevice> pairedDevices) {
        // Appends the paired rows to whatever the list already holds, then points the adapter at
        // the current list.
        btDeviceList.addAll(pairedDevices);
        deviceAdapter.updateDeviceList(btDeviceList);
        deviceAdapter.notifyDataSetChanged();
    }
}
