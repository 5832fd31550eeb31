/*
 * Assigns MainActivity's bluetoothDataManager field from a provider, which needs that field to be
 * visible within the package. injectMembers asks the provider for one instance per call. The
 * static injectBluetoothDataManager lets a caller assign a given instance directly, and create
 * wraps a provider in a new injector.
 */
package com.lanvitix.android.iobluetooth;

import com.lanvitix.android.iobluetooth.managers.BluetoothDataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<BluetoothDataManager> bluetoothDataManagerProvider;

  public MainActivity_MembersInjector(Provider<BluetoothDataManager> bluetoothDataManagerProvider) {
    this.bluetoothDataManagerProvider = bluetoothDataManagerProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<BluetoothDataManager> bluetoothDataManagerProvider) {
    return new MainActivity_MembersInjector(bluetoothDataManagerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectBluetoothDataManager(instance, bluetoothDataManagerProvider.get());
  }

  public static void injectBluetoothDataManager(
      MainActivity instance, BluetoothDataManager bluetoothDataManager) {
    instance.bluetoothDataManager = bluetoothDataManager;
  }
}
