/*
 * Exposes ManagerModule.discoveryPresenter() as a Factory typed to DevicesContract.Presenter for
 * the DevicesFragment binding.
 */
package com.lanvitix.android.iobluetooth.di;

import com.lanvitix.android.iobluetooth.fragments.devices_fragment.DevicesContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ManagerModule_DiscoveryPresenterFactory implements Factory<DevicesContract.Presenter> {
  private final ManagerModule module;

  public ManagerModule_DiscoveryPresenterFactory(ManagerModule module) {
    this.module = module;
  }

  @Override
  public DevicesContract.Presenter get() {
    // Builds a new DevicesPresenter per call; the component caches the first. A null result throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(module.discoveryPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ManagerModule_DiscoveryPresenterFactory create(ManagerModule module) {
    return new ManagerModule_DiscoveryPresenterFactory(module);
  }

  /**
   * Static equivalent of get(), checked the same way, for a module passed in.
   */
  public static DevicesContract.Presenter proxyDiscoveryPresenter(ManagerModule instance) {
    return Preconditions.checkNotNull(instance.discoveryPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
