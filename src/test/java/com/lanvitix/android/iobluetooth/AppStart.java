package com.lanvitix.android.iobluetooth;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric, the Android host here, creates BTApplication from the manifest and
 * launches MainActivity (create, start, resume, menu prepared); this prints its first screen.
 * Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Application: " + activity.getApplication().getClass().getSimpleName());
		System.out.println("Toolbar title: " + activity.toolbar.getTitle());
		for (int i = 0; i < activity.tabLayout.getTabCount(); i++) {
			TabLayout.Tab tab = activity.tabLayout.getTabAt(i);
			TextView text = tab.getCustomView().findViewById(R.id.tab_text);
			System.out.println("Tab " + (i + 1) + ": " + text.getText() + (tab.isSelected() ? " (selected)" : ""));
		}
		boolean connection = activity.toolbar.getMenu().findItem(R.id.action_connection) != null;
		System.out.println("Connection item: " + (connection ? "shown" : "missing"));
	}
}
