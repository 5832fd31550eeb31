/*
 * Sets the bluetoothDataManager field of a TermPresenter from a Dagger Provider. injectMembers
 * asks the provider for a manager on each call and passes it to injectBluetoothDataManager, which
 * assigns the package-private field directly; that works only because this class is in the same
 * package as TermPresenter.
 */
package com.lanvitix.android.iobluetooth.fragments.term_fragment;

import com.lanvitix.android.iobluetooth.managers.BluetoothDataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TermPresenter_MembersInjector implements MembersInjector<TermPresenter> {
  private final Provider<BluetoothDataManager> bluetoothDataManagerProvider;

  public TermPresenter_MembersInjector(
      Provider<BluetoothDataManager> bluetoothDataManagerProvider) {
    this.bluetoothDataManagerProvider = bluetoothDataManagerProvider;
  }

  public static MembersInjector<TermPresenter> create(
      Provider<BluetoothDataManager> bluetoothDataManagerProvider) {
    return new TermPresenter_MembersInjector(bluetoothDataManagerProvider);
  }

  @Override
  public void injectMembers(TermPresenter instance) {
    injectBluetoothDataManager(instance, bluetoothDataManagerProvider.get());
  }

  public static void injectBluetoothDataManager(TermPresenter instance,
      BluetoothDataManager bluetoothDataManager) {
    instance.bluetoothDataManager = bluetoothDataManager;
  }
}
