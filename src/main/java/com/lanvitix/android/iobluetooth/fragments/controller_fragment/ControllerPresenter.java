/*
 * Connects the controller screen to Bluetooth sending and stored button values. sendData passes
 * non-null strings to BluetoothDataManager, while the get and set pair hand keys and values
 * straight to SharedPreferencesHelper. Both dependencies are injected inside bind, after the base
 * class receives the fragment, so these methods need bind to have run first.
 */
package com.lanvitix.android.iobluetooth.fragments.controller_fragment;

import com.lanvitix.android.iobluetooth.BTApplication;
import com.lanvitix.android.iobluetooth.base.BasePresenter;
import com.lanvitix.android.iobluetooth.managers.BluetoothDataManager;
import com.lanvitix.android.iobluetooth.utils.SharedPreferencesHelper;

import javax.inject.Inject;

public class ControllerPresenter extends BasePresenter<ControllerFragment> implements ControllerContract.Presenter {

    @Inject
    BluetoothDataManager bluetoothDataManager;
    @Inject
    SharedPreferencesHelper sharedPreferencesHelper;

    @Override
    public void bind(ControllerFragment fragment) {
        super.bind(fragment);
        BTApplication.getManagerComponent().inject(this);
    }

    @Override
    public void sendData(String data) {
        // Null input is dropped without sending anything.
        if (data == null) {
            return;
        }
        bluetoothDataManager.sendMessageData(data);
    }

    @Override
    public void setSharedPrefButtonValue(String key, String value) {
        sharedPreferencesHelper.setButtonValue(key, value);
    }

    @Override
    public String getSharedPrefButtonValue(String key) {
        return sharedPreferencesHelper.getButtonValue(key);
    }
}
