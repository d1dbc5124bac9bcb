package com.peltemex.callrecorder.service.filter;

import com.peltemex.callrecorder.App;
import com.peltemex.callrecorder.messenger.R;

/**
 * One supported messenger app: its package, its avatar, whether its calls are recorded without
 * the contact's name, and whether its recordings take a note.
 */
public class CallFilter {

    private final String packageName;
    private final int avatar;
    private final boolean anonymous;
    private final boolean noteEnabled;

    public CallFilter(String packageName, int avatar, boolean anonymous, boolean noteEnabled) {
        this.packageName = packageName;
        this.avatar = avatar;
        this.anonymous = anonymous;
        this.noteEnabled = noteEnabled;
    }

    public boolean matches(String value) {
        return packageName.equals(value);
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public boolean isNoteEnabled() {
        return noteEnabled;
    }

    /** The avatar of the first filter that matches the value, or the default avatar. */
    public static int getAvatarResource(String value) {
        for (CallFilter filter : App.getCallFilters()) {
            if (filter.matches(value)) return filter.avatar;
        }
        return R.drawable.avatar_default;
    }
}
