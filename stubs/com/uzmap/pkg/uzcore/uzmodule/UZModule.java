// Stand-in for the engine's module base class: holds the context and resolves the engine's path schemes.
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import com.uzmap.pkg.uzcore.UZWebView;

import java.io.File;

public class UZModule {

    protected Context mContext;

    public UZModule(UZWebView webView) {
        mContext = webView.getContext();
    }

    public Context getContext() {
        return mContext;
    }

    /** fs://x is x under the app's files, widget://x the asset widget/x; other paths stay as they are. */
    public String makeRealPath(String path) {
        if (path.startsWith("fs://")) {
            return new File(mContext.getFilesDir(), path.substring(5)).getAbsolutePath();
        }
        if (path.startsWith("widget://")) {
            return "file:///android_asset/widget/" + path.substring(9);
        }
        return path;
    }

    /** Called by the engine when the page that holds this module closes. */
    protected void onClean() {
        // The engine's own clean-up of the page is not part of this stand-in.
    }
}
