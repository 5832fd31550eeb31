/*
 * Exposes ManagerModule.sharedPreferencesHelper() as a Dagger Factory, so the component can build
 * the helper lazily from the module's application context.
 */
package com.lanvitix.android.iobluetooth.di;

import com.lanvitix.android.iobluetooth.utils.SharedPreferencesHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ManagerModule_SharedPreferencesHelperFactory implements Factory<SharedPreferencesHelper> {
  private final ManagerModule module;

  public ManagerModule_SharedPreferencesHelperFactory(ManagerModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferencesHelper get() {
    // Every call here creates a new helper over the application context. A null return throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(module.sharedPreferencesHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ManagerModule_SharedPreferencesHelperFactory create(ManagerModule module) {
    return new ManagerModule_SharedPreferencesHelperFactory(module);
  }

  /**
   * Static variant performing the same checked call on the given module.
   */
  public static SharedPreferencesHelper proxySharedPreferencesHelper(ManagerModule instance) {
    return Preconditions.checkNotNull(instance.sharedPreferencesHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
