/*
 * Exposes the bracelet to the script side: each jsmethod_ method reads its arguments from the
 * module context and forwards them to one shared IBracelet. That instance is created only by
 * jsmethod_scan, so scan must be called first; every other method replies with failure code "1"
 * until then. Arguments the script leaves out get defaults here before Bracelet applies its own
 * range checks.
 */
package com.dorrobex.ccbracelet;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class CcBracelet extends UZModule {

    /**
     * Null until the first jsmethod_scan; after that the same Bracelet, with its collected devices
     * and flags, serves every later call.
     */
    public IBracelet mIBracelet;

    public CcBracelet(UZWebView webView) {
        super(webView);
    }


    //扫描设备
    public void jsmethod_scan(UZModuleContext moduleContext) {
        // Both branches end in scan; a repeated scan reuses the existing instance instead of
        // creating a new one.
        if (mIBracelet != null) {
            mIBracelet.scan(moduleContext);
        } else {
            // mContext is the context inherited from UZModule, handed to Bracelet so it can build
            // its device object.
            mIBracelet = new Bracelet(mContext);
            mIBracelet.scan(moduleContext);
        }

    }

    //是否正在扫描
    public void jsmethod_isScan(UZModuleContext moduleContext) {
        if (mIBracelet != null) {
            mIBracelet.isScan(moduleContext);
        } else {
            // Failure here means no instance exists yet; every method below uses the same code "1"
            // when scan has not been called.
            MessageCallback(moduleContext, false, "1");
        }

    }


    //停止扫描
    public void jsmethod_stopScan(UZModuleContext moduleContext) {
        if (mIBracelet != null) {
            mIBracelet.stopScan(moduleContext);
        } else {
            MessageCallback(moduleContext, false, "1");
        }

    }


    //获取扫描到的设备
    public void jsmethod_getPeripheral(UZModuleContext moduleContext) {
        if (mIBracelet != null) {
            mIBracelet.getPeripheral(moduleContext);
        } else {
            MessageCallback(moduleContext, false, "1");
        }

    }


    //连接设备
    public void jsmethod_connect(UZModuleContext moduleContext) {
        if (mIBracelet != null) {
            // The value is read from the peripheralUUID key, and Bracelet passes it unchanged to
            // the device's connect call.
            String peripheralUuid = moduleContext.optString("peripheralUUID");
            mIBracelet.connect(moduleContext, peripheralUuid);
        } else {
            MessageCallback(moduleContext, false, "1");
        }

    }


    //判断连接状态
    public void jsmethod_isConnect(UZModuleContext moduleContext) {
        if (mIBracelet != null) {
            mIBracelet.isConnect(moduleContext);
        } else {
            MessageCallback(moduleContext, false, "1");
        }

    }


    //断开连接
    public void jsmethod_disConnect(UZModuleContext moduleContext) {
        if (mIBracelet != null) {
            mIBracelet.disConnect(moduleContext);
        } else {
            MessageCallback(moduleContext, false, "1");
        }

    }


    //打开通知
    public void jsmethod_openDescriptor(UZModuleContext moduleContext) {
        if (mIBracelet != null) {
            mIBracelet.openDescriptor(moduleContext);
        } else {
            MessageCallback(moduleContext, false, "1");
        }
    }


    //设置日期
    public void jsmethod_setDateTime(UZModuleContext moduleContext) {
        if (mIBracelet != null) {
            // An omitted time becomes an empty string, which Bracelet treats as the current time.
            String time = moduleContext.optString("time", "");
            // hourBegin and hourEnd have no explicit default here and are forwarded unchecked.
            int hourBegin = moduleContext.optInt("hourBegin");
            int hourEnd = moduleContext.optInt("hourEnd");
            mIBracelet.setDateTime(moduleContext, time, hourBegin, hourEnd);
        } else {
            MessageCallback(moduleContext, false, "1");
        }

    }


    //设置个人信息
    public void jsmethod_setUserInfo(UZModuleContext moduleContext) {
        if (mIBracelet != null) {
            //身高
            double height = moduleContext.optDouble("height", 170);
            //体重
            double weight = moduleContext.optDouble("weight", 75);
            //性别
            int sex = moduleContext.optInt("sex", 1);
            //年龄
            int age = moduleContext.optInt("age", 18);
            mIBracelet.setUserInfo(moduleContext, height, weight, sex, age);
        } else {
            MessageCallback(moduleContext, false, "1");
        }

    }


    //设置目标步数
    public void jsmethod_setTarget(UZModuleContext moduleContext) {
        if (mIBracelet != null) {
            // goalStep has no explicit default here and reaches the device without a range check.
            int goalStep = moduleContext.optInt("goalStep");
            mIBracelet.setTarget(moduleContext, goalStep);
        } else {
            MessageCallback(moduleContext, false, "1");
        }

    }


    //获取电量
    public void jsmethod_getBattery(UZModuleContext moduleContext) {
        if (mIBracelet != null) {
            mIBracelet.getBattery(moduleContext);
        } else {
            MessageCallback(moduleContext, false, "1");
        }

    }


    //获取当前运动总计数
    public void jsmethod_getActivityCount(UZModuleContext moduleContext) {
        if (mIBracelet != null) {
            mIBracelet.getActivityCount(moduleContext);
        } else {
            MessageCallback(moduleContext, false, "1");
        }
    }


    //获取运动数据day,hour
    public void jsmethod_getActivityData(UZModuleContext moduleContext) {
        if (mIBracelet != null) {
            //天数
            int serialNumber = moduleContext.optInt("serialNumber", 1);
            //小时
            int hour = moduleContext.optInt("hour", 0);
            mIBracelet.getActivityData(moduleContext, serialNumber, hour);
        } else {
            MessageCallback(moduleContext, false, "1");
        }

    }

    //获取睡眠数据day,hour
    public void jsmethod_getSleepData(UZModuleContext moduleContext) {
        if (mIBracelet != null) {
            //天数
            int serialNumber = moduleContext.optInt("serialNumber", 1);
            //小时
            int hour = moduleContext.optInt("hour", 0);
            mIBracelet.getSleepData(moduleContext, serialNumber, hour);
        } else {
            MessageCallback(moduleContext, false, "1");
        }
    }


    //获取心跳值
    public void jsmethod_getHeart(UZModuleContext moduleContext) {
        if (mIBracelet != null) {
            // Bracelet.getHeart remaps the default 1, so an omitted type sends byte 0 to the
            // device.
            int type = moduleContext.optInt("type", 1);
            mIBracelet.getHeart(moduleContext, type);
        } else {
            MessageCallback(moduleContext, false, "1");
        }

    }

    /**
     * Same reply builder as in Bracelet; in this class it is only called with status false,
     * producing {status: false} and the error object {code: "1"}.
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


}
