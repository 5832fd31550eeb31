package com.lanvitix.android.iobluetooth.managers;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanvitix.android.data.enums.ConnectionState;
import com.lanvitix.android.data.enums.MessageType;
import com.lanvitix.android.data.model.BTDevice;
import com.lanvitix.android.data.model.DeviceInfo;
import com.lanvitix.android.data.model.TermMessage;
import com.lanvitix.android.iobluetooth.managers.ble.BLEConnection;
import com.lanvitix.android.iobluetooth.utils.BTUtils;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.Date;
import java.util.Objects;
import java.util.UUID;

/**
 * Worker threads post Messages here. handleMessage runs on this Handler's Looper thread, so both
 * subjects emit on that thread.
 */
public class BluetoothDataManager extends Handler {

    /**
     * Values of Message.what. ConnectionHandle sends these codes to this handler.
     */
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_FAIL_OR_LOST = 4;

    /**
     * Used for RFCOMM when BTUtils gives no UUID, or one whose string form is empty.
     */
    private static final UUID defaultUUID = UUID.fromString("8ce255c0-200a-11e0-ac64-0800200c9a66");


    /* Message Handler */
    public static final String error_message = BluetoothDataManager.class.getSimpleName() + ".error.state";
    public static final String connection_state_message = BluetoothDataManager.class.getSimpleName() + ".connection.state";
    public static final String connection_device_name = BluetoothDataManager.class.getSimpleName() + ".device.name";
    public static final String connection_data_read = BluetoothDataManager.class.getSimpleName() + ".device.name.data_read";
    public static final String connection_data_write = BluetoothDataManager.class.getSimpleName() + ".device.name.data_write";
    public static final String connection_type = BluetoothDataManager.class.getSimpleName() + ".device.name.type_connection";

    private ConnectionHandle connectionHandle;
    private BLEConnection bleConnection;
    /**
     * Static, so the last device chosen outlives this instance and can be used by
     * connectLastSelectedDevice.
     */
    private static BTDevice latestSelectedDevice;

    /**
     * BehaviorSubject replays its latest item, so a late subscriber still gets the current state
     * and the last message.
     */
    private final BehaviorSubject<DeviceInfo> stateSubject = BehaviorSubject.create();
    private final BehaviorSubject<TermMessage> writtenMessagesSubject = BehaviorSubject.create();

    /**
     * Creates a Connection Establish State Observable , we can listen for change on this Observable to
     * determine the state of connection, whether the connection as been establish or not
     * using the DeviceInfo model, to determine the change in Connection
     * @return Observable
     */
    public Observable<DeviceInfo> getConnectionStateAsObservable() {
        return stateSubject;
    }

    /**
     * Creates a Connection Messaging Observable , this will allow us to handle messages
     * as they are been sent and receive to the device, this allows us to send messages in realtime
     * and also get messages in realtime.
     * @return Observable
     */
    public Observable<TermMessage> getConnectionMessagesAsObservable() {
        return writtenMessagesSubject;
    }

    /**
     * Establish a Bluetooth Connection with the Selected Devices
     */
    public void connectToDevice(Context context, BTDevice btDevice) {

        if(btDevice != null && btDevice.getDevice() != null) {

            // kill any existing RFCOMM or GATT link, so only the new one stays open
            disconnectDevice();

            // Classic, dual-mode and unknown devices take the RFCOMM branch.
            if(btDevice.getDevice().getType()==BluetoothDevice.DEVICE_TYPE_LE) {
                this.bleConnection = new BLEConnection( this, btDevice.getDevice());
                this.bleConnection.connect(context);
                latestSelectedDevice = btDevice;
            } else {
                // Falls back to defaultUUID when getUUID returns null or a UUID whose string form
                // is empty. getUUID is called up to three times.
                UUID deviceUUID = ((BTUtils.getUUID(btDevice.getDevice())!=null)
                        &&(!Objects.requireNonNull(BTUtils.getUUID(btDevice.getDevice())).toString().isEmpty()))?
                        BTUtils.getUUID(btDevice.getDevice()):defaultUUID;

                // create new connection handle and connect to device
                this.connectionHandle = new ConnectionHandle(this, deviceUUID, btDevice.getDevice().getName());
                this.connectionHandle.connect(btDevice.getDevice());
                latestSelectedDevice = btDevice;
            }

        }
    }

    /**
     * Clear/kill any connection handle that occurs..
     * This will essentially stop a connection handle so that
     * it can terminate any request being made.
     */
    public void disconnectDevice() {
        // Clears whichever link is set; connectToDevice calls this before opening a new one.
        if(this.connectionHandle != null) {
            this.connectionHandle.stop();
            this.connectionHandle = null;
        }

        if(this.bleConnection != null) {
            this.bleConnection.close();
            this.bleConnection = null;
        }

    }

    /**
     * Establish connection with the last or Most recent selected device...
     */
    public void connectLastSelectedDevice(Context context) {
        if(latestSelectedDevice != null){
            connectToDevice(context, latestSelectedDevice);
        }
    }

    /**
     * Get the Current State of Connection for the Active Device
     * @return the connection state, NONE when there is no connection handle
     */
    public ConnectionState getDeviceConnectionState() {
        // Only the RFCOMM handle is consulted, so a BLE-only link reports NONE.
        if(this.connectionHandle == null) {
            return ConnectionState.NONE;
        } else {
            return this.connectionHandle.getState();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String deviceName;
        // setState posts MESSAGE_STATE_CHANGE twice. The first has no bundle, so here getInt
        // yields 0 and the name is null. The second carries the ordinal and the name.
        switch (msg.what){

            case MESSAGE_STATE_CHANGE:
                DeviceInfo deviceInfo = new DeviceInfo();
                ConnectionState connectionState = ConnectionState.fromInteger(msg.getData().getInt(connection_state_message));
                deviceName = msg.getData().getString(connection_device_name);
                deviceInfo.setState(connectionState);
                deviceInfo.setName(deviceName);
                this.stateSubject.onNext(deviceInfo);
                break;

            // ConnectionHandle puts only the error text in this bundle, so deviceName is null for
            // RFCOMM failures.
            case MESSAGE_FAIL_OR_LOST: //fail
                String errorMessage = msg.getData().getString(error_message);
                DeviceInfo failureInfo = new DeviceInfo();
                deviceName = msg.getData().getString(connection_device_name);
                failureInfo.setState(ConnectionState.FAILED);
                failureInfo.setName(deviceName);
                failureInfo.setErrorDescription(errorMessage);
                this.stateSubject.onNext(failureInfo);
                break;

            case MESSAGE_READ:
                //MSG: Data received from bt device; arg1: bytes received
                final byte[] buffer = (byte[])msg.obj;
                //construct a string from valid bytes in the buffer
                String readMessage;
                // BLE puts the text in the bundle. RFCOMM passes the raw buffer in obj and the
                // byte count in arg1.
                String type = msg.getData().getString(connection_type);
                if(type!=null&& type.equals("BLE")){
                    readMessage = msg.getData().getString(connection_data_read);
                } else {
                    // Decodes only the bytes read with the default charset. For example, arg1 = 5
                    // decodes buffer[0..4].
                    readMessage = new String(buffer, 0, msg.arg1);
                }

                // Empty or missing text is not emitted.
                if(readMessage!=null && !readMessage.isEmpty()){
                    this.writtenMessagesSubject.onNext(createTermMessage(readMessage, MessageType.RECEIVED));
                }


                break;
            case MESSAGE_WRITE:
                byte[] writeBuffer = (byte[]) msg.obj;
                String stringWritten;
                String writeType = msg.getData().getString(connection_type);
                if(writeType!=null && writeType.equals("BLE")){
                    stringWritten = msg.getData().getString(connection_data_write);
                } else {
                    // Decodes the whole array, which for RFCOMM is exactly the array given to
                    // write.
                    stringWritten = new String(writeBuffer);
                }
                if(stringWritten!=null && !stringWritten.isEmpty()){
                    this.writtenMessagesSubject.onNext(createTermMessage(stringWritten, MessageType.SENT));
                }
                break;
        }
    }

    /**
     * Builds a TermMessage to push to the message observers
     * @param messageType Sent / Received / etc
     * @return the Built TermMessage
     */
    private TermMessage createTermMessage(String message, MessageType messageType) {
        TermMessage termMessage = new TermMessage();
        termMessage.setMessage(message);
        termMessage.setMessageType(messageType);
        termMessage.setTimestamp(new Date());
        return termMessage;
    }

    /**
     * Sends on the link that exists. The RFCOMM handle drops the bytes without error unless it
     * is CONNECTED.
     */
    public void sendMessageData(String message){
        if(this.connectionHandle != null) {
            byte[] bytesData = message.getBytes();
            this.connectionHandle.write(bytesData);
        }
        if(this.bleConnection != null){
            this.bleConnection.sendMessage(message);
        }
    }
}
