/*
 * Declares an empty class, marked deprecated, with no members.
 */
package com.lanvitix.android.iobluetooth.fragments.accelerometer_fragment;

@Deprecated
public class AccelerometerPresenter {
}
