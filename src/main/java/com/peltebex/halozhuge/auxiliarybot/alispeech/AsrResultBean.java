package com.peltebex.halozhuge.auxiliarybot.alispeech;

/** The speech recogniser's result message; payload.result is the recognised text. */
public class AsrResultBean {

    public Payload payload;

    public static class Payload {
        public String result;
    }
}
