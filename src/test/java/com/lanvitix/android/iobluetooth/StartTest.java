/*
 * Activity tests, built on the AppTestBase helpers, covering launch and tab switching. After the
 * adapter is enabled with no devices, the test checks the application class, the toolbar title, a
 * three-tab strip that matches the pager's page count, the shown device list and the grey
 * connection icon. It then checks the selected-tab colours as the tabs switch, and that the soft
 * keyboard opened on the terminal tab is hidden again once the third tab is selected.
 */
package com.lanvitix.android.iobluetooth;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

	/**
	 * Reads the text colour of the tab's own custom view, since the selected and unselected
	 * colours are applied there.
	 */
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
		// No device is connected, so the toolbar shows the default grey icon.
		assertEquals(R.drawable.ic_bluetooth_default_grey, connectionIcon());

		selectTab(1);
		assertEquals(1, activity.viewPager.getCurrentItem());
		EditText input = view(R.id.chat_edit_text);
		assertTrue(input.isShown());
		input.requestFocus();
		// Robolectric's activity reports only the focus that a test sets.
		shadowOf(activity).setCurrentFocus(input);
		// The keyboard is opened on the terminal input here so that the later check proves
		// selecting another tab hides it.
		InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		keyboard.showSoftInput(input, 0);
		int selected = ContextCompat.getColor(activity, R.color.selected_tab_color);
		int unselected = ContextCompat.getColor(activity, R.color.unselected_tab_color);
		assertEquals(selected, tabTextColor(1));
		assertEquals(unselected, tabTextColor(0));

		selectTab(2);
		// Leaving the terminal tab must close the keyboard that was opened on it.
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
		assertTrue(view(R.id.red_button).isShown());
		assertEquals(selected, tabTextColor(2));
		assertEquals(unselected, tabTextColor(1));
	}
}
