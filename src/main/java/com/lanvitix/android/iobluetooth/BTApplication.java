/*
 * Builds the app-wide dependency component once in onCreate, passing ManagerModule the application
 * context. The component is kept in a static field that activities read through
 * getManagerComponent to inject themselves.
 */
package com.lanvitix.android.iobluetooth;

import android.app.Application;

import com.lanvitix.android.iobluetooth.di.DaggerManagerComponent;
import com.lanvitix.android.iobluetooth.di.ManagerComponent;
import com.lanvitix.android.iobluetooth.di.ManagerModule;

public class BTApplication extends Application {

    private static ManagerComponent managerComponent;

    public BTApplication() {
    }

    /**
     * Returns null until this application's onCreate has run.
     */
    public static ManagerComponent getManagerComponent() {
        return managerComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initDagger();
    }

    private void initDagger() {
        managerComponent = DaggerManagerComponent.builder()
                .managerModule(new ManagerModule(getApplicationContext()))
                .build();
    }
}
