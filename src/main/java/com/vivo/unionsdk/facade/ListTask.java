/*
 * Runnable that UnionSdkImpl.reportOrders posts to the main thread to hand the order list and app
 * id to the miss-order manager.
 */
package com.vivo.unionsdk.facade;

import java.util.List;

class ListTask implements Runnable {

    final UnionSdkImpl sdk;
    final List items;

    @Override
    public void run() {
        sdk.missOrderHandler.reportMissOrders(items, sdk.appId);
    }

    ListTask(UnionSdkImpl unionSdkImpl, List list) {
        sdk = unionSdkImpl;
        items = list;
    }
}
