/*
 * Loads each module named in the uzmap/module.json asset by reflection and replays a script of
 * page calls, so a run shows what the page would see. After each script line it runs the main
 * looper for half a second, then prints the broadcasts sent since the last line, builds and sets
 * up each activity the app asked to start, prints the newest toast, and prints the replies not yet
 * shown of every call made so far. The counters toasts and broadcasts and the map printed hold how
 * much has already been printed, so each event appears once.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.uzmap.pkg.uzcore.UZWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The engine's part, as an example (left out of the plain test run): loads the modules that
 * uzmap/module.json names and runs a script of page calls, "module.method {json}" a line, or
 * "close" for the page closing; after each line the app runs for half a second. Run: mvn -q test -Dtest=ModuleHost -Dscript=examples/NAME.txt
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleHost {

    /** Creates each module of the registry as the engine does: its class, given the page's web view. */
    public static Map<String, UZModule> load(Context context) throws Exception {
        JSONArray registry;
        try (InputStream in = context.getAssets().open("uzmap/module.json")) {
            // Each entry needs a name and a class; a missing asset or field throws and stops the
            // load.
            registry = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // All modules share this one web view, and each class needs a public constructor taking
        // UZWebView.
        UZWebView webView = new UZWebView(context);
        // Keeps registry order, so close calls onClean in the order the modules are listed.
        Map<String, UZModule> modules = new LinkedHashMap<>();
        for (int i = 0; i < registry.length(); i++) {
            JSONObject entry = registry.getJSONObject(i);
            modules.put(entry.getString("name"), (UZModule) Class.forName(entry.getString("class"))
                    .getConstructor(UZWebView.class).newInstance(webView));
        }
        return modules;
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, UZModule> modules = load(app);
        // Every context of the run stays here, so replies that come later, like listener events,
        // are still printed.
        Map<UZModuleContext, String> calls = new LinkedHashMap<>();
        Map<UZModuleContext, Integer> printed = new HashMap<>();
        int toasts = 0;
        int broadcasts = 0;
        // The script path comes from -Dscript and must be set; blank lines and lines starting with
        // # are skipped.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.equals("close")) {
                for (UZModule module : modules.values()) {
                    module.onClean();
                }
            } else {
                // Splits at the first space only: "iflyVoice.startSynthetic {...}" gives the
                // target and the JSON; a line with no JSON gets "{}".
                String[] call = line.split(" ", 2);
                String[] name = call[0].split("\\.");
                UZModule module = modules.get(name[0]);
                UZModuleContext context = new UZModuleContext(call.length > 1 ? call[1] : "{}");
                calls.put(context, call[0]);
                // The method must be public, as getMethod finds no other, and named jsmethod_ plus
                // the part after the dot; an unknown module name leaves module null.
                module.getClass().getMethod("jsmethod_" + name[1], UZModuleContext.class).invoke(module, context);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            // broadcasts indexes into every broadcast sent so far, so only the new ones are
            // printed.
            for (; broadcasts < sent.size(); broadcasts++) {
                System.out.println("  broadcast " + sent.get(broadcasts).getAction());
            }
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName())
                        .asSubclass(Activity.class);
                // setup runs the activity's start, so a screen that finishes itself then is
                // reported as closed.
                Activity activity = Robolectric.buildActivity(screen, started).setup().get();
                System.out.println("  started " + screen.getName() + (activity.isFinishing() ? ", which closed" : ""));
            }
            // Several toasts within one half second show only the newest.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            for (Map.Entry<UZModuleContext, String> call : calls.entrySet()) {
                List<String> replies = call.getKey().replies;
                for (int i = printed.getOrDefault(call.getKey(), 0); i < replies.size(); i++) {
                    System.out.println("  " + call.getValue() + " <- " + replies.get(i));
                }
                // Records how many replies were printed, so the next line prints only later ones.
                printed.put(call.getKey(), replies.size());
            }
        }
    }
}
