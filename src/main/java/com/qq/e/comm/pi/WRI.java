package com.qq.e.comm.pi;

/**
 * The plug-in's web reporter.
 */
public interface WRI {
    void report(String url, int code);
}
