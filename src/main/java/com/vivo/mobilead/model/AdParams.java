package com.vivo.mobilead.model;

/**
 * What every ad request names: the slot (position id) that the ad is for.
 */
public class AdParams {
    private final String posId;

    public AdParams(String posId) {
        this.posId = posId;
    }

    public String getPosId() {
        return posId;
    }
}
