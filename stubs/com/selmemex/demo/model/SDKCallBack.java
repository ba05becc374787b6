// Stand-in for the bracelet SDK's callback: the SDK reports each bracelet its scan finds.
package com.selmemex.demo.model;

public interface SDKCallBack {

    void onDeviceFound(FoundDevice device, int rssi, byte[] scanRecord);

    /** A bracelet seen by a scan. */
    class FoundDevice {
        private final String name;
        private final String mac;

        public FoundDevice(String name, String mac) {
            this.name = name;
            this.mac = mac;
        }

        public String getName() {
            return name;
        }

        public String getMac() {
            return mac;
        }
    }
}
