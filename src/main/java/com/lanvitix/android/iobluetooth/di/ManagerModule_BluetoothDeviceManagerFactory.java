/*
 * Exposes ManagerModule.bluetoothDeviceManager() as a Dagger Factory, which the component wraps in
 * DoubleCheck so the manager is built only once.
 */
package com.lanvitix.android.iobluetooth.di;

import com.lanvitix.android.iobluetooth.managers.BluetoothDataManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ManagerModule_BluetoothDeviceManagerFactory implements Factory<BluetoothDataManager> {
  private final ManagerModule module;

  public ManagerModule_BluetoothDeviceManagerFactory(ManagerModule module) {
    this.module = module;
  }

  @Override
  public BluetoothDataManager get() {
    // Unwrapped, each get() constructs a new manager. A null from the module raises
    // NullPointerException with this message.
    return Preconditions.checkNotNull(module.bluetoothDeviceManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ManagerModule_BluetoothDeviceManagerFactory create(ManagerModule module) {
    return new ManagerModule_BluetoothDeviceManagerFactory(module);
  }

  /**
   * Static form of the same checked call, taking the module directly.
   */
  public static BluetoothDataManager proxyBluetoothDeviceManager(ManagerModule instance) {
    return Preconditions.checkNotNull(instance.bluetoothDeviceManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
