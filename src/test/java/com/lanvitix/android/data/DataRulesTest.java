/*
 * Unit tests of data rules the app relies on. UniqueList drops repeated elements, BTDevice
 * equality ignores connection state but not item type, and ConnectionState.fromInteger falls back
 * to NONE outside its range.
 */
package com.lanvitix.android.data;

import com.lanvitix.android.data.enums.ConnectionState;
import com.lanvitix.android.data.enums.ItemType;
import com.lanvitix.android.data.model.BTDevice;
import com.lanvitix.android.data.utils.UniqueList;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DataRulesTest {

	@Test
	public void uniqueListKeepsFirstOccurrences() {
		UniqueList<String> list = new UniqueList<>();
		assertTrue(list.add("a"));
		assertFalse(list.add("a"));
		list.add(0, "a");
		list.addAll(Arrays.asList("b", "a", "c", "b"));
		list.addAll(1, Arrays.asList("d", "c", "d"));
		// Traced: after [a], the repeated a at index 0 is dropped. addAll then appends only b and
		// c, giving [a, b, c]. The insert at 1 keeps only the first d, giving [a, d, b, c].
		assertEquals(Arrays.asList("a", "d", "b", "c"), list);

		// What was removed or cleared can be added again.
		list.remove("d");
		// This removes by index, so [a, b, c] becomes [b, c], and d and a then append after it.
		list.remove(0);
		assertTrue(list.add("d"));
		assertTrue(list.add("a"));
		assertEquals(Arrays.asList("b", "c", "d", "a"), list);
		list.clear();
		assertTrue(list.add("b"));
		assertEquals(Arrays.asList("b"), list);
	}

	@Test
	public void btDevicesThatDifferOnlyInStateAreEqual() {
		BTDevice connected = header(ConnectionState.CONNECTED);
		BTDevice failed = header(ConnectionState.FAILED);
		assertEquals(connected, failed);
		assertEquals(connected.hashCode(), failed.hashCode());
		// Changing the item type alone is enough to break equality.
		failed.setType(ItemType.FOUND_DEVICE);
		assertFalse(connected.equals(failed));
	}

	private static BTDevice header(ConnectionState state) {
		BTDevice device = new BTDevice();
		device.setHeader(true);
		device.setHeaderName("Found device");
		device.setState(state);
		return device;
	}

	@Test
	public void connectionStateOutOfRangeIsNone() {
		assertEquals(ConnectionState.FAILED, ConnectionState.fromInteger(4));
		// 4 is the highest value tested that maps to a real state; both 5 and -1 fall back.
		assertEquals(ConnectionState.NONE, ConnectionState.fromInteger(5));
		assertEquals(ConnectionState.NONE, ConnectionState.fromInteger(-1));
	}
}
