package com.lanvitix.android.iobluetooth.base;

import android.support.v4.app.Fragment;

/**
 * Base fragment. Describes a base functionality of any {@link android.support.v4.app.Fragment}.
 */
public class BaseFragment extends Fragment {
}
