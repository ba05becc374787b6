// Stand-in for the bracelet SDK and the bracelet itself (no Bluetooth device can be had here).
// The bracelets in range come from the setting bracelet.devices, "name,mac,rssi;...". Each data call
// returns, as hex text, the command frame it writes: command byte, payload, then a one-byte sum.
package com.selmemex.demo.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selmemex.demo.helper.NoConnectException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

public class Movement {

    private final SDKCallBack callBack;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String linkedMac;

    public Movement(Context context, SDKCallBack callBack) {
        this.callBack = callBack;
    }

    private static String[][] inRange() {
        String setting = System.getProperty("bracelet.devices", "").trim();
        if (setting.isEmpty()) {
            return new String[0][];
        }
        String[] entries = setting.split(";");
        String[][] devices = new String[entries.length][];
        for (int i = 0; i < entries.length; i++) {
            devices[i] = entries[i].trim().split(",");
        }
        return devices;
    }

    /** Reports, on the main looper, each bracelet in range whose name starts with one of the prefixes. */
    public void scan(String[] prefixes) {
        for (final String[] device : inRange()) {
            for (String prefix : prefixes) {
                if (device[0].startsWith(prefix)) {
                    final byte[] name = device[0].getBytes(StandardCharsets.UTF_8);
                    final byte[] record = new byte[name.length + 2];
                    record[0] = (byte) (name.length + 1);
                    record[1] = 0x09; // complete local name
                    System.arraycopy(name, 0, record, 2, name.length);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onDeviceFound(new SDKCallBack.FoundDevice(device[0], device[1]),
                                    Integer.parseInt(device[2]), record);
                        }
                    });
                    break;
                }
            }
        }
    }

    public void stopScan() {
        handler.removeCallbacksAndMessages(null);
    }

    /** Links to the bracelet in range with this MAC; with none, stays unlinked. */
    public void connect(String mac) {
        linkedMac = null;
        for (String[] device : inRange()) {
            if (device[1].equalsIgnoreCase(mac)) {
                linkedMac = device[1];
            }
        }
    }

    public void disconnectDevice() throws NoConnectException {
        frame(0x00);
        linkedMac = null;
    }

    /** Turns on the bracelet's notifications; unlinked, there is nothing to turn on. */
    public void openDescriptor() {
        if (linkedMac != null) {
            encode(0x09);
        }
    }

    public String setDateTime(Calendar date, int hourBegin, int hourEnd) throws NoConnectException {
        return frame(0x01, date.get(Calendar.YEAR) - 2000, date.get(Calendar.MONTH) + 1,
                date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE),
                date.get(Calendar.SECOND), hourBegin, hourEnd);
    }

    public String setProfile(double height, double weight, int sex, int age) throws NoConnectException {
        return frame(0x02, (int) height, (int) weight, sex, age);
    }

    public String setTarget(int goalStep) throws NoConnectException {
        return frame(0x03, goalStep >> 24, goalStep >> 16, goalStep >> 8, goalStep);
    }

    public String getBattery() throws NoConnectException {
        return frame(0x04);
    }

    public String getActivityCount() throws NoConnectException {
        return frame(0x05);
    }

    public String getActivityBySn(int serialNumber, int hour) throws NoConnectException {
        return frame(0x06, serialNumber, hour);
    }

    public String getSleepBySn(int serialNumber, int hour) throws NoConnectException {
        return frame(0x07, serialNumber, hour);
    }

    public String writeHeart(byte type) throws NoConnectException {
        return frame(0x08, type);
    }

    /** Writes one frame to the linked bracelet and returns it as hex text. */
    private String frame(int command, int... payload) throws NoConnectException {
        if (linkedMac == null) {
            throw new NoConnectException("no bracelet linked");
        }
        return encode(command, payload);
    }

    private static String encode(int command, int... payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(command);
        int sum = command;
        for (int value : payload) {
            out.write(value);
            sum += value & 0xFF;
        }
        out.write(sum);
        StringBuilder hex = new StringBuilder();
        for (byte b : out.toByteArray()) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
