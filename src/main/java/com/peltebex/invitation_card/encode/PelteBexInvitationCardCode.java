/*
 * Supplies one shared CodeEncoder instance. Its encode method logs the input and passes it to a
 * native routine, which comes from a library loaded when the class is first initialised.
 */
package com.peltebex.invitation_card.encode;

import android.util.Log;

import encoder.CodeEncoder;

public class PelteBexInvitationCardCode implements CodeEncoder {
    public static PelteBexInvitationCardCode instance;

    public static synchronized PelteBexInvitationCardCode getInstance() {
        if (instance == null) {
            synchronized (PelteBexInvitationCardCode.class) {
                if (instance == null) {
                    instance = new PelteBexInvitationCardCode();
                }
            }
        }
        return instance;
    }

    @Override
    public String encode(String params) {
        Log.e("invitationcardcode", params);
        return sencode(params);
    }

    private native String sencode(String params);

    static {
        // Runs once, when the class is initialised; if the library cannot be loaded,
        // initialisation fails before any instance is created.
        System.loadLibrary("halobearinvitationcardcode");
    }
}
