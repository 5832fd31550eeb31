/*
 * Defines the terminal screen's two sides: a presenter bound to a TermFragment that takes outgoing
 * text, and a view that receives incoming messages and connection status.
 */
package com.lanvitix.android.iobluetooth.fragments.term_fragment;

import com.lanvitix.android.data.model.DeviceInfo;
import com.lanvitix.android.data.model.TermMessage;
import com.lanvitix.android.iobluetooth.base.BaseContract;

public interface TermContract extends BaseContract {
	interface Presenter extends BaseContract.Presenter<TermFragment> {
		void sendData(String data);
	}

	interface View {
		void receivedReadMessage(TermMessage message);

		void updateTermStatusMessage(DeviceInfo deviceInfo);
	}
}
