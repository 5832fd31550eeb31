package com.lanvitix.android.iobluetooth;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

	private int tabTextColor(int position) {
		return ((TextView) activity.tabLayout.getTabAt(position).getCustomView().findViewById(R.id.tab_text)).getCurrentTextColor();
	}

	@Test
	public void opensWithThreeTabsAndSwitchesPages() {
		enable();
		launch();
		assertTrue(activity.getApplication() instanceof BTApplication);
		assertEquals("Bluetooth Terminal", activity.toolbar.getTitle());
		assertEquals(3, activity.tabLayout.getTabCount());
		assertEquals(3, activity.viewPager.getAdapter().getCount());
		assertEquals("Controller", ((TextView) activity.tabLayout.getTabAt(2).getCustomView().findViewById(R.id.tab_text)).getText());
		assertTrue(view(R.id.device_list).isShown());
		assertEquals(R.drawable.ic_bluetooth_default_grey, connectionIcon());

		selectTab(1);
		assertEquals(1, activity.viewPager.getCurrentItem());
		assertTrue(view(R.id.chat_edit_text).isShown());
		int selected = ContextCompat.getColor(activity, R.color.selected_tab_color);
		int unselected = ContextCompat.getColor(activity, R.color.unselected_tab_color);
		assertEquals(selected, tabTextColor(1));
		assertEquals(unselected, tabTextColor(0));

		selectTab(2);
		assertTrue(view(R.id.red_button).isShown());
		assertEquals(selected, tabTextColor(2));
		assertEquals(unselected, tabTextColor(1));
	}
}
