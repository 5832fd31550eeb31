/*
 * Sets the presenter field of a TermFragment from a Dagger Provider. injectMembers asks the
 * provider for a presenter on each call and hands it to injectPresenter, which writes the
 * package-private field directly; that works because this class is in the same package.
 */
package com.lanvitix.android.iobluetooth.fragments.term_fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TermFragment_MembersInjector implements MembersInjector<TermFragment> {
  private final Provider<TermContract.Presenter> presenterProvider;

  public TermFragment_MembersInjector(Provider<TermContract.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<TermFragment> create(
      Provider<TermContract.Presenter> presenterProvider) {
    return new TermFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(TermFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(TermFragment instance, TermContract.Presenter presenter) {
    instance.presenter = presenter;
  }
}
