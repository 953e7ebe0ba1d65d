/*
 * Static predicates that sort integer download status codes into overlapping groups, so one code
 * can match several: -1 satisfies every predicate except isSuccessful.
 */
package com.ss.android.socialbase.downloader.status;

/**
 * 状态码分类判断工具类。
 */
public class StatusCodes {

    public static boolean isRetryableError(int status) {
        switch (status) {
            case 2:
            case -3:
            case -1:
            case -4:
            case -2:
                return true;
            default:
                return false;
        }
    }

    public static boolean isStoppedOrError(int status) {
        switch (status) {
            case -3:
            case -1:
            case -4:
            case -2:
            case 5:
            case 7:
            case 8:
                return true;
            default:
                return false;
        }
    }

    public static boolean isNetworkError(int status) {
        switch (status) {
            case -3:
            case -1:
            case -4:
                return true;
            default:
                return false;
        }
    }

    /**
     * Every positive code except 7 and 8 passes, including 2, which isRetryableError also accepts.
     */
    public static boolean isSuccessful(int status) {
        return status > 0 && status != 7 &&
               status != 8;
    }

    public static boolean isFailure(int status) {
        switch (status) {
            case -1:
            case -2:
            case -7:
            case -4:
            case -5:
                return true;
            default:
                return false;
        }
    }

    /**
     * -2 and -5 are left out, so -5 returns false here even though isFailure accepts it, while -3
     * returns true.
     */
    public static boolean isNegativeError(int status) {
        return status < 0 && status != -2 &&
               status != -5;
    }

    /**
     * Only -1 and -7 match; -7 is also a failure but not retryable.
     */
    public static boolean isCancelled(int status) {
        return status == -1 ||
            status == -7;
    }
}
