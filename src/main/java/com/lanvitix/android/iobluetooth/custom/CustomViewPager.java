/*
 * ViewPager whose two constructors pass their arguments straight to ViewPager's, so it pages just
 * as its parent does.
 */
package com.lanvitix.android.iobluetooth.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager behind the tabs of MainActivity.
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
