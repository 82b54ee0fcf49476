/*
 * Holds the settings for a crash report as final fields. Callers set values on Builder through
 * chained setters and call build, which copies every builder field into a new CrashBody. The
 * builder itself is kept, so getBuilder can hand it back for changes and another build. Unset
 * flags default to false and unset strings to null.
 */
package com.peltebex.hlcrash;

import android.content.Context;

/**
 * What a crash report holds and where it goes: which lines the report shows, whether the app and
 * its server are release builds, the user, and the robot (web hook) the report is posted to.
 */
public class CrashBody {

    public final boolean enableReport;
    public final boolean showOsName;
    public final boolean showAppName;
    public final boolean showPackageName;
    public final boolean showAppVersion;
    public final boolean showTime;
    public final boolean showOsVersion;
    public final boolean showDeviceModel;
    public final boolean showErrorMessage;
    /** The server is the production one. */
    public final boolean isApiRelease;
    /** The app is a release build. */
    public final boolean isPackRelease;
    public final String channel;
    public final String robotUrl;
    public final String buglyUrl;
    /**
     * The user fields stay null unless set on the builder.
     */
    public final String userId;
    public final String userAccount;
    public final String userNickname;
    /**
     * This is the same builder object, shared with anyone who holds it, not a copy.
     */
    private final Builder builder;

    private CrashBody(Builder b) {
        enableReport = b.enableReport;
        showOsName = b.showOsName;
        showAppName = b.showAppName;
        showPackageName = b.showPackageName;
        showAppVersion = b.showAppVersion;
        showTime = b.showTime;
        showOsVersion = b.showOsVersion;
        showDeviceModel = b.showDeviceModel;
        showErrorMessage = b.showErrorMessage;
        // The builder names apiRelease and packRelease become isApiRelease and isPackRelease here.
        isApiRelease = b.apiRelease;
        isPackRelease = b.packRelease;
        channel = b.channel;
        robotUrl = b.robotUrl;
        buglyUrl = b.buglyUrl;
        userId = b.userId;
        userAccount = b.userAccount;
        userNickname = b.userNickname;
        builder = b;
    }

    /** The builder this was built from, to change and build again. */
    public Builder getBuilder() {
        // Changes made through this builder reach only bodies built afterwards; this object's
        // fields were copied at construction. Because the builder is shared, every later build
        // from it also sees those changes.
        return builder;
    }

    public static class Builder {

        /**
         * Package-private so the CrashBody constructor can read them; false or null until set.
         */
        boolean enableReport;
        boolean showOsName;
        boolean showAppName;
        boolean showPackageName;
        boolean showAppVersion;
        boolean showTime;
        boolean showOsVersion;
        boolean showDeviceModel;
        boolean showErrorMessage;
        boolean apiRelease;
        boolean packRelease;
        String channel;
        String robotUrl;
        String buglyUrl;
        String userId;
        String userAccount;
        String userNickname;

        /** The context is not kept; reports read the one given to the crash handler. */
        public Builder(Context context) {
        }

        /**
         * Every setter returns this for chaining; a setter called twice keeps the last value.
         */
        public Builder enableReport(boolean value) {
            enableReport = value;
            return this;
        }

        public Builder showOsName(boolean value) {
            showOsName = value;
            return this;
        }

        public Builder showAppName(boolean value) {
            showAppName = value;
            return this;
        }

        public Builder showPackageName(boolean value) {
            showPackageName = value;
            return this;
        }

        public Builder showAppVersion(boolean value) {
            showAppVersion = value;
            return this;
        }

        public Builder showTime(boolean value) {
            showTime = value;
            return this;
        }

        public Builder showOsVersion(boolean value) {
            showOsVersion = value;
            return this;
        }

        public Builder showDeviceModel(boolean value) {
            showDeviceModel = value;
            return this;
        }

        public Builder showErrorMessage(boolean value) {
            showErrorMessage = value;
            return this;
        }

        public Builder apiRelease(boolean value) {
            apiRelease = value;
            return this;
        }

        public Builder packRelease(boolean value) {
            packRelease = value;
            return this;
        }

        public Builder channel(String value) {
            channel = value;
            return this;
        }

        public Builder robotUrl(String value) {
            robotUrl = value;
            return this;
        }

        public Builder buglyUrl(String value) {
            buglyUrl = value;
            return this;
        }

        public Builder userId(String value) {
            userId = value;
            return this;
        }

        public Builder userAccount(String value) {
            userAccount = value;
            return this;
        }

        public Builder userNickname(String value) {
            userNickname = value;
            return this;
        }

        public CrashBody build() {
            // Each call makes a new CrashBody from the builder's current values, so one builder
            // can yield several bodies.
            return new CrashBody(this);
        }
    }
}
