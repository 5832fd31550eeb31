/*
 * Shows a deprecated screen whose only work is inflating the accelerometer layout. Its
 * visibility-hint and view-created overrides just pass through to BaseFragment, so any behaviour
 * there comes from the base class.
 */
package com.lanvitix.android.iobluetooth.fragments.accelerometer_fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvitix.android.iobluetooth.R;
import com.lanvitix.android.iobluetooth.base.BaseFragment;

@Deprecated
public class AccelerometerFragment extends BaseFragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Passing false lets the fragment framework attach the returned view to the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.accelerometer_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
