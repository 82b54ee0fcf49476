// Stand-in for the Alibaba NUI speech SDK's KwsResult (vendor aar, not served): a keyword-spotting result.
package com.alibaba.idst.nui;

public class KwsResult {
    public String kws;
}
