// Stand-in for Crashlytics Answers (Fabric), which cannot be had here: it only logs what it is given.
package com.crashlytics.android.answers;

public class ShareEvent {
    private String method;

    public ShareEvent putMethod(String method) {
        this.method = method;
        return this;
    }

    @Override
    public String toString() {
        return "method=" + method;
    }
}
