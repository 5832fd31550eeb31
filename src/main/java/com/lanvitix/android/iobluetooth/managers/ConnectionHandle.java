package com.lanvitix.android.iobluetooth.managers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanvitix.android.data.enums.ConnectionState;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Classic RFCOMM link run by three threads: ConnectThread dials out, ListeningThread accepts
 * incoming links and ConnectedThread reads and writes. Thread fields and mState are guarded by
 * this object's monitor. Every state change is posted to mHandler.
 */
public class ConnectionHandle{

    private static final String TAG = "ConnectionHandle";

    private final Handler mHandler;
    private final BluetoothAdapter bluetoothAdapter;
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;
    private ListeningThread mListeningThread;
    private ConnectionState mState;
    private UUID deviceUUID;
    private String deviceName;
    /**
     * Never changed in this class, so both dialing and listening use insecure RFCOMM sockets.
     */
    private boolean isSecureRfComm = false;

    ConnectionHandle(Handler handler, UUID deviceUUID, String deviceName) {
        this.deviceUUID = deviceUUID;
        this.deviceName = deviceName;
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this. mState = ConnectionState.NONE;
        this.mHandler = handler;
    }

    /** Sets the current connection state of the device
     * and the Handler Class
     */
    private synchronized void setState(ConnectionState state) {
        this.mState = state;
        //handler
        this.mHandler.obtainMessage(BluetoothDataManager.MESSAGE_STATE_CHANGE, state.ordinal(), -1).sendToTarget();
        Log.i(TAG,"STATE : " + state);
        Message msg = this.mHandler.obtainMessage(BluetoothDataManager.MESSAGE_STATE_CHANGE);
        Bundle bundle = new Bundle();
        // Sent as the ordinal, so the meaning depends on the declaration order of ConnectionState,
        // which fromInteger on the receiving side must match.
        bundle.putInt(BluetoothDataManager.connection_state_message, state.ordinal());
        bundle.putString(BluetoothDataManager.connection_device_name, this.deviceName);
        msg.setData(bundle);
        this.mHandler.sendMessage(msg);
    }

    /**
     * Returns the state of the device
     * @return the current connection state
     */
    public synchronized ConnectionState getState() {
        return mState;
    }

    /**
     * Cancels any running connect / connected threads and
     * starts the ListeningThread for incoming connections
     */
    public synchronized void start() {

        //cancel any thread currently running a connection
        if(this.mConnectThread != null) {
            this.mConnectThread.cancel();
            this.mConnectThread = null;
        }

        //cancel any thread currently running connection
        if(this.mConnectedThread != null) {
            this.mConnectedThread.cancel();
            this.mConnectedThread = null;
        }

        //start Listening to selected Device
        if(this.mListeningThread == null) {
            this.mListeningThread = new ListeningThread();
            this.mListeningThread.start();

        }
        this.setState(ConnectionState.LISTENING);

    }

    public synchronized void connect(BluetoothDevice bluetoothDevice) {

        // Cancel any thread attempting to make a connection

        if(this.mState == ConnectionState.CONNECTING) {
            if(this.mConnectThread != null) {
                this.mConnectThread.cancel();
                this.mConnectThread = null;
            }
        }

        // Cancel any thread currently running a connection
        if (this.mConnectedThread != null) {
            this.mConnectedThread.cancel();
            this.mConnectedThread = null;
        }

        // Start the thread to connect with the given device
        this.mConnectThread = new ConnectThread(bluetoothDevice);
        this.mConnectThread.start();

        // connect holds the monitor until this returns. A failure setState from the new thread
        // waits for the lock, so CONNECTING is always posted before it.
        this.setState(ConnectionState.CONNECTING);
        Log.d(TAG,"Device " + bluetoothDevice.getName() + " Connected");

    }

    /**
     * Reached from ConnectThread, or from ListeningThread while it holds the monitor. Both paths
     * end with CONNECTED, which also ends the listen loop.
     */
    private synchronized void connected(BluetoothSocket bluetoothSocket, BluetoothDevice device) {

        /**
         * Call Method to close any / all threads running
         * In this Class
         */
        this.cancelThreadConnections();

        //Start the thread to manage the connection and perform transmissions

        this.mConnectedThread = new ConnectedThread(bluetoothSocket);
        this.mConnectedThread.start();

        Log.d(TAG, "=== CONNECTION SUCCESS");
        this.setState(ConnectionState.CONNECTED);

    }

    /**
     * To cancel and Set All Threads to Null
     */
    private void cancelThreadConnections(){
        // Cancel the thread that completed the connection
        if (this.mConnectThread != null) {
            this.mConnectThread.cancel();
            this.mConnectThread = null;
        }

        // Cancel the thread that currently running the connection
        if (this.mConnectedThread != null) {
            this.mConnectedThread.cancel();
            this.mConnectedThread = null;
        }

        if (this.mListeningThread != null) {
            this.mListeningThread.cancel();
            this.mListeningThread = null;
        }
    }

    /**
     * Stop all threads
     */
    public synchronized void stop(){
        /**
         * Call Method to close any / all threads running
         * In this Class
         */
        this.cancelThreadConnections();
        this.setState(ConnectionState.NONE);
    }

    /**
     * Writes to the ConnectedThread output stream
     * @param out the byte Array to write.
     */
    public void write(byte[] out) {
        // The thread reference is read under the lock, but the blocking stream write runs outside
        // it. Bytes are dropped without error unless CONNECTED.
        ConnectedThread r; // Create temporary connected thread

        synchronized (this) { // Synchronize a copy of the connected thread
            if (mState != ConnectionState.CONNECTED)
                return;
            r = this.mConnectedThread;
        }
        // Inside this class, CONNECTED is only set after mConnectedThread is assigned, and stop
        // clears both together, so r is non-null here.
        r.write(out); // this will write this byte Array to the output Stream of bluetooth
    }

    /**
     * Reports LISTENING but starts nothing itself. ConnectThread calls start() right after this.
     * The bundle carries no device name.
     */
    private void connectionFailed() {
        setState(ConnectionState.LISTENING);

        // Send a connection failed message back to the handler
        Message msg = this.mHandler.obtainMessage(BluetoothDataManager.MESSAGE_FAIL_OR_LOST);
        Bundle bundle = new Bundle();
        bundle.putString(BluetoothDataManager.error_message, "Unable to connect device");
        msg.setData(bundle);
        this.mHandler.sendMessage(msg);
        Log.d(TAG, "connectionFailed() method called");
    }

    private void connectionLost() {
        setState(ConnectionState.LISTENING);

        // Send a failure message back to the handler
        Message msg = this.mHandler.obtainMessage(BluetoothDataManager.MESSAGE_FAIL_OR_LOST);
        Bundle bundle = new Bundle();
        bundle.putString(BluetoothDataManager.error_message, "Device connection was lost");
        msg.setData(bundle);
        this.mHandler.sendMessage(msg);
        Log.d(TAG, "connectionLost() method called");
        // Closes the lost link and listens again, as after a failed connect.
        start();
    }

    /**
     * This thread makes an outgoing connection to the selected bluetooth device
     */
    private class ConnectThread extends Thread {

        private final BluetoothSocket mmSocket;
        private final BluetoothDevice mmDevice;

        ConnectThread(BluetoothDevice bluetoothDevice)  {

            this.mmDevice = bluetoothDevice;
            BluetoothSocket tmp = null;

            // If creation fails, mmSocket stays null, and run() reports a failed connect.
            try	{
                tmp = isSecureRfComm ? bluetoothDevice.createRfcommSocketToServiceRecord(deviceUUID) :
                        bluetoothDevice.createInsecureRfcommSocketToServiceRecord(deviceUUID);

            } catch (IOException e) {
                Log.e(TAG, "ConnectThread ... createRfcommSocketToServiceRecord: " + e.getMessage());
            }
            this.mmSocket = tmp;
        }

        @Override
        public void run() {

            this.setName("ConnectThread");
            // A running discovery scan slows down connect(), so discovery is stopped first.
            ConnectionHandle.this.bluetoothAdapter.cancelDiscovery();

            try	{

                // Blocks until the link is up or an IOException is thrown.
                if(this.mmSocket == null) throw new IOException("socket not created");
                this.mmSocket.connect();
                Log.d(TAG, " ============ ConnectThread ... CONNECT ... ============");

            } catch (IOException e) {

                Log.e(TAG, "ConnectThread ... mmSocket.close(): " + e.getMessage());
                synchronized (ConnectionHandle.this) {
                    // An attempt that connect() or stop() has cancelled and replaced ends here.
                    if (ConnectionHandle.this.mConnectThread != this) return;
                    // Order on failure: report LISTENING plus the failure message, close the
                    // socket, then start() to bring up a listener.
                    connectionFailed(); // run connect failed
                    try	{
                        if(this.mmSocket != null) this.mmSocket.close();
                    } catch (IOException e2) {
                        Log.e(TAG, "ConnectThread ... mmSocket.close()" + e2.getMessage());
                    }
                    //make the listen thread available to start connecting again
                    ConnectionHandle.this.start();
                }
                return;
            }

            // Reset mConnectThread
            synchronized (ConnectionHandle.this) {
                // Must be cleared before connected(). Otherwise cancelThreadConnections would
                // close the socket that has just connected.
                ConnectionHandle.this.mConnectThread = null;
            }
            // Start the connected thread
            ConnectionHandle.this.connected(this.mmSocket, this.mmDevice);
        }


        /**
         * Closes the socket of this connection attempt
         */
        void cancel() {
            if(this.mmSocket == null) return;
            try {
                this.mmSocket.close();

            } catch (IOException e) {
                Log.e(TAG, "cancel() ... socket.close() " + e.getMessage());
            }
        }
    }

    /**
     * This thread listens for and accepts incoming connection
     */
    private class ListeningThread extends Thread {

        private final BluetoothServerSocket mmServerSocket;

        /**
         * Registers a service record under deviceName and deviceUUID. On failure mmServerSocket
         * stays null.
         */
        ListeningThread() {
            BluetoothServerSocket tmp = null;
            try {
                tmp = isSecureRfComm
                        ? bluetoothAdapter.listenUsingRfcommWithServiceRecord(deviceName, deviceUUID)
                        : bluetoothAdapter.listenUsingInsecureRfcommWithServiceRecord(deviceName, deviceUUID);

            } catch (IOException e) {
                Log.e(TAG, "ListeningThread ... createRfcommSocketToServiceRecord " + e.getMessage());
            }
            this.mmServerSocket = tmp;
        }

        @Override
        public void run() {
            //set the name of the thread
            this.setName("AcceptThread");
            BluetoothSocket socket;

            // listen to the server socket  and maintain the connection
            // when it's not connected to the currentDevice
            // Without a server socket there is nothing to accept, so the thread ends.
            while (mmServerSocket != null && mState != ConnectionState.CONNECTED) {
                try {
                    if(mmServerSocket!=null){
                        socket = mmServerSocket.accept(); // This is a Blocking call. It will only return on success or an exception
                        // if a connection is provided for
                        if (socket != null) {

                            synchronized (ConnectionHandle.this) {
                                // The state is checked under the monitor so that an outgoing link
                                // finishing at the same moment does not get a second connection.
                                // When NONE or CONNECTED, the accepted socket is closed.
                                switch (mState) {
                                    case LISTENING:
                                    case CONNECTING:
                                        /*
                                         * Socket Connected, Start the
                                         * connected thread
                                         */
                                        connected(socket, socket.getRemoteDevice());
                                        break;
                                    case NONE:
                                    case CONNECTED:
                                        // Either not ready or already connected.
                                        try {
                                            socket.close();
                                            break;
                                        } catch (IOException e) {
                                            Log.e(TAG,
                                                    "ListeningThread ... socket.close(): "
                                                            + e.getMessage());
                                        }
                                }
                            }
                        }
                    }

                } catch (IOException e) {
                    Log.e(TAG, "ListeningThread ... socket = mmServerSocket.accept() "
                            + e.getMessage());
                    break;

                }
            }

        }

        void cancel() {
            try {
                if(mmServerSocket!=null){
                    mmServerSocket.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "cancel() ... socket.close() " + e.getMessage());
            }
        }
    }


    /**
     * Handles an established connection
     */

    private class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        private InputStream mmInStream;
        private OutputStream mmOutStream;
        private volatile boolean canceled;

        ConnectedThread(BluetoothSocket socket) {
            this.mmSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            if(this.mmSocket!= null){
                try {
                    tmpIn = socket.getInputStream();
                    tmpOut = socket.getOutputStream();
                } catch (IOException e) {
                    Log.e(TAG, "ConnectedThread ... socket tmpIn / tmpOut : " + e.getMessage());
                }
            } else {
                return;
            }

            this.mmInStream = tmpIn;
            this.mmOutStream = tmpOut;
        }

        /**
         * Once the Thread is Available and running we
         * execute constant listening to the InputStream {@link InputStream}
         */
        @Override
        public void run() {
            // Each read posts a copy of up to 1024 bytes as its own MESSAGE_READ, so one sent line
            // may arrive in several pieces.
            byte[] buffer = new byte[1024];
            int bytes;

            if(this.mmInStream==null) {
                return;
            }
            while (true) { // Keep listening to the InputStream

                try {
                    bytes = mmInStream.read(buffer); // Read from the InputStream
                    mHandler.obtainMessage(BluetoothDataManager.MESSAGE_READ, bytes, -1, buffer.clone())
                            .sendToTarget();
                } catch (IOException e) {
                    Log.e(TAG, "ConnectedThread ... mmInStream.read(buffer) : " + e.getMessage());
                    // Also reached when cancel() closes the socket. A link stopped on purpose is
                    // not reported as lost.
                    if (!canceled) connectionLost(); // Start the service over to restart
                    // listening mode
                    break;
                }
            }
        }


        /**
         * Writes the buffer to the output stream of the socket
         * @param buffer to write
         */
        private void write(byte[] buffer){
            // The streams are null when the socket or its getStream calls failed. Writing is then
            // a no-op.
            if(this.mmOutStream == null){
                return;
            } else {
                try {
                    this.mmOutStream.write(buffer);
                    // Echoes the same array back as MESSAGE_WRITE; BluetoothDataManager shows it
                    // as a SENT message. The -1 arguments go unused.
                    mHandler.obtainMessage(BluetoothDataManager.MESSAGE_WRITE, -1, -1, buffer)
                            .sendToTarget();
                } catch (IOException e) {
                    Log.e(TAG, "write ... mmOutStream.write(buffer) : " + e.getMessage());

                } //end try catch
            } //end if else block
        }

        /**
         * To Disconnect the Current connected Thread
         */
        void cancel() {

            if(this.mmSocket == null) return;
            this.canceled = true;
            try {
                this.mmSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "cancel ... mmSocket.close() : " + e.getMessage());
            }

        }
    }

}
