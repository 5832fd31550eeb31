/*
 * Declares both sides of the device-list screen. The presenter builds BTDevice rows from paired or
 * found Bluetooth devices, filters duplicates by address, and forwards connect and disconnect
 * requests. The view receives whole row lists, single rows, and connection-state changes for the
 * selected row. The presenter is bound to a DevicesFragment through BaseContract.
 */
package com.lanvitix.android.iobluetooth.fragments.devices_fragment;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.lanvitix.android.data.enums.ConnectionState;
import com.lanvitix.android.data.model.BTDevice;
import com.lanvitix.android.data.utils.UniqueList;
import com.lanvitix.android.iobluetooth.base.BaseContract;

import java.util.List;
import java.util.Set;

public interface DevicesContract {

    interface Presenter extends BaseContract.Presenter<DevicesFragment> {

        ConnectionState getConnectionStatus();

        void findPairedDevices(Set<BluetoothDevice> pairedDevices);

        BTDevice addHeader(String text);

        boolean isItemUnique(BluetoothDevice device, UniqueList<BTDevice> btDeviceList);

        void addNewDevice(BluetoothDevice bluetoothDevice);

        void connectSelectedDeviceFromList(Context context, BTDevice pairedBTDevice);

        void disconnectDevice();
    }

    interface View extends BaseContract.View {

        void updateSelectedDeviceState(ConnectionState connectionState);

        void updateRecyclerView(List<BTDevice> pairedDevices);

        void updateRecyclerViewWithItem(BTDevice btDevice);
    }
}
