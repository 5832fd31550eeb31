/*
 * Exposes ManagerModule.termPresenter() as a Factory typed to TermContract.Presenter for the
 * TermFragment binding.
 */
package com.lanvitix.android.iobluetooth.di;

import com.lanvitix.android.iobluetooth.fragments.term_fragment.TermContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ManagerModule_TermPresenterFactory implements Factory<TermContract.Presenter> {
  private final ManagerModule module;

  public ManagerModule_TermPresenterFactory(ManagerModule module) {
    this.module = module;
  }

  @Override
  public TermContract.Presenter get() {
    // Each get() yields a new TermPresenter unless cached by the component. A null result throws
    // NullPointerException.
    return Preconditions.checkNotNull(module.termPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ManagerModule_TermPresenterFactory create(ManagerModule module) {
    return new ManagerModule_TermPresenterFactory(module);
  }

  /**
   * Static form of the same checked call, taking the module directly.
   */
  public static TermContract.Presenter proxyTermPresenter(ManagerModule instance) {
    return Preconditions.checkNotNull(instance.termPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
