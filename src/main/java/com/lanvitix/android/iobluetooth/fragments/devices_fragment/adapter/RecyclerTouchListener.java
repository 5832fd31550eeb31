/*
 * Gesture detection for RecyclerView rows. onInterceptTouchEvent feeds each event that lands over
 * a row to a GestureDetector, whose listener answers tap-ups and long presses. A tap reaches
 * onClick from the intercept method once the detector reports the up event as handled. A long
 * press reaches onLongClick from the detector's callback. The list itself keeps every event, since
 * nothing is intercepted.
 */
package com.lanvitix.android.iobluetooth.fragments.devices_fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a tap on a row into onClick and a long press into onLongClick of the listener, with the
 * row's adapter position. Touches outside any row are ignored.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

	private final GestureDetector gestureDetector;
	private final OnItemActionListener listener;

	public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final OnItemActionListener listener) {
		this.listener = listener;
		this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Returning true here is what makes the detector's onTouchEvent return true for
				// the up event of a tap.
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
				if (child != null) {
					listener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
				}
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
		View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
		// Events outside any row are not fed to the detector at all, because the null check comes
		// first.
		if (child != null && gestureDetector.onTouchEvent(e)) {
			listener.onClick(child, recyclerView.getChildAdapterPosition(child));
		}
		// Returning false leaves every event to the RecyclerView, so scrolling still works while
		// taps are watched.
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
