/*
 * Lists the device operations CcBracelet forwards to, each implemented by Bracelet. Every method
 * returns nothing and instead replies through the given module context.
 */
package com.dorrobex.ccbracelet;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public interface IBracelet {
    void scan(UZModuleContext moduleContext);

    void isScan(UZModuleContext moduleContext);

    void stopScan(UZModuleContext moduleContext);

    void getPeripheral(UZModuleContext moduleContext);

    /**
     * peripheralUuid comes from the script's peripheralUUID argument and reaches the device's
     * connect call unchanged.
     */
    void connect(UZModuleContext moduleContext, String peripheralUuid);

    void isConnect(UZModuleContext moduleContext);

    void disConnect(UZModuleContext moduleContext);

    void openDescriptor(UZModuleContext moduleContext);

    void setDateTime(UZModuleContext moduleContext, String time, int hourBegin, int hourEnd);

    void setUserInfo(UZModuleContext moduleContext, double height, double weight, int sex, int age);

    void setTarget(UZModuleContext moduleContext, int goalStep);

    void getBattery(UZModuleContext moduleContext);

    void getActivityCount(UZModuleContext moduleContext);

    void getActivityData(UZModuleContext moduleContext, int serialNumber, int hour);

    void getSleepData(UZModuleContext moduleContext, int serialNumber, int hour);

    /**
     * Bracelet remaps type before it reaches the device: 1 becomes 0, 0 becomes 1, any other value
     * 2.
     */
    void getHeart(UZModuleContext moduleContext, int type);
}
