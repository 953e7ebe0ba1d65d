package com.vivo.unionsdk.open;

/**
 * Optional settings passed to init.
 */
public class VivoConfigInfo {
}
