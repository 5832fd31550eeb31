/*
 * Callbacks for a tap and a long press on a list position.
 */
package com.lanvitix.android.iobluetooth.fragments.devices_fragment.adapter;

import android.view.View;

public interface OnItemActionListener {
	void onClick(View view, int position);

	void onLongClick(View view, int position);
}
