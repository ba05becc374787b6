// Stand-in for the hybrid-app engine's web view: it only carries the context that modules are created in.
package com.uzmap.pkg.uzcore;

import android.content.Context;

public class UZWebView {

    private final Context context;

    public UZWebView(Context context) {
        this.context = context;
        UZResourcesIDFinder.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
