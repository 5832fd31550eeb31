/*
 * Declares the singleton-scoped injection entry points backed by ManagerModule, one inject method
 * per receiving class, each filling that object's fields. Because the component is @Singleton, the
 * module's @Singleton bindings live as long as the component instance that built them.
 */
package com.lanvitix.android.iobluetooth.di;

import com.lanvitix.android.iobluetooth.MainActivity;
import com.lanvitix.android.iobluetooth.fragments.controller_fragment.ControllerFragment;
import com.lanvitix.android.iobluetooth.fragments.controller_fragment.ControllerPresenter;
import com.lanvitix.android.iobluetooth.fragments.devices_fragment.DevicesFragment;
import com.lanvitix.android.iobluetooth.fragments.devices_fragment.DevicesPresenter;
import com.lanvitix.android.iobluetooth.fragments.term_fragment.TermFragment;
import com.lanvitix.android.iobluetooth.fragments.term_fragment.TermPresenter;
import com.lanvitix.android.iobluetooth.utils.SharedPreferencesHelper;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {ManagerModule.class})
public interface ManagerComponent {

    void inject(MainActivity activity);

    void inject(DevicesFragment devicesFragment);

    void inject(TermFragment fragment);

    void inject(ControllerFragment fragment);

    void inject(DevicesPresenter devicesPresenter);

    void inject(TermPresenter termPresenter);

    void inject(ControllerPresenter controllerPresenter);

    // Accepted as an entry point, although the implementing component fills nothing on the helper.
    void inject(SharedPreferencesHelper sharedPreferencesHelper);
}
