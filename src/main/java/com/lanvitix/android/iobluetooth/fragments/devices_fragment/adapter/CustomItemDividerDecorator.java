/*
 * Row divider for a RecyclerView. getItemOffsets reserves a band of height pixels under each row
 * but the last, and onDraw paints that band grey. The band is inset from the left by marginLeft
 * plus the list's left padding.
 */
package com.lanvitix.android.iobluetooth.fragments.devices_fragment.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvitix.android.iobluetooth.R;

/**
 * Draws a divider of the given height between rows, starting the given margin in from the left.
 */
public class CustomItemDividerDecorator extends RecyclerView.ItemDecoration {

	private final Paint paint = new Paint();
	private final int height;
	private final int marginLeft;

	public CustomItemDividerDecorator(Context context, int height, int marginLeft) {
		this.height = height;
		this.marginLeft = marginLeft;
		paint.setColor(ContextCompat.getColor(context, R.color.medium_grey_dark));
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Only adapter positions before the last item get the band. With 3 items, positions 0 and
		// 1 get it and position 2 gets none, so nothing trails the list.
		if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
			outRect.set(0, 0, 0, height);
		}
	}

	@Override
	public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft() + marginLeft;
		int right = parent.getWidth() - parent.getPaddingRight();
		// Stops before the last attached child, which is the list's last item only when the end of
		// the list is on screen.
		for (int i = 0; i < parent.getChildCount() - 1; i++) {
			int top = parent.getChildAt(i).getBottom();
			canvas.drawRect(left, top, right, top + height, paint);
		}
	}
}
