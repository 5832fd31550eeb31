/*
 * Sets the terms between the controller screen and its presenter: the presenter is bound to a
 * ControllerFragment, sends strings and stores string values per button key.
 */
package com.lanvitix.android.iobluetooth.fragments.controller_fragment;

import com.lanvitix.android.iobluetooth.base.BaseContract;

public interface ControllerContract {

    interface View extends BaseContract.View {

    }

    interface Presenter extends BaseContract.Presenter<ControllerFragment> {
        void sendData(String data);

        void setSharedPrefButtonValue(String key, String value);

        String getSharedPrefButtonValue(String key);
    }
}
