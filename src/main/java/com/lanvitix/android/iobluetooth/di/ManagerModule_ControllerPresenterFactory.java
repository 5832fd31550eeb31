/*
 * Exposes ManagerModule.controllerPresenter() as a Factory of the contract type, so the
 * ControllerFragment sees only the interface.
 */
package com.lanvitix.android.iobluetooth.di;

import com.lanvitix.android.iobluetooth.fragments.controller_fragment.ControllerContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ManagerModule_ControllerPresenterFactory implements Factory<ControllerContract.Presenter> {
  private final ManagerModule module;

  public ManagerModule_ControllerPresenterFactory(ManagerModule module) {
    this.module = module;
  }

  @Override
  public ControllerContract.Presenter get() {
    // Each call to this factory makes a new ControllerPresenter. Sharing one instance depends on
    // the component's DoubleCheck wrapper, and a null result throws NullPointerException.
    return Preconditions.checkNotNull(module.controllerPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ManagerModule_ControllerPresenterFactory create(ManagerModule module) {
    return new ManagerModule_ControllerPresenterFactory(module);
  }

  /**
   * Static equivalent that runs the same null check against a given module.
   */
  public static ControllerContract.Presenter proxyControllerPresenter(ManagerModule instance) {
    return Preconditions.checkNotNull(instance.controllerPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
