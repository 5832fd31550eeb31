/*
 * Member injector for DevicesPresenter: injectMembers takes a BluetoothDataManager from the
 * provider and writes it into the presenter's package-visible field. Each injectMembers call reads
 * the provider again. Because DevicesPresenter.bind runs injection through the manager component,
 * the field is assigned anew on every bind, and whether the same manager comes back depends on the
 * provider's binding.
 */
package com.lanvitix.android.iobluetooth.fragments.devices_fragment;

import com.lanvitix.android.iobluetooth.managers.BluetoothDataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DevicesPresenter_MembersInjector implements MembersInjector<DevicesPresenter> {
    private final Provider<BluetoothDataManager> bluetoothDataManagerProvider;

    public DevicesPresenter_MembersInjector(
            Provider<BluetoothDataManager> bluetoothDataManagerProvider) {
        this.bluetoothDataManagerProvider = bluetoothDataManagerProvider;
    }

    public static MembersInjector<DevicesPresenter> create(
            Provider<BluetoothDataManager> bluetoothDataManagerProvider) {
        return new DevicesPresenter_MembersInjector(bluetoothDataManagerProvider);
    }

    @Override
    public void injectMembers(DevicesPresenter instance) {
        injectBluetoothDataManager(instance, bluetoothDataManagerProvider.get());
    }

    public static void injectBluetoothDataManager(
            DevicesPresenter instance, BluetoothDataManager bluetoothDataManager) {
        instance.bluetoothDataManager = bluetoothDataManager;
    }

}
