package com.vivo.mobilead.model;

/**
 * Constants shared by the ad manager and the ad formats.
 */
public class Constants {

    /** The ad events that a report can carry. */
    public enum AdEventType {
        LOADED, SHOW, CLICK
    }
}
