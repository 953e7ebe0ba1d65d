package com.bytedance.sdk.openadsdk.proxy.exception;

/** The task was cancelled while it ran. */
public class TaskCancelledException extends Exception {
    public TaskCancelledException() {
    }
}
