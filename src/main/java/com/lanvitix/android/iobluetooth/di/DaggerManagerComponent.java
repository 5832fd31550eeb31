/*
 * Fills the fields of the activity, fragments and presenters from one ManagerModule. The Builder
 * must be given a module before build(). The constructor then wraps each of the module's five
 * singleton factories in DoubleCheck, so each object is created once per component and shared
 * after that. Each public inject call forwards to a private helper. The helper pulls values from
 * those providers and hands them to a per-class members injector. The Bluetooth data manager
 * provider feeds MainActivity and all three presenters, so they all hold the same instance.
 */
package com.lanvitix.android.iobluetooth.di;

import com.lanvitix.android.iobluetooth.MainActivity;
import com.lanvitix.android.iobluetooth.MainActivity_MembersInjector;
import com.lanvitix.android.iobluetooth.fragments.controller_fragment.ControllerContract;
import com.lanvitix.android.iobluetooth.fragments.controller_fragment.ControllerFragment;
import com.lanvitix.android.iobluetooth.fragments.controller_fragment.ControllerFragment_MembersInjector;
import com.lanvitix.android.iobluetooth.fragments.controller_fragment.ControllerPresenter;
import com.lanvitix.android.iobluetooth.fragments.controller_fragment.ControllerPresenter_MembersInjector;
import com.lanvitix.android.iobluetooth.fragments.devices_fragment.DevicesContract;
import com.lanvitix.android.iobluetooth.fragments.devices_fragment.DevicesFragment;
import com.lanvitix.android.iobluetooth.fragments.devices_fragment.DevicesFragment_MembersInjector;
import com.lanvitix.android.iobluetooth.fragments.devices_fragment.DevicesPresenter;
import com.lanvitix.android.iobluetooth.fragments.devices_fragment.DevicesPresenter_MembersInjector;
import com.lanvitix.android.iobluetooth.fragments.term_fragment.TermContract;
import com.lanvitix.android.iobluetooth.fragments.term_fragment.TermFragment;
import com.lanvitix.android.iobluetooth.fragments.term_fragment.TermFragment_MembersInjector;
import com.lanvitix.android.iobluetooth.fragments.term_fragment.TermPresenter;
import com.lanvitix.android.iobluetooth.fragments.term_fragment.TermPresenter_MembersInjector;
import com.lanvitix.android.iobluetooth.managers.BluetoothDataManager;
import com.lanvitix.android.iobluetooth.utils.SharedPreferencesHelper;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerManagerComponent implements ManagerComponent {
  /**
   * Holds one cached provider per singleton binding. Each is assigned only in initialize and read
   * by the inject helpers.
   */
  private Provider<BluetoothDataManager> bluetoothDeviceManagerProvider;

  private Provider<DevicesContract.Presenter> discoveryPresenterProvider;

  private Provider<TermContract.Presenter> termPresenterProvider;

  private Provider<ControllerContract.Presenter> controllerPresenterProvider;

  private Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider;

  /**
   * Private, so an instance can only come from Builder.build, which has already checked that the
   * module is set.
   */
  private DaggerManagerComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // DoubleCheck memoizes the factory. The first get() calls module.bluetoothDeviceManager(), and
    // every later get() returns that same object, which is how @Singleton holds inside this
    // component.
    this.bluetoothDeviceManagerProvider = DoubleCheck.provider(ManagerModule_BluetoothDeviceManagerFactory.create(builder.managerModule));
    this.discoveryPresenterProvider = DoubleCheck.provider(ManagerModule_DiscoveryPresenterFactory.create(builder.managerModule));
    this.termPresenterProvider = DoubleCheck.provider(ManagerModule_TermPresenterFactory.create(builder.managerModule));
    this.controllerPresenterProvider = DoubleCheck.provider(ManagerModule_ControllerPresenterFactory.create(builder.managerModule));
    // This factory reaches the module's sharedPreferencesHelper(), which reads the application
    // context itself, so the context is resolved only when the helper is first requested.
    this.sharedPreferencesHelperProvider = DoubleCheck.provider(ManagerModule_SharedPreferencesHelperFactory.create(builder.managerModule));
  }

  @Override
  public void inject(MainActivity activity) {
    injectMainActivity(activity);
  }

  @Override
  public void inject(DevicesFragment fragment) {
    injectDevicesFragment(fragment);
  }

  @Override
  public void inject(TermFragment fragment) {
    injectTermFragment(fragment);
  }

  @Override
  public void inject(ControllerFragment fragment) {
    injectControllerFragment(fragment);
  }

  @Override
  public void inject(DevicesPresenter presenter) {
    injectDevicesPresenter(presenter);
  }

  @Override
  public void inject(TermPresenter presenter) {
    injectTermPresenter(presenter);
  }

  @Override
  public void inject(ControllerPresenter presenter) {
    injectControllerPresenter(presenter);
  }

  /**
   * No members injector is called for the helper, so passing one in leaves it unchanged.
   */
  @Override
  public void inject(SharedPreferencesHelper helper) {
    // Do nothing.
  }

  /**
   * The first get() on this provider, from whichever inject call runs first, creates the manager;
   * later injections reuse it.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    MainActivity_MembersInjector.injectBluetoothDataManager(instance, bluetoothDeviceManagerProvider.get());
    return instance;
  }

  private DevicesFragment injectDevicesFragment(DevicesFragment instance) {
    // The fragment receives the singleton DevicesContract.Presenter, so a second DevicesFragment
    // injected later gets the very same presenter object.
    DevicesFragment_MembersInjector.injectPresenter(instance, discoveryPresenterProvider.get());
    return instance;
  }

  private TermFragment injectTermFragment(TermFragment instance) {
    TermFragment_MembersInjector.injectPresenter(instance, termPresenterProvider.get());
    return instance;
  }

  private ControllerFragment injectControllerFragment(ControllerFragment instance) {
    ControllerFragment_MembersInjector.injectPresenter(instance, controllerPresenterProvider.get());
    return instance;
  }

  /**
   * The presenter gets the manager instance MainActivity received, because both read the one
   * DoubleCheck provider.
   */
  private DevicesPresenter injectDevicesPresenter(DevicesPresenter instance) {
    DevicesPresenter_MembersInjector.injectBluetoothDataManager(instance, bluetoothDeviceManagerProvider.get());
    return instance;
  }

  private TermPresenter injectTermPresenter(TermPresenter instance) {
    TermPresenter_MembersInjector.injectBluetoothDataManager(instance, bluetoothDeviceManagerProvider.get());
    return instance;
  }

  /**
   * Sets two fields. The helper provider builds its object on first use, taking the application
   * context from the module.
   */
  private ControllerPresenter injectControllerPresenter(ControllerPresenter instance) {
    ControllerPresenter_MembersInjector.injectBluetoothDataManager(instance, bluetoothDeviceManagerProvider.get());
    ControllerPresenter_MembersInjector.injectSharedPreferencesHelper(instance, sharedPreferencesHelperProvider.get());
    return instance;
  }

  /**
   * Collects the single required module. build() throws IllegalStateException if
   * managerModule(...) was never called.
   */
  public static final class Builder {
    private ManagerModule managerModule;

    private Builder() {
    }

    public ManagerComponent build() {
      if (managerModule == null) {
        throw new IllegalStateException(ManagerModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerManagerComponent(this);
    }

    public Builder managerModule(ManagerModule managerModule) {
      // checkNotNull throws NullPointerException on a null module, so build's null check only
      // catches the case where this setter was skipped.
      this.managerModule = Preconditions.checkNotNull(managerModule);
      return this;
    }
  }
}
