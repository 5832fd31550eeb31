/*
 * Adapts ManagerModule.applicationContext() to a Dagger Factory, so the context can be fetched
 * through a Provider.
 */
package com.lanvitix.android.iobluetooth.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ManagerModule_ApplicationContextFactory implements Factory<Context> {
  private final ManagerModule module;

  public ManagerModule_ApplicationContextFactory(ManagerModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    // Calls the module on each get(). A null result throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.applicationContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ManagerModule_ApplicationContextFactory create(ManagerModule module) {
    return new ManagerModule_ApplicationContextFactory(module);
  }

  /**
   * Static form of the same checked call, for code holding only a module.
   */
  public static Context proxyApplicationContext(ManagerModule instance) {
    return Preconditions.checkNotNull(instance.applicationContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
