// Stand-in for the Baidu trace (鹰眼) SDK (com.baidu.lbsyun:BaiduTraceSDK, native; not served): how the server
// should clean a track (denoise, vacuate, map-match, accuracy radius, transport mode), as the app set it.
package com.baidu.trace.model;

public class ProcessOption {

    private boolean needDenoise;
    private boolean needVacuate;
    private boolean needMapMatch;
    private int radiusThreshold;
    private TransportMode transportMode = TransportMode.driving;

    public ProcessOption setNeedDenoise(boolean needDenoise) {
        this.needDenoise = needDenoise;
        return this;
    }

    public ProcessOption setNeedVacuate(boolean needVacuate) {
        this.needVacuate = needVacuate;
        return this;
    }

    public ProcessOption setNeedMapMatch(boolean needMapMatch) {
        this.needMapMatch = needMapMatch;
        return this;
    }

    public ProcessOption setRadiusThreshold(int radiusThreshold) {
        this.radiusThreshold = radiusThreshold;
        return this;
    }

    public ProcessOption setTransportMode(TransportMode transportMode) {
        this.transportMode = transportMode;
        return this;
    }

    @Override
    public String toString() {
        return "ProcessOption [needDenoise=" + needDenoise + ", needVacuate=" + needVacuate + ", needMapMatch="
                + needMapMatch + ", radiusThreshold=" + radiusThreshold + ", transportMode=" + transportMode + "]";
    }
}
