/*
 * Two kinds of device entry, paired and found, as stored in a BTDevice's type.
 */
package com.lanvitix.android.data.enums;

public enum ItemType {
	PAIRED_DEVICE,
	FOUND_DEVICE
}
