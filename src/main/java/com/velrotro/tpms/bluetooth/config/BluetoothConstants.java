/*
 * Holds the RFCOMM service UUID that connect uses for sockets, stored under two names with one
 * value, plus a mutable flag.
 */
package com.velrotro.tpms.bluetooth.config;

import java.util.UUID;

public final class BluetoothConstants {
    public static final UUID SPP_UUID = UUID
            .fromString("00008886-0000-1000-8000-00805F9B34FB");
    public static final UUID SERVICE_UUID = UUID
            .fromString("00008886-0000-1000-8000-00805F9B34FB");
    public static boolean ENABLED = true;
}
