/*
 * Connection states; fromInteger maps 0 to 4 onto the constants in declaration order and any other
 * integer to NONE.
 */
package com.lanvitix.android.data.enums;

public enum ConnectionState {
	NONE,
	LISTENING,
	CONNECTING,
	CONNECTED,
	FAILED;

	public static ConnectionState fromInteger(int state){
		switch (state){
			case 0:
				return NONE;
			case 1:
				return LISTENING;
			case 2:
				return CONNECTING;
			case 3:
				return CONNECTED;
			case 4:
				return FAILED;
			default:
				return NONE;
		}
	}
}
