/*
 * Connects the BluetoothDataManager to the bound TermFragment. bind injects the manager, then
 * subscribes one observer to incoming messages, which are forwarded to receivedReadMessage, and
 * one to DeviceInfo connection updates, which are forwarded to updateTermStatusMessage. Both
 * observers are held in one CompositeDisposable that unbind clears, and sendData passes outgoing
 * text to the manager.
 */
package com.lanvitix.android.iobluetooth.fragments.term_fragment;

import com.lanvitix.android.data.model.DeviceInfo;
import com.lanvitix.android.data.model.TermMessage;
import com.lanvitix.android.iobluetooth.BTApplication;
import com.lanvitix.android.iobluetooth.base.BasePresenter;
import com.lanvitix.android.iobluetooth.managers.BluetoothDataManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import javax.inject.Inject;

public class TermPresenter extends BasePresenter<TermFragment> implements TermContract.Presenter {

	@Inject
	BluetoothDataManager bluetoothDataManager;
	/**
	 * clear() rather than dispose() is used on this, so it stays usable and a later bind can add
	 * new observers.
	 */
	private final CompositeDisposable disposables = new CompositeDisposable();

	@Override
	public void bind(TermFragment instance) {
		super.bind(instance);
		// The manager must be injected before the subscriptions below use it.
		BTApplication.getManagerComponent().inject(this);
		rxMessageData();
		rxStatusData();
	}

	private void rxStatusData() {
		DisposableObserver<DeviceInfo> deviceInfoDisposableObserver = new DisposableObserver<DeviceInfo>() {
			@Override
			public void onNext(DeviceInfo deviceInfo) {
				view.updateTermStatusMessage(deviceInfo);
			}

			@Override
			public void onError(Throwable e) {

			}

			@Override
			public void onComplete() {

			}
		};
		// The observer is added to the disposables so unbind can dispose it.
		bluetoothDataManager.getConnectionStateAsObservable().subscribe(deviceInfoDisposableObserver);
		disposables.add(deviceInfoDisposableObserver);
	}

	private void rxMessageData() {
		DisposableObserver<TermMessage> observer = new DisposableObserver<TermMessage>() {
			@Override
			public void onNext(TermMessage message) {
				view.receivedReadMessage(message);
			}

			@Override
			public void onError(Throwable e) {

			}

			@Override
			public void onComplete() {

			}
		};
		bluetoothDataManager.getConnectionMessagesAsObservable().subscribe(observer);
		disposables.add(observer);
	}

	@Override
	public void sendData(String data) {
		bluetoothDataManager.sendMessageData(data);
	}

	@Override
	public void unbind() {
		// Both observers are disposed first, so neither calls into the view once the base unbind
		// runs.
		disposables.clear();
		super.unbind();
	}


}
