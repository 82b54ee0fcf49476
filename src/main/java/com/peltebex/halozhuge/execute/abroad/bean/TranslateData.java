/*
 * Translation payload: a url and the translated text.
 */
package com.peltebex.halozhuge.execute.abroad.bean;

import java.io.Serializable;

public class TranslateData implements Serializable {
    public String url;
    public String translate;
}
