/*
 * Stand-in for the TPMS Bluetooth receiver, a device. Runs and tests hand it the two ends of the
 * app's socket: it reads each request frame the app writes, records it, and answers with the frame
 * the receiver's protocol defines, computed from the tyres and settings the run gives it.
 * Frame: a1 | length of the whole frame | command | data | 8-bit sum of all earlier bytes.
 */
package com.velrotro.tpms.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ReceiverStandIn
{
    // Bits of a tyre record's alarm byte
    public static final int ALARM_DISABLE = 0x80;
    public static final int ALARM_SLOW_LEAK = 0x40;
    public static final int ALARM_FAST_LEAK = 0x20;
    public static final int ALARM_LOW_POWER = 0x08;
    public static final int ALARM_HIGH_TEMPERATURE = 0x04;
    public static final int ALARM_HIGH_PRESSURE = 0x02;
    public static final int ALARM_LOW_PRESSURE = 0x01;
    
    // Record i of a tyre_info frame, and slot i + 1 of a type_status command, hold this position.
    private static final int[] POSITIONS = {1, 2, 4, 3};
    
    private final InputStream fromApp;
    private final OutputStream toApp;
    private final List<String> received = new ArrayList<String>();
    private final Thread thread = new Thread("ReceiverStandIn")
    {
        @Override
        public void run()
        {
            readRequests();
        }
    };
    
    // Per position 1..4, and at 0 the sensor last heard, which the next type_status command binds
    // to its slot; a null id means no tyre.
    private final String[] ids = new String[5];
    private final float[] pressures = new float[5];
    private final int[] temperatures = new int[5];
    private final int[] alarms = new int[5];
    // Settings as the protocol carries them: 2.4 in tenths, 68 + 40, unit byte 0 (bar, °C).
    private int pressureByte = 24;
    private int temperatureByte = 108;
    private int unitByte = 0;
    
    public ReceiverStandIn(InputStream fromApp, OutputStream toApp)
    {
        this.fromApp = fromApp;
        this.toApp = toApp;
        thread.setDaemon(true);
    }
    
    public final void start()
    {
        thread.start();
    }
    
    /**
     * Binds a sensor to position 1..4. The id is 6 hex digits, the pressure is in the receiver's
     * pressure unit, the temperature in its temperature unit, alarms are ALARM_* bits.
     */
    public final synchronized void setTyre(int position, String sensorId, float pressure, int temperature, int alarmBits)
    {
        ids[position] = sensorId;
        pressures[position] = pressure;
        temperatures[position] = temperature;
        alarms[position] = alarmBits;
    }
    
    /**
     * Pressure unit 0 or 1 is carried in tenths, 2 in whole units; temperature unit 0 is °C, 1 °F.
     */
    public final synchronized void setSettings(int pressureUnit, int temperatureUnit, float recommendedPressure,
            int temperatureLimit)
    {
        unitByte = (temperatureUnit << 2) + pressureUnit;
        pressureByte = scalePressure(recommendedPressure);
        temperatureByte = temperatureLimit + 40;
    }
    
    /**
     * Sends the unsolicited 0x50 frame of a sensor heard while pairing; the next type_status
     * command binds it to its slot.
     */
    public final synchronized void sendSensorHeard(String sensorId, float pressure, int temperature, int alarmBits)
            throws IOException
    {
        setTyre(0, sensorId, pressure, temperature, alarmBits);
        write(frame(0x50, record(0)));
    }
    
    public final synchronized void sendRaw(byte[] bytes) throws IOException
    {
        write(bytes);
    }
    
    /**
     * The request frames received so far, in order, as lowercase hex ("a10441e6").
     */
    public final List<String> getReceivedFrames()
    {
        synchronized (received)
        {
            return new ArrayList<String>(received);
        }
    }
    
    /**
     * Closes both streams and ends the thread; the app then sees its stream end.
     */
    public final void close()
    {
        try
        {
            toApp.close();
            fromApp.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        thread.interrupt();
    }
    
    // Frames may arrive split over reads or several in one read; bytes before a head are skipped.
    private void readRequests()
    {
        byte[] pending = new byte[0];
        byte[] buffer = new byte[256];
        try
        {
            int length;
            while ((length = fromApp.read(buffer)) >= 0)
            {
                byte[] data = Arrays.copyOf(pending, pending.length + length);
                System.arraycopy(buffer, 0, data, pending.length, length);
                int start = 0;
                while (data.length - start >= 2)
                {
                    int frameLength = data[start + 1] & 0xff;
                    if ((data[start] & 0xff) != 0xa1 || frameLength < 4)
                    {
                        start++;
                        continue;
                    }
                    if (data.length - start < frameLength)
                    {
                        break;
                    }
                    answer(Arrays.copyOfRange(data, start, start + frameLength));
                    start += frameLength;
                }
                pending = Arrays.copyOfRange(data, start, data.length);
            }
        }
        catch (IOException e)
        {
            // The stream ended or close() was called.
        }
    }
    
    private synchronized void answer(byte[] request) throws IOException
    {
        synchronized (received)
        {
            received.add(toHex(request));
        }
        if (checksum(request, request.length - 1) != (request[request.length - 1] & 0xff))
        {
            return;
        }
        int command = request[2] & 0xff;
        if (command >> 4 == 1)
        {
            write(tyreInfo());
        }
        else if (command >> 4 == 5)
        {
            int slot = command & 0x0f;
            if (slot < 1 || slot > 4)
            {
                return;
            }
            int position = POSITIONS[slot - 1];
            if (ids[0] != null)
            {
                setTyre(position, ids[0], pressures[0], temperatures[0], alarms[0]);
                ids[0] = null;
            }
            if (ids[position] != null)
            {
                write(frame(command, record(position)));
            }
        }
        else if (command == 0x21)
        {
            pressureByte = request[3] & 0xff;
            temperatureByte = request[4] & 0xff;
            unitByte = request[5] & 0xff;
            write(frame(0x21, settings()));
        }
        else if (command == 0x22)
        {
            write(frame(0x22, settings()));
        }
        else if (command == 0x41 || command == 0x61 || command == 0xe2 || command == 0xf1)
        {
            write(frame(command, new byte[0]));
        }
    }
    
    // 0x1N with the records of positions 1, 2, 4, 3 up to the last one bound; a gap before it
    // is a zero record.
    private byte[] tyreInfo()
    {
        int count = 0;
        for (int i = 0; i < POSITIONS.length; i++)
        {
            if (ids[POSITIONS[i]] != null)
            {
                count = i + 1;
            }
        }
        byte[] data = new byte[count * 8];
        for (int i = 0; i < count; i++)
        {
            if (ids[POSITIONS[i]] != null)
            {
                System.arraycopy(record(POSITIONS[i]), 0, data, i * 8, 8);
            }
        }
        return frame(0x10 + count, data);
    }
    
    // id (3 bytes), pressure, temperature + 40, unused, alarm byte, unit byte
    private byte[] record(int position)
    {
        int id = Integer.parseInt(ids[position], 16);
        return new byte[] {(byte) (id >> 16), (byte) (id >> 8), (byte) id, (byte) scalePressure(pressures[position]),
                (byte) (temperatures[position] + 40), 0, (byte) alarms[position], (byte) unitByte};
    }
    
    private byte[] settings()
    {
        return new byte[] {(byte) pressureByte, (byte) temperatureByte, (byte) unitByte};
    }
    
    private int scalePressure(float pressure)
    {
        return (unitByte & 3) == 2 ? Math.round(pressure) : Math.round(pressure * 10);
    }
    
    private static byte[] frame(int command, byte[] data)
    {
        byte[] frame = new byte[data.length + 4];
        frame[0] = (byte) 0xa1;
        frame[1] = (byte) frame.length;
        frame[2] = (byte) command;
        System.arraycopy(data, 0, frame, 3, data.length);
        frame[frame.length - 1] = (byte) checksum(frame, frame.length - 1);
        return frame;
    }
    
    private static int checksum(byte[] bytes, int count)
    {
        int sum = 0;
        for (int i = 0; i < count; i++)
        {
            sum += bytes[i];
        }
        return sum & 0xff;
    }
    
    private void write(byte[] bytes) throws IOException
    {
        toApp.write(bytes);
        toApp.flush();
    }
    
    private static String toHex(byte[] bytes)
    {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes)
        {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
