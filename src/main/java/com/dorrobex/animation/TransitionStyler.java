/*
 * Turns a view's style into a copy without its transition properties, and uses those properties to
 * set up a Transition on the view. transform hands each property name to handleProperty. Names it
 * takes, the "transition" shorthand and its four longhands, configure a Transition fetched through
 * Transition.forView(view, true). Every other name is copied into the Style that is returned. The
 * shorthand is split in order into a property list, a duration, a timing function and a delay.
 */
package com.dorrobex.animation;

import android.view.View;

import com.dorrobex.engine.RenderContext;
import com.dorrobex.engine.Style;
import com.dorrobex.engine.util.CssValueParser;
import com.dorrobex.engine.view.animation.transition.Transition;

import java.util.Set;

class TransitionStyler extends StyleProcessor {

    public TransitionStyler(RenderContext context) {
        super(context);
    }

    // Accepts "<n>ms" or "<n>s" and returns milliseconds; anything else yields 0
    private long parseDuration(String text) {
        // "ms" must be tested before 's', since "300ms" also contains an 's' at index 4 and "300m"
        // would fail to parse; "300ms" gives 300 here.
        int mp = text.indexOf("ms");
        if (mp > 0) {
            return Long.parseLong(text.substring(0, mp));
        }
        // Seconds may be fractional, so "0.5s" parses to 0.5 and becomes 500 ms after the cast.
        mp = text.indexOf('s');
        if (mp > 0) {
            return (long)(Double.parseDouble(text.substring(0, mp)) * 1000);
        }
        return 0;
    }

    private static Transition createTransition(View view) {
        return Transition.forView(view, true);
    }

    private void addProperties(Transition tb, String pt) {
        String[] ps = CssValueParser.split(pt);
        for (String p : ps) {
            tb.addProperty(p);
        }
    }

    // Consumes the transition properties and returns a new style holding the remaining ones
    private Style filterStyle(View view, Style style) {
        Set<String> names = style.propertyNames();
        Style oStyle = new Style();
        for (String name : names) {
            // A true result means the name was used as transition input, so it is left out of the
            // returned style.
            if (!handleProperty(name, style, view)) {
                oStyle.put(name, style.getValue(name));
            }
        }
        return oStyle;
    }

    private void setDuration(Transition tb, String du) {
        tb.duration(parseDuration(du));
    }

    private void setTimingFunction(Transition tb, String tf) {
        if (tf != null) {
            tb.timingFunction(tf);
        }
    }

    private void applyTransition(View view, Style style) {
        String t = style.getString("transition");
        if (t == null) {
            return;
        }
        String[] ss = CssValueParser.splitValues(t);
        // At least a property list and a duration are needed; "opacity" alone sets up nothing.
        if (ss == null || ss.length < 2) {
            return;
        }
        // For "opacity 300ms ease-in 100ms" the parts are properties "opacity", duration 300,
        // timing "ease-in" and delay 100.
        String pt = ss[0];
        String dur = ss[1];
        // When the timing function is omitted, "ease" is passed on, so the shorthand always sets
        // one.
        String tf = ss.length >= 3 ? ss[2] : "ease";
        // A null delay makes setDelay skip the call, leaving the Transition's delay as it was.
        String delay = ss.length >= 4 ? ss[3]: null;

        Transition tb = createTransition(view);
        addProperties(tb, pt);
        setDuration(tb, dur);
        setTimingFunction(tb, tf);
        setDelay(tb, delay);
    }

    private void setDelay(Transition tb, String delay) {
        if (delay != null) {
            tb.delay(parseDuration(delay));
        }
    }

    @Override
    public Style transform(View view, Style s) {
        return filterStyle(view, s);
    }

    /**
     * Each transition longhand makes its own createTransition call for the view, then applies just
     * its one value. Any name not listed returns false.
     */
    protected boolean handleProperty(String name, Style style, View view) {
        switch (name) {
            case "transition":
                applyTransition(view, style);
                break;
            case "transitionProperty":
                addProperties(createTransition(view), style.getString("transitionProperty"));
                break;
            case "transitionDuration":
                setDuration(createTransition(view), style.getString("transitionDuration"));
                break;
            case "transitionTimingFunction":
                setTimingFunction(createTransition(view), style.getString("transitionTimingFunction"));
                break;
            case "transitionDelay":
                setDelay(createTransition(view), style.getString("transitionDelay"));
                break;
            default:
                return false;
        }
        return true;
    }
}
