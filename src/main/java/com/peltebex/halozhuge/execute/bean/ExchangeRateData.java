/*
 * Holds the country list and the rate list, which link through each rate's to code.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 汇率帮助
 */
public class ExchangeRateData implements Serializable {
    public List<ExchangeRateItem> country;
    public List<ExchangeRateItem> rate;
}
