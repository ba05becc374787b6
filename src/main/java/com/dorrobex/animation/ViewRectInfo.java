/*
 * Reports a view's visible size and its position in the window as a script-side object, with every
 * value converted to dp.
 */
package com.dorrobex.animation;

import android.graphics.Rect;
import android.view.View;

import com.dorrobex.engine.unit.DisplayUnits;
import com.dorrobex.engine.view.data.JsObject;

public class ViewRectInfo {
    // { x, y, left, top, right, bottom, width, height }
    public static Object getViewRect(View v) {
        Rect rt = new Rect();
        // Width and height come from the part of the view that is visible, so a clipped view
        // reports less than its full size.
        v.getLocalVisibleRect(rt);
        int width = rt.width();
        int height = rt.height();
        width = DisplayUnits.toDp(width);
        height = DisplayUnits.toDp(height);

        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        int x = loc[0];
        int y = loc[1];
        x = DisplayUnits.toDp(x);
        y = DisplayUnits.toDp(y);

        JsObject rs = new JsObject();
        rs.put("x", x);
        rs.put("y", y);
        // right and bottom are summed from values already in dp, so x 10 and width 100 give right
        // 110.
        rs.put("left", x);
        rs.put("top", y);
        rs.put("right", x + width);
        rs.put("bottom", y + height);
        rs.put("width", width);
        rs.put("height", height);

        return rs;
    }
}
