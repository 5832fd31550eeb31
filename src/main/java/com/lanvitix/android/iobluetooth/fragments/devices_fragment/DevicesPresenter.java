/*
 * Turns Bluetooth devices into BTDevice rows for the bound fragment and passes connection commands
 * to the BluetoothDataManager. bind injects the manager and subscribes to its connection-state
 * stream, whose updates go to the fragment's updateSelectedDeviceState. unbind clears that
 * subscription, so bind must come first and each bind needs a matching unbind. The methods that
 * build rows return early when no view is bound.
 */
package com.lanvitix.android.iobluetooth.fragments.devices_fragment;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.lanvitix.android.data.enums.ConnectionState;
import com.lanvitix.android.data.enums.ItemType;
import com.lanvitix.android.data.model.BTDevice;
import com.lanvitix.android.data.model.DeviceInfo;
import com.lanvitix.android.data.utils.UniqueList;
import com.lanvitix.android.iobluetooth.BTApplication;
import com.lanvitix.android.iobluetooth.R;
import com.lanvitix.android.iobluetooth.base.BasePresenter;
import com.lanvitix.android.iobluetooth.managers.BluetoothDataManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class DevicesPresenter extends BasePresenter<DevicesFragment> implements DevicesContract.Presenter {

    /**
     * Holds the state subscription so that unbind can dispose it; clear leaves the container
     * usable for the next bind.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Inject
    BluetoothDataManager bluetoothDataManager;


    @Override
    public void bind(DevicesFragment v) {
        super.bind(v);
        // Injection runs on every bind, so the manager is set before the subscription below uses
        // it.
        BTApplication.getManagerComponent().inject(this);
        rxStateReceiver();
    }

    private void rxStateReceiver() {

        // Errors and completion are ignored; after either, no more state updates reach the view
        // until the next bind.
        DisposableObserver deviceInfoDisposable = new DisposableObserver<DeviceInfo>(){
            @Override
            public void onNext(DeviceInfo deviceInfo) {
                // Forwards only the state; the fragment applies it to its selected row.
                view.updateSelectedDeviceState(deviceInfo.getState());
            }

            @Override
            public void onError(Throwable e) {}

            @Override
            public void onComplete() {}
        };

        bluetoothDataManager.getConnectionStateAsObservable().subscribe(deviceInfoDisposable);
        disposables.add(deviceInfoDisposable);
    }

    @Override
    public ConnectionState getConnectionStatus() {
        return bluetoothDataManager.getDeviceConnectionState();
    }

    @Override
    public void findPairedDevices(Set<BluetoothDevice> pairedDevices) {

        // With no bound view nothing is built and the fragment's list stays as it was.
        if(!isBound()) return;

        List<BTDevice> btDeviceList = new ArrayList<>();

        // An empty set sends an empty list, so no paired header appears; otherwise the header
        // comes first, so two bonded devices give three rows.
        if (pairedDevices.size() > 0) {

            BTDevice header = addHeader(view.getString(R.string.paired_header));

            btDeviceList.add(header);

            for (BluetoothDevice device : pairedDevices) {
                BTDevice btDevice = new BTDevice();
                btDevice.setDevice(device);
                btDevice.setType(ItemType.PAIRED_DEVICE);
                btDeviceList.add(btDevice);
            }
        }

        view.updateRecyclerView(btDeviceList);
    }

    @Override
    public boolean isItemUnique(BluetoothDevice device, UniqueList<BTDevice> btDeviceList) {
        for (BTDevice btDevice : btDeviceList) {
            // Matches by address only, and rows whose MAC is null never count as duplicates; an
            // empty list makes every device unique.
            if(btDevice.getMacAddress() != null && device.getAddress() != null && btDevice.getMacAddress().equals(device.getAddress())){
                return false;
            }
        }
        return true;
    }

    @Override
    public void addNewDevice(BluetoothDevice bluetoothDevice) {
        // Rows are built only for a bound view; otherwise the device is dropped.
        if(!isBound()) return;
        BTDevice btDevice = new BTDevice();
        btDevice.setDevice(bluetoothDevice);
        btDevice.setType(ItemType.FOUND_DEVICE);
        view.updateRecyclerViewWithItem(btDevice);
    }

    @Override
    public void connectSelectedDeviceFromList(Context context, BTDevice pairedBTDevice) {
        // The manager owns the connection; its progress comes back through the state stream
        // subscribed in rxStateReceiver.
        bluetoothDataManager.connectToDevice(context, pairedBTDevice);
    }

    @Override
    public void disconnectDevice() {
        bluetoothDataManager.disconnectDevice();
    }

    @Override
    public BTDevice addHeader(String text) {
        // Header rows carry only a title and the header flag, with no device set.
        BTDevice header = new BTDevice();
        header.setHeaderName(text);
        header.setHeader(true);
        return header;
    }

    @Override
    public void unbind() {
        // Disposing before the base class unbinds stops state updates from reaching a view that is
        // being released.
        disposables.clear();
        super.unbind();
    }
}
