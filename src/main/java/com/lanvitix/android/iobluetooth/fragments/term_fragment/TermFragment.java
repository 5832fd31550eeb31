/*
 * Terminal-style chat screen for talking to a connected Bluetooth device. The presenter is
 * injected in onCreateView, bound in onStart and unbound in onStop; while bound it pushes incoming
 * messages through receivedReadMessage and connection changes through updateTermStatusMessage, and
 * both land in the ChatRecyclerAdapter. The send button hands the typed text to
 * presenter.sendData. The adapter starts with three seeded messages, and the delete menu action
 * empties it.
 */
package com.lanvitix.android.iobluetooth.fragments.term_fragment;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanvitix.android.data.enums.ConnectionState;
import com.lanvitix.android.data.enums.MessageState;
import com.lanvitix.android.data.enums.MessageType;
import com.lanvitix.android.data.model.DeviceInfo;
import com.lanvitix.android.data.model.TermMessage;
import com.lanvitix.android.iobluetooth.BTApplication;
import com.lanvitix.android.iobluetooth.MainActivity;
import com.lanvitix.android.iobluetooth.R;
import com.lanvitix.android.iobluetooth.base.BaseFragment;
import com.lanvitix.android.iobluetooth.fragments.term_fragment.adapter.ChatRecyclerAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class TermFragment extends BaseFragment implements TermContract.View {

	@Inject
	TermContract.Presenter presenter;

	private RecyclerView chatRecyclerView;
	private EditText chatEditText;
	private ChatRecyclerAdapter chatAdapter;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The activity check matters because the visibility hint can arrive while the fragment is
		// detached; when the page becomes visible and the host toolbar is GONE, the top section is
		// shown again.
		if (null != getActivity() && ((MainActivity) getActivity()).toolbar != null) {
			if (((MainActivity) getActivity()).toolbar.getVisibility() == View.GONE)
				((MainActivity) getActivity()).showTopSection();
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {

	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initViews must run first because initData sets up the chatRecyclerView it finds.
		initViews(view);
		initData();
	}

	private void initData() {
		// Later messages are appended to this adapter's list, after the three seeded ones.
		chatAdapter = new ChatRecyclerAdapter(getResources(), dummyData());
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
		chatRecyclerView.setLayoutManager(mLayoutManager);
		chatRecyclerView.setItemAnimator(new DefaultItemAnimator());
		chatRecyclerView.setAdapter(chatAdapter);
	}

	private void initViews(View view) {
		chatRecyclerView = view.findViewById(R.id.chat_messages_recycler);
		chatEditText = view.findViewById(R.id.chat_edit_text);
		view.findViewById(R.id.chat_send_action).setOnClickListener(actionSendListener);
	}

	private View.OnClickListener actionSendListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Empty input is ignored; whitespace-only text is still sent.
			if (chatEditText.getText().toString().isEmpty())
				return;
			presenter.sendData(chatEditText.getText().toString());
			chatEditText.setText("");
		}
	};

	/**
	 * After appending, the whole list is redrawn and scrolled to the last index, e.g. position 3
	 * once there are four messages.
	 */
	public void addItemToList(TermMessage message) {
		chatAdapter.updateData(message);
		chatAdapter.notifyDataSetChanged();
		chatRecyclerView.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
	}

	/**
	 * Builds three messages, received, sent and received, each timestamped with the moment it was
	 * built.
	 */
	private List<TermMessage> dummyData() {
		List<TermMessage> messageList = new ArrayList<>();

		TermMessage message1 = new TermMessage();
		message1.setMessage("Hello");
		message1.setTimestamp(new Date());
		message1.setMessageType(MessageType.RECEIVED);
		messageList.add(message1);

		TermMessage message2 = new TermMessage();
		message2.setMessage("Hello");
		message2.setTimestamp(new Date());
		message2.setMessageType(MessageType.SENT);
		messageList.add(message2);

		TermMessage message3 = new TermMessage();
		message3.setMessage("Term is ready :)");
		message3.setTimestamp(new Date());
		message3.setMessageType(MessageType.RECEIVED);
		messageList.add(message3);

		return messageList;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_term, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The delete action empties the adapter; the call still falls through to super for its
		// return value.
		if(item.getItemId() == R.id.action_delete){
			chatAdapter.clearAllData();
			chatAdapter.notifyDataSetChanged();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pairs with bind in onStart so the presenter's subscriptions live only while the fragment
		// is started.
		presenter.unbind();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Injection happens here, before onStart, so the presenter is set by the time it is bound.
		BTApplication.getManagerComponent().inject(this);
		// Without this, onCreateOptionsMenu is not called and the delete action never appears.
		setHasOptionsMenu(true);
		return inflater.inflate(R.layout.chat_fragment_layout, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		presenter.bind(this);
	}

	@Override
	public void receivedReadMessage(TermMessage message) {
		addItemToList(message);
	}

	@Override
	public void updateTermStatusMessage(DeviceInfo deviceInfo) {

		// A null update is ignored.
		if(null == deviceInfo){
			return;
		}

		TermMessage message = new TermMessage();
		message.setMessageType(MessageType.STATUS);
		MessageState messageState = null;
		String messageContext = "";

		// Only CONNECTED with a non-empty name, and FAILED, produce a status line; e.g. CONNECTED
		// with name Sensor gives "Connected: Sensor" with SUCCESS, while any other state leaves
		// messageContext empty and returns below.
		if(ConnectionState.CONNECTED.equals(deviceInfo.getState())){
			// A connected device with no name adds no status line.
			if(null == deviceInfo.getName() || deviceInfo.getName().isEmpty()){
				return;
			}
			messageContext = "Connected: " + deviceInfo.getName();
			messageState = MessageState.SUCCESS;
		}else{
			if(ConnectionState.FAILED.equals(deviceInfo.getState())){
				messageContext = "Device connection failed";
				messageState = MessageState.FAILED;
			}
		}

		if(messageContext.isEmpty()){
			return;
		}

		message.setState(messageState);
		message.setMessage(messageContext);
		// Unlike addItemToList, this appends without scrolling to the new entry.
		chatAdapter.updateData(message);
		chatAdapter.notifyDataSetChanged();
	}

	public void bluetoothHardwareState(int state) {
		switch (state) {
			case BluetoothAdapter.STATE_ON:
				break;
			case BluetoothAdapter.STATE_TURNING_ON:
				break;
			case BluetoothAdapter.STATE_OFF:
				break;
			case BluetoothAdapter.STATE_TURNING_OFF:
				break;
		}
	}
}
