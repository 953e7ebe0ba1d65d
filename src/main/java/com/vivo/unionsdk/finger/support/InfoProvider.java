package com.vivo.unionsdk.finger.support;

/**
 * A source of extra device info that a host may hand to DeviceInfo2.provider; nothing here reads
 * it.
 */
public interface InfoProvider {
}
