package com.vivo.unionsdk.finger.client.feature.process;

/**
 * One running process as /proc shows it: the user id that runs it.
 */
public class AndroidAppProcess {
    public final int uid;

    public AndroidAppProcess(int uid) {
        this.uid = uid;
    }
}
