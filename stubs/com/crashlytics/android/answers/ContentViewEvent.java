// Stand-in for Crashlytics Answers (Fabric), which cannot be had here: it only logs what it is given.
package com.crashlytics.android.answers;

public class ContentViewEvent {
    private String contentType;

    public ContentViewEvent putContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    @Override
    public String toString() {
        return "contentType=" + contentType;
    }
}
