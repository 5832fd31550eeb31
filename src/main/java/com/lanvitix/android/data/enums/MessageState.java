/*
 * Outcome of a message, either succeeded or failed.
 */
package com.lanvitix.android.data.enums;

public enum MessageState {
	SUCCESS,
	FAILED
}
