/*
 * Wraps a Movement device object behind IBracelet, turning each script call into a device command
 * and a reply through the module context. Discovery events arrive through sdkCallBack and collect
 * in deviceInfo as MAC-to-RSSI pairs until stopScan clears them. Device calls that throw
 * NoConnectException reply with failure code "2". The isScanning and isConnect flags only record
 * which calls were last made; nothing reads them back from the device.
 */
package com.dorrobex.ccbracelet;

import android.content.Context;

import com.selmemex.demo.helper.NoConnectException;
import com.selmemex.demo.model.Movement;
import com.selmemex.demo.model.SDKCallBack;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Bracelet implements IBracelet {

    private Movement device = null;
    /**
     * Maps the MAC of each matching device seen since construction or the last stopScan to its
     * RSSI.
     */
    private JSONObject deviceInfo;
    private boolean isScanning;
    private boolean isConnect;

    public Bracelet(Context context) {
        // sdkCallBack is a field initializer, so it is already assigned when the constructor body
        // runs and the device receives a non-null callback.
        this.device = new Movement(context, sdkCallBack);
        this.deviceInfo = new JSONObject();
    }

    private SDKCallBack sdkCallBack = new SDKCallBack() {

        public void onDeviceFound(FoundDevice device, int rssi, byte[] scanRecord) {
            // Keeps only devices whose name contains an uppercase S or I, on top of the names
            // passed to scan: "SA" or "I7PLUS" passes, a name with neither letter is dropped.
            if (device.getName().contains("S") || device.getName().contains("I")) {
                try {
                    if (deviceInfo == null) {
                        deviceInfo = new JSONObject();
                    }
                    // put replaces any earlier entry for the same MAC, so a device reported twice
                    // keeps only its latest RSSI, e.g. -70 then -62 leaves -62.
                    deviceInfo.put(device.getMac(), rssi);
                } catch (JSONException e) {
                }
            }
        }
    };

    public void scan(UZModuleContext moduleContext) {
        // deviceInfo is not reset here, so scanning again keeps entries found by an earlier scan.
        device.scan(new String[]{"SH09", "SA", "I7PLUS"});
        isScanning = true;
        MessageCallback(moduleContext, true, "This is bracelet scan !");
    }


    public void stopScan(UZModuleContext moduleContext) {
        // Clears the results before stopping, so getPeripheral must be called before stopScan to
        // read what was found.
        deviceInfo = new JSONObject();
        device.stopScan();
        isScanning = false;
        MessageCallback(moduleContext, true, "This is bracelet stop scan !");
    }


    public void isScan(UZModuleContext moduleContext) {
        if (isScanning) {
            MessageCallback(moduleContext, true, "This is bracelet is scanning !");
        } else {
            MessageCallback(moduleContext, true, "This is bracelet is stop scan !");
        }
    }

    /**
     * Replies with the whole deviceInfo object, which is empty if no matching device has been
     * reported yet.
     */
    public void getPeripheral(UZModuleContext moduleContext) {
        if (deviceInfo != null) {
            MessageCallback(moduleContext, true, deviceInfo);
        } else {
            MessageCallback(moduleContext, false, "2");
        }
    }


    public void connect(UZModuleContext moduleContext, String peripheralUuid) {
        device.connect(peripheralUuid);
        // The flag is set as soon as the connect request is made, and isConnect reports this flag
        // rather than a state read from the device.
        isConnect = true;
        MessageCallback(moduleContext, true, "This is bracelet mac :" + peripheralUuid);
    }


    public void isConnect(UZModuleContext moduleContext) {
        if (isConnect) {
            MessageCallback(moduleContext, true, "This is bracelet is connect !");
        } else {
            MessageCallback(moduleContext, true, "This is bracelet is disconnect !");
        }
    }


    public void disConnect(UZModuleContext moduleContext) {
        try {
            device.disconnectDevice();
            // Only reached when disconnectDevice returns normally; on NoConnectException the flag
            // keeps its previous value.
            isConnect = false;
            MessageCallback(moduleContext, true, "This is bracelet disConnect !");
        } catch (NoConnectException e) {
            MessageCallback(moduleContext, false, "2");
            e.printStackTrace();
        }

    }


    public void openDescriptor(UZModuleContext moduleContext) {
        device.openDescriptor();
        MessageCallback(moduleContext, true, "This is open the bluetooth notice !");
    }


    public void setDateTime(UZModuleContext moduleContext, String time, int hourBegin, int hourEnd) {
        try {
            Calendar newDate = Calendar.getInstance();
            // A null or empty time sets the device to the current time; otherwise the string must
            // match yyyy-MM-dd HH:mm:ss in the default time zone, and one that does not parse
            // replies with code "6".
            if (time != null && !time.isEmpty()) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date formatDate = sdf.parse(time);
                newDate.setTime(formatDate);
            } else {
                newDate.setTime(new Date());
            }
            // hourBegin and hourEnd are passed through unchecked, and the SDK's return value
            // becomes the success message.
            MessageCallback(moduleContext, true, device.setDateTime(newDate, hourBegin, hourEnd));
        } catch (NoConnectException e) {
            MessageCallback(moduleContext, false, "2");
            e.printStackTrace();
        } catch (ParseException e) {
            MessageCallback(moduleContext, false, "6");
            e.printStackTrace();
        }

    }


    public void setUserInfo(UZModuleContext moduleContext, double height, double weight, int sex, int age) {
        // Height 300 or 55 becomes 170, while 60 and 250 themselves are kept; weight outside 10 to
        // 250 becomes 75. sex and age are not checked.
        height = height > 250 || height < 60 ? 170 : height;
        weight = weight > 250 || weight < 10 ? 75 : weight;
        try {
            MessageCallback(moduleContext, true, device.setProfile(height, weight, sex, age));
        } catch (NoConnectException e) {
            MessageCallback(moduleContext, false, "2");
            e.printStackTrace();
        }

    }


    public void setTarget(UZModuleContext moduleContext, int goalStep) {
        try {
            MessageCallback(moduleContext, true, device.setTarget(goalStep));
        } catch (NoConnectException e) {
            MessageCallback(moduleContext, false, "2");
            e.printStackTrace();

        }

    }


    public void getBattery(UZModuleContext moduleContext) {
        try {
            MessageCallback(moduleContext, true, device.getBattery());
        } catch (NoConnectException e) {
            MessageCallback(moduleContext, false, "2");
            e.printStackTrace();
        }

    }


    public void getActivityCount(UZModuleContext moduleContext) {
        try {
            MessageCallback(moduleContext, true, device.getActivityCount());
        } catch (NoConnectException e) {
            MessageCallback(moduleContext, false, "2");
            e.printStackTrace();
        }

    }


    public void getActivityData(UZModuleContext moduleContext, int serialNumber, int hour) {
        try {
            // serialNumber and hour reach the SDK unchanged; CcBracelet supplies 1 and 0 when the
            // script omits them.
            MessageCallback(moduleContext, true, device.getActivityBySn(serialNumber, hour));
        } catch (NoConnectException e) {
            MessageCallback(moduleContext, false, "2");
            e.printStackTrace();
        }

    }


    public void getSleepData(UZModuleContext moduleContext, int serialNumber, int hour) {
        try {
            MessageCallback(moduleContext, true, device.getSleepBySn(serialNumber, hour));
        } catch (NoConnectException e) {
            MessageCallback(moduleContext, false, "2");
            e.printStackTrace();
        }

    }


    public void getHeart(UZModuleContext moduleContext, int type) {
        // Swaps 0 and 1 and maps every other value to 2, so the default type 1 sends byte 0, type
        // 0 sends 1, and type 5 or -1 sends 2.
        type = type == 1 ? 0 : type == 0 ? 1 : 2;
        try {
            MessageCallback(moduleContext, true, device.writeHeart((byte) type));
        } catch (NoConnectException e) {
            MessageCallback(moduleContext, false, "2");
            e.printStackTrace();
        }
    }

    /**
     * On success the reply is {status: true, message}; on failure it is {status: false} with a
     * separate error object {code: message}, so the message string becomes the error code.
     */
    public void MessageCallback(UZModuleContext moduleContext,
                                boolean status, String message) {
        JSONObject calBack = new JSONObject();
        JSONObject errorCode = new JSONObject();
        try {
            if (status) {
                calBack.put("status", status);
                calBack.put("message", message);
                moduleContext.success(calBack, false);
            } else {
                calBack.put("status", status);
                errorCode.put("code", message);
                moduleContext.error(calBack, errorCode, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void MessageCallback(UZModuleContext moduleContext,
                                boolean status, JSONObject message) {
        JSONObject calBack = new JSONObject();
        JSONObject errorCode = new JSONObject();
        try {
            if (status) {
                calBack.put("status", status);
                calBack.put("message", message);
                moduleContext.success(calBack, false);
            } else {
                calBack.put("status", status);
                errorCode.put("code", message);
                moduleContext.error(calBack, errorCode, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
