/*
 * Supplies the main screen's pager with one fragment per tab position. A new fragment is built
 * each time the framework asks for a page, and the page count is fixed at construction from the
 * caller's tab count.
 */
package com.lanvitix.android.iobluetooth;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lanvitix.android.iobluetooth.fragments.accelerometer_fragment.AccelerometerFragment;
import com.lanvitix.android.iobluetooth.fragments.controller_fragment.ControllerFragment;
import com.lanvitix.android.iobluetooth.fragments.devices_fragment.DevicesFragment;
import com.lanvitix.android.iobluetooth.fragments.term_fragment.TermFragment;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

	private int mNumOfTabs;

	TabPagerAdapter(FragmentManager fm, int numOfTabs) {
		super(fm);
		this.mNumOfTabs = numOfTabs;
	}

	@Override
	public Fragment getItem(int position) {
		// Positions 0 to 3 give the devices, terminal, controller and accelerometer fragments; any
		// other position gets an empty Fragment.
		switch (position) {
			case 0:
				return new DevicesFragment();
			case 1:
				return new TermFragment();
			case 2:
				return new ControllerFragment();
			case 3:
				return new AccelerometerFragment();
			default:
				return new Fragment();
		}
	}

	@Override
	public int getCount() {
		return mNumOfTabs;
	}
}
