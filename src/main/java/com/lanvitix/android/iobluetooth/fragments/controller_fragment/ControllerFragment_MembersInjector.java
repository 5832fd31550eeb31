/*
 * Fills ControllerFragment's presenter field from a Provider. injectMembers asks the provider for
 * an instance and assigns it through the static injectPresenter, which can also be called
 * directly. The assignment reaches the field because it is package-private and this class is in
 * the same package.
 */
package com.lanvitix.android.iobluetooth.fragments.controller_fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ControllerFragment_MembersInjector implements MembersInjector<ControllerFragment> {
  private final Provider<ControllerContract.Presenter> presenterProvider;

  public ControllerFragment_MembersInjector(Provider<ControllerContract.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ControllerFragment> create(Provider<ControllerContract.Presenter> presenterProvider) {
    return new ControllerFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ControllerFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(ControllerFragment instance,
      ControllerContract.Presenter presenter) {
    instance.presenter = presenter;
  }
}
