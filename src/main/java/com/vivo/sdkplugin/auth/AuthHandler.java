package com.vivo.sdkplugin.auth;

/**
 * One step of the licence check; it goes on with chain.proceed() or ends the check.
 */
public interface AuthHandler {
    void authenticate(Chain chain);

    interface Chain {
        void proceed();
    }
}
