package com.dorteren.android.models;

/**
 * One ad. Its type says what is shown: 1 a page by link, 2 HTML source, 3 an image; linkOpen is
 * opened when the ad is tapped. An ad with forceShow above 0 cannot be skipped.
 */
public class AdsAurora {
    private String idAds;
    private int type;
    private String linkHtml;
    private String sourceHtml;
    private String sourceImage;
    private String linkOpen;
    private int forceShow;
    private boolean skipAds;

    public String getIdAds() {
        return idAds;
    }

    public int getType() {
        return type;
    }

    public String getLinkHtml() {
        return linkHtml;
    }

    public String getSourceHtml() {
        return sourceHtml;
    }

    public String getSourceImage() {
        return sourceImage;
    }

    public String getLinkOpen() {
        return linkOpen;
    }

    /**
     * An int, not a flag: any value above 0 forces the ad.
     */
    public int isForceShow() {
        return forceShow;
    }

    public boolean isSkipAds() {
        return skipAds;
    }

    /**
     * The only setter here. Every other field can only be read through this class.
     */
    public void setSkipAds(boolean skipAds) {
        this.skipAds = skipAds;
    }
}
