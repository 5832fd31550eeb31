/*
 * Marks a message as sent, received, or a status entry.
 */
package com.lanvitix.android.data.enums;

public enum MessageType {
	SENT,
	RECEIVED,
	STATUS
}
