package com.lanvitix.android.iobluetooth.utils;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import java.util.UUID;

public class BTUtils {
    /**
     * Default uuid, used when the device reports no usable uuid
     */
    private static final String DEFAULT_UUID = "00001101-0000-1000-8000-00805f9b34fb";

    /**
     * Method to get the UUID of a device using parcelables
     * @param device the bluetooth device
     * @return UUID of the bluetooth device, or null if the device or its uuids are null
     */
    public static UUID getUUID(BluetoothDevice device) {
        // Returns the first uuid whose string form is non-empty. An empty or entirely unusable
        // uuid list falls back to DEFAULT_UUID rather than null.
        if(device != null && device.getUuids() != null) {
            for (ParcelUuid pUuid: device.getUuids()) {
                if(pUuid.getUuid() != null && !pUuid.getUuid().toString().isEmpty()) {
                    return pUuid.getUuid();
                }
            }
            return UUID.fromString(DEFAULT_UUID);
        }
        return null;
    }
}
