/*
 * Keeps one Bluetooth Low Energy GATT link to a single device and turns its callbacks into
 * messages on the given Handler. connect opens the link, and the connected callback starts service
 * discovery. onServicesDiscovered then stores the one characteristic this class uses and enables
 * notifications on it. sendMessage writes UTF-8 text to that characteristic, and successful writes
 * come back as MESSAGE_WRITE. Read results and notifications come back as MESSAGE_READ. Every
 * state change goes through setState, and a disconnect ends in close, which drops the GATT handle
 * so that a fresh connect is needed.
 */
package com.lanvitix.android.iobluetooth.managers.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanvitix.android.data.enums.ConnectionState;
import com.lanvitix.android.iobluetooth.managers.BluetoothDataManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class BLEConnection {

    private static final String TAG = BLEConnection.class.getSimpleName();

    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattService gattService;
    private BluetoothDevice device;
    private BluetoothGattCharacteristic characteristic;

    private Handler mHandler;
    private ConnectionState state;

    public BLEConnection(Handler handler, BluetoothDevice device) {
        mHandler = handler;
        this.device = device;
    }

    public void connect(Context context) {
        // autoConnect is false, so this is a single direct attempt. The handle must be stored here
        // because the callback calls discoverServices on mBluetoothGatt, not on its gatt argument.
        mBluetoothGatt = device.connectGatt(context, false, mGattCallback);
        setState(ConnectionState.CONNECTING);
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // The status argument is not consulted; only newState picks the branch, and any other
            // state value is ignored.
            if (newState == BluetoothProfile.STATE_CONNECTING) {
                setState(ConnectionState.CONNECTING);
                Log.i(TAG, "BLE Device Connecting");
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                setState(ConnectionState.CONNECTED);
                // Discovery runs asynchronously, and sendMessage returns false until
                // onServicesDiscovered sets characteristic.
                mBluetoothGatt.discoverServices();
                Log.i(TAG, "BLE Device Connected");
            } else if (newState == BluetoothProfile.STATE_DISCONNECTING || newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A disconnect posts FAILED and then close posts NONE, so listeners see four state
                // messages in all. Once close has run, mBluetoothGatt is null, so a later
                // disconnect callback still posts FAILED but close returns at once.
                setState(ConnectionState.FAILED);
                close();
                Log.i(TAG, "BLE Device Disconnected");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            gattService = mBluetoothGatt.getService(UUID.fromString("0000FFE0-0000-1000-8000-00805F9B34FB"));
            // Without this service, discovery stops here and characteristic keeps its previous
            // value, which is null on a fresh connection.
            if (gattService == null) return;

            characteristic = gattService.getCharacteristic(UUID.fromString("0000FFE1-0000-1000-8000-00805F9B34FB"));
            // Likewise without the characteristic, and sendMessage then sends nothing.
            if (characteristic == null) return;
            // The default write type asks the device for a response, and that response drives
            // onCharacteristicWrite and its status.
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            // This routes value changes reported by the device to onCharacteristicChanged below.
            gatt.setCharacteristicNotification(characteristic, true);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);

            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The bytes are decoded as UTF-8; if decoding throws, no message is posted and the
                // log shows null.
                byte[] data = characteristic.getValue();
                String msg = null;
                try {
                    msg = new String(data, "UTF-8");
                    // Read results and notifications share MESSAGE_READ and the
                    // connection_data_read key, so the handler cannot tell them apart.
                    Message message = mHandler.obtainMessage(BluetoothDataManager.MESSAGE_READ);
                    Bundle bundle = new Bundle();
                    bundle.putString(BluetoothDataManager.connection_type, "BLE");
                    bundle.putString(BluetoothDataManager.connection_data_read, msg);
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                } catch (UnsupportedEncodingException e) {
                }
                Log.d("APP LOG","Received message: " + msg);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // Notifications follow the read path, but there is no status to check, so every change
            // is forwarded.
            byte[] data = characteristic.getValue();
            String msg = null;
            try {
                msg = new String(data, "UTF-8");
                Message message = mHandler.obtainMessage(BluetoothDataManager.MESSAGE_READ);
                Bundle bundle = new Bundle();
                bundle.putString(BluetoothDataManager.connection_type, "BLE");
                bundle.putString(BluetoothDataManager.connection_data_read, msg);
                message.setData(bundle);
                mHandler.sendMessage(message);
            } catch (UnsupportedEncodingException e) {
            }
            Log.d("APP LOG","Received message: " + msg);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);

            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The value is the bytes sendMessage set on the shared characteristic, so this
                // echoes what was written.
                byte[] data = characteristic.getValue();
                String msg = null;
                try {
                    msg = new String(data, "UTF-8");
                    // MESSAGE_WRITE echoes the value just written, under connection_data_write, and
                    // only when the write succeeded.
                    Message message = mHandler.obtainMessage(BluetoothDataManager.MESSAGE_WRITE);
                    Bundle bundle = new Bundle();
                    bundle.putString(BluetoothDataManager.connection_type, "BLE");
                    bundle.putString(BluetoothDataManager.connection_data_write, msg);
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                } catch (UnsupportedEncodingException e) {
                }
                Log.d("APP LOG","Received message: " + msg);
            }
        }
    };

    /**
     * Synchronized with close, so the null check and the write see the same mBluetoothGatt. The
     * return value only says whether the write was started; confirmation arrives later as
     * MESSAGE_WRITE.
     */
    public synchronized boolean sendMessage(String message) {
        // Nothing can be written until the GATT connection and its characteristic exist
        if (mBluetoothGatt == null || characteristic == null) {
            Log.e(TAG, "Bluetooth GATT is null");
            return false;
        }

        try {
            // For example, "ok" becomes the two bytes 0x6F 0x6B, which are set as the
            // characteristic's value before the write.
            byte[] data =message.getBytes("UTF-8");
            characteristic.setValue(data);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "Failed to convert message string to byte array");
        }
        return mBluetoothGatt.writeCharacteristic(characteristic);
    }

    private synchronized void setState(ConnectionState state) {
        // Every state change posts two MESSAGE_STATE_CHANGE messages. This one carries the ordinal
        // in arg1, and the next one carries a bundle with the ordinal and the device name.
        // Receivers depend on ConnectionState's declaration order.
        mHandler.obtainMessage(BluetoothDataManager.MESSAGE_STATE_CHANGE, state.ordinal(), -1).sendToTarget();
        Log.i(TAG, "STATE : " + state);
        this.state = state;
        Message msg = mHandler.obtainMessage(BluetoothDataManager.MESSAGE_STATE_CHANGE);
        Bundle bundle = new Bundle();
        bundle.putInt(BluetoothDataManager.connection_state_message, state.ordinal());
        bundle.putString(BluetoothDataManager.connection_device_name, device.getName());
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * Returns the last value recorded by setState, or null before the first state change.
     */
    public ConnectionState getState() {
        return state;
    }

    /**
     * A null handle means close already ran or connect never did, so repeated calls post nothing.
     * NONE is posted before the handle is released and cleared.
     */
    public synchronized void close() {
        if (mBluetoothGatt == null) {
            return;
        }

        setState(ConnectionState.NONE);
        mBluetoothGatt.close();
        mBluetoothGatt = null;
    }
}
