// Stand-in for the exit helper ExitApp: the app registers no activities with it, so exitApplication has
// nothing to close; it does not end the process (the callers call System.exit themselves).
package com.winjing.exitactivity;

public class ExitApp {
    private static final ExitApp INSTANCE = new ExitApp();

    public static ExitApp getInstance() {
        return INSTANCE;
    }

    public void exitApplication() {
    }
}
