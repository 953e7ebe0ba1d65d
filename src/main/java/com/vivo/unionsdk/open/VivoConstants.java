package com.vivo.unionsdk.open;

/**
 * Constants of the SDK's API.
 */
public class VivoConstants {
    /** The places jumpTo can be asked to open. */
    public enum JumpType {
    }
}
