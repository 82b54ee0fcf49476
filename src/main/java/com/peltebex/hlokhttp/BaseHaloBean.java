package com.peltebex.hlokhttp;

import java.io.Serializable;

/**
 * The envelope of every server answer: {"iRet": "1", "info": "...", "data": ...}. iRet "1" means
 * success and info carries the server's message. Each response class extends this one and
 * declares its own typed data field, so this class declares none (Gson refuses a field name that
 * a class and its superclass both declare).
 */
public class BaseHaloBean implements Serializable {

    /** Where the data came from: set to DATA_FROM_NETWORK on every bean parsed from a response. */
    public static final int DATA_FROM_NETWORK = 5001;
    /** Data from the local cache, used when there is no network. */
    public static final int DATA_FROM_CACHE_NO_NETWORK = 5006;

    /** "1" = success; anything else is a refusal whose reason is in info. */
    public String iRet;
    public String info;

    /** The parameters this answer was requested with, set by the sender (not part of the JSON). */
    public transient HLRequestParamsEntity requestParamsEntity;
    /** One of the DATA_FROM_ values, set by the sender (not part of the JSON). */
    public transient int data_from;
}
