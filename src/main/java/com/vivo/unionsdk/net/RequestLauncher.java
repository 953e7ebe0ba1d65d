/*
 * Both entry points build an HttpTask and run it on AsyncTask's shared thread pool, so several
 * requests can run in parallel; executeJson also switches the task to JSON bodies before starting
 * it.
 */
package com.vivo.unionsdk.net;

import android.os.AsyncTask;

import java.util.HashMap;

public class RequestLauncher {
    public static void execute(String url, HashMap params, HttpCallback listener, JsonRequest parser) {
        HttpTask httpTask = new HttpTask(params, url, listener, parser);
        httpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void executeJson(String url, HashMap params, HttpCallback listener, JsonRequest parser) {
        HttpTask httpTask = new HttpTask(params, url, listener, parser);
        httpTask.setJsonMode(true);
        httpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
