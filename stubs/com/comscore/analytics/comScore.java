// Stand-in for comScore analytics 3.x: foreground and background notices, reported nowhere.
package com.comscore.analytics;

public final class comScore {

    private comScore() {
    }

    public static void onEnterForeground() {
    }

    public static void onExitForeground() {
    }
}
