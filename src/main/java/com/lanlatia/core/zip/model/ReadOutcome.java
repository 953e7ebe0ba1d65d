package com.lanlatia.core.zip.model;

/**
 * What a channel read gave for a key: the channel, or the error that stopped it.
 */
public class ReadOutcome {
    /** The outcome of a read that found no channel. */
    public static final ReadOutcome DEFAULT = new ReadOutcome();

    public Exception error;
    public String key;

    public boolean isSuccess() {
        return false;
    }

    public String getChannel() {
        return null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{key=" + key + ", channel=" + getChannel() + ", error=" + error + "}";
    }
}
