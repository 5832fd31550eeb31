/*
 * Fills ControllerPresenter's two dependency fields, the Bluetooth data manager and the
 * shared-preferences helper, from Providers. The create factory and the constructor only store the
 * providers; nothing is fetched until injectMembers runs. The static inject methods assign the
 * package-private fields directly and can also be called on their own.
 */
package com.lanvitix.android.iobluetooth.fragments.controller_fragment;

import com.lanvitix.android.iobluetooth.managers.BluetoothDataManager;
import com.lanvitix.android.iobluetooth.utils.SharedPreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ControllerPresenter_MembersInjector implements MembersInjector<ControllerPresenter> {
  private final Provider<BluetoothDataManager> bluetoothDataManagerProvider;

  private final Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider;

  public ControllerPresenter_MembersInjector(
      Provider<BluetoothDataManager> bluetoothDataManagerProvider,
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
    this.bluetoothDataManagerProvider = bluetoothDataManagerProvider;
    this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
  }

  public static MembersInjector<ControllerPresenter> create(
      Provider<BluetoothDataManager> bluetoothDataManagerProvider,
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
    return new ControllerPresenter_MembersInjector(bluetoothDataManagerProvider, sharedPreferencesHelperProvider);
  }

  /**
   * Fetches one instance from each provider on every call and assigns the manager first, then the
   * helper; ControllerPresenter.bind triggers this each time it runs.
   */
  @Override
  public void injectMembers(ControllerPresenter instance) {
    injectBluetoothDataManager(instance, bluetoothDataManagerProvider.get());
    injectSharedPreferencesHelper(instance, sharedPreferencesHelperProvider.get());
  }

  /**
   * Works only because the target field is package-private and this class shares its package.
   */
  public static void injectBluetoothDataManager(ControllerPresenter instance,
      BluetoothDataManager bluetoothDataManager) {
    instance.bluetoothDataManager = bluetoothDataManager;
  }

  public static void injectSharedPreferencesHelper(ControllerPresenter instance,
      SharedPreferencesHelper sharedPreferencesHelper) {
    instance.sharedPreferencesHelper = sharedPreferencesHelper;
  }
}
