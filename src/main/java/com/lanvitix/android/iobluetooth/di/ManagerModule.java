/*
 * Supplies what the component hands out: one Bluetooth data manager, three presenters typed as
 * their contract interfaces, a preferences helper and the application context. Each provider
 * method builds a fresh object on every direct call. Reuse comes only from the @Singleton scope in
 * the component.
 */
package com.lanvitix.android.iobluetooth.di;

import android.content.Context;

import com.lanvitix.android.iobluetooth.fragments.controller_fragment.ControllerContract;
import com.lanvitix.android.iobluetooth.fragments.controller_fragment.ControllerPresenter;
import com.lanvitix.android.iobluetooth.fragments.devices_fragment.DevicesContract;
import com.lanvitix.android.iobluetooth.fragments.devices_fragment.DevicesPresenter;
import com.lanvitix.android.iobluetooth.fragments.term_fragment.TermContract;
import com.lanvitix.android.iobluetooth.fragments.term_fragment.TermPresenter;
import com.lanvitix.android.iobluetooth.managers.BluetoothDataManager;
import com.lanvitix.android.iobluetooth.utils.SharedPreferencesHelper;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class ManagerModule {

    private Context applicationContext;

    /**
     *
     * @param applicationContext - global application context
     */
    public ManagerModule(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Provides
    public Context applicationContext() {
        // Returns getApplicationContext() of the stored context, so an Activity passed to the
        // constructor still yields the long-lived application context for anything built from it.
        return applicationContext.getApplicationContext();
    }

    @Provides @Singleton
    public BluetoothDataManager bluetoothDeviceManager() {
        return new BluetoothDataManager();
    }

    @Provides @Singleton
    public DevicesContract.Presenter discoveryPresenter() {
        return new DevicesPresenter();
    }

    @Provides @Singleton
    public TermContract.Presenter termPresenter() {
        return new TermPresenter();
    }

    @Provides @Singleton
    public ControllerContract.Presenter controllerPresenter() {
        return new ControllerPresenter();
    }

    @Provides @Singleton
    public SharedPreferencesHelper sharedPreferencesHelper() {
        return new SharedPreferencesHelper(applicationContext());
    }
}
