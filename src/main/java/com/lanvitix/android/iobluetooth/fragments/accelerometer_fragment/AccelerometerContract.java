/*
 * Declares an empty interface, marked deprecated, with no members.
 */
package com.lanvitix.android.iobluetooth.fragments.accelerometer_fragment;

@Deprecated
public interface AccelerometerContract {
}
