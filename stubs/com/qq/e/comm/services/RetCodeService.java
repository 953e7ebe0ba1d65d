/*
 * Stand-in for the ad SDK's return-code service, which reports the outcome and timing of the
 * SDK's requests to the vendor's quality server. That server is named nowhere in this project,
 * so the records are logged, not sent.
 */
package com.qq.e.comm.services;

import com.qq.e.comm.util.GDTLogger;

public final class RetCodeService {
    private static final RetCodeService INSTANCE = new RetCodeService();

    public static RetCodeService getInstance() {
        return INSTANCE;
    }

    public void send(RetCodeInfo info) {
        GDTLogger.d("ret code: " + info);
    }

    /** One request's outcome: two names, an extra text, the HTTP status, the time taken and three counts. */
    public static final class RetCodeInfo {
        private final String name;
        private final String subName;
        private final String extra;
        private final int status;
        private final int costMs;
        private final int count1;
        private final int count2;
        private final int count3;

        public RetCodeInfo(String name, String subName, String extra, int status, int costMs, int count1,
                int count2, int count3) {
            this.name = name;
            this.subName = subName;
            this.extra = extra;
            this.status = status;
            this.costMs = costMs;
            this.count1 = count1;
            this.count2 = count2;
            this.count3 = count3;
        }

        @Override
        public String toString() {
            return "status " + status + ", " + costMs + " ms";
        }
    }
}
