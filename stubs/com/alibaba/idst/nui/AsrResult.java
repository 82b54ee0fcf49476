// Stand-in for the Alibaba NUI speech SDK's AsrResult (vendor aar, not served): a recognition result.
package com.alibaba.idst.nui;

public class AsrResult {
    public boolean finish;
    public int resultCode;
    /** The result as the engine's JSON text. */
    public String asrResult;
}
