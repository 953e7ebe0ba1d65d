package com.vivo.unionsdk.open;

/**
 * A signed payment request.
 */
public class SignPayInfo {
}
