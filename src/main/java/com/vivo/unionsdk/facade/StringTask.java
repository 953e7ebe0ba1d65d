/*
 * Runnable that UnionSdkImpl.reportOrder posts to the main thread; the packageName field actually
 * holds the order id passed there.
 */
package com.vivo.unionsdk.facade;

class StringTask implements Runnable {

    final UnionSdkImpl sdk;
    final String packageName;

    @Override
    public void run() {
        sdk.missOrderHandler.reportOrderStatus(packageName, sdk.appId);
    }

    StringTask(UnionSdkImpl unionSdkImpl, String s) {
        sdk = unionSdkImpl;
        packageName = s;
    }
}
