package com.vivo.unionsdk.open;

import java.util.List;

/**
 * Receives the paid orders that the game has not yet been told about.
 */
public interface MissOrderEventHandler {
    void process(List<OrderResultInfo> orders);
}
