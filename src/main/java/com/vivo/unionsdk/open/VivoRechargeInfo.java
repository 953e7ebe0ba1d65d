package com.vivo.unionsdk.open;

/**
 * A recharge request.
 */
public class VivoRechargeInfo {
}
