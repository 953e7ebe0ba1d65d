package com.vivo.mobilead.parser;

/**
 * Values read from the ad server's answers.
 */
public class ParserField {

    /** Where an ad came from. */
    public enum MediaSource {
        VIVO
    }
}
