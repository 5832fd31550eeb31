/*
 * Member injector for DevicesFragment: injectMembers takes a presenter from the provider and
 * stores it in the fragment's package-visible presenter field. Each injectMembers call asks the
 * provider again, so whether one presenter instance is shared depends on how that provider is
 * bound.
 */
package com.lanvitix.android.iobluetooth.fragments.devices_fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DevicesFragment_MembersInjector implements MembersInjector<DevicesFragment> {
    private final Provider<DevicesContract.Presenter> presenterProvider;

    public DevicesFragment_MembersInjector(Provider<DevicesContract.Presenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<DevicesFragment> create(
            Provider<DevicesContract.Presenter> presenterProvider) {
        return new DevicesFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(DevicesFragment instance) {
        injectPresenter(instance, presenterProvider.get());
    }

    public static void injectPresenter(DevicesFragment instance, DevicesContract.Presenter presenter) {
        instance.presenter = presenter;
    }

}
