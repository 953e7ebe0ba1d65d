/*
 * Keeps one process-wide channel value and hands it to queued ChannelInfoCallbacks. init first
 * tries the value saved in ChannelStore. If that is empty, it reads the channel from the APK in
 * the background and gets it back through its own onReadResult, which saves it, sends it to the
 * server and serves any waiting callbacks. requestChannel queues a callback and, once loading is
 * done, either delivers at once in state 1 or asks the server through ChannelRequest, whose answer
 * LoadResultHandler turns into a new state before dispatching. Delivery is posted to the main
 * thread, where CallbackDispatcher drains the shared callbacks list.
 */
package com.vivo.unionsdk.channel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.unionsdk.ChannelStore;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.SendChannelInfoCommand;
import com.vivo.unionsdk.manager.ConfigManager;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.utils.LogUtils;

import java.util.List;
import java.util.Vector;

public class ChannelInfoLoader implements ChannelInfoCallback {
    private static short[] ENCODED = {17102, 17125, 17132, 17123, 17123, 17128, 17121, 17092, 17123, 17131, 17122, 17088,
            17132, 17123, 17132, 17130, 17128, 17151, 23243, 23241, 23236, 23236, 23242, 23241, 23243, 23235, 23292,
            23239, 23273, 23256, 23235, 23172, 23176, 23243, 23232, 23241, 23238, 23238, 23245, 23236, 23265, 23238,
            23246, 23239, 23189, 28848, 28827, 28818, 28829, 28829, 28822, 28831, 28858, 28829, 28821, 28828, 28862,
            28818, 28829, 28818, 28820, 28822, 28801, 27929, 27928, 27940, 27923, 27927, 27922, 27940, 27923, 27909,
            27907, 27930, 27906, 27994, 27990, 27928, 27923, 27923, 27922, 27990, 27904, 27923, 27908, 27935, 27920,
            27919, 27979, -29912, -29949, -29942, -29947, -29947, -29938, -29945, -29918, -29947, -29939, -29948,
            -29914, -29942, -29947, -29942, -29940, -29938, -29927, -28705, -28707, -28724, -28677, -28728, -28677,
            -28720, -28711, -28714, -28714, -28707, -28716, -28687, -28714, -28706, -28713, -28780, -28776, -28721,
            -28711, -28719, -28724, -28776, -28706, -28713, -28726, -28776, -28709, -28720, -28711, -28714, -28714,
            -28707, -28716, -28776, -28726, -28707, -28711, -28708, -28776, -28726, -28707, -28725, -28723, -28716,
            -28724};

    private Handler mainHandler;
    Context context;
    /**
     * Stays 0 until the server answers; LoadResultHandler sets 1 for a confirmed channel, 2 when
     * the server answers 200 without success, and 0 on errors, and init restores it from
     * ChannelStore.
     */
    int state = 0;
    String channel;

    /**
     * False until a channel is known from the store or the APK reader; requests made before then
     * only wait in callbacks.
     */
    private boolean loaded;
    private String cachedChannel = null;
    /**
     * A Vector, so each add from a caller thread and each removal by CallbackDispatcher on the
     * main thread is synchronized.
     */
    List callbacks;

    private static class InstanceHolder{
        private static final ChannelInfoLoader instance = new ChannelInfoLoader();
    }

    private ChannelInfoLoader() {
        // Bound to the main looper, so callbacks run on the main thread whatever thread calls
        // dispatchResult.
        mainHandler = new Handler(Looper.getMainLooper());
        callbacks = new Vector();
    }

    public void init(Context context){
        this.context = context.getApplicationContext();
        channel = ChannelStore.getInstance(this.context).getChannel();
        if(TextUtils.isEmpty(channel)){
            // The reader runs on TaskExecutor and reports back through onReadResult, so loaded
            // stays false until then.
            ChannelReader.readChannel(this.context, this);
        }else {
            loaded = true;
            state = ChannelStore.getInstance(this.context).getState();
        }
    }

    public static ChannelInfoLoader getInstance(){
        return InstanceHolder.instance;
    }

    private void sendChannelInfo() {
        if(!TextUtils.isEmpty(channel)){
            if(!ConfigManager.getInstance().isDisabled()){
                SendChannelInfoCommand command = new SendChannelInfoCommand();
                command.setParams(this.channel);
                CommandClient.getInstance().sendCommandToServer(this.context.getPackageName(), command);
                LogUtils.info(decode(0, 18, 17037), decode(18, 45, 23208) + channel);
            }
        }
    }

    @Override
    public void onReadResult(String channel) {
        LogUtils.info(decode(45, 63, 28915), decode(63, 89, 28022) + callbacks.size());
        loaded = true;
        this.channel = channel;
        ChannelStore.getInstance(this.context).setChannel(channel);
        sendChannelInfo();
        // Serves callbacks queued while loading; if the channel is empty, queryChannel dispatches
        // null without a network call.
        if (callbacks.size() > 0){
            queryChannel();
        }
    }

    public void requestChannel(ChannelInfoCallback callback){
        callbacks.add(callback);
        if(loaded){
            if (state == 1){
                // In state 1, CallbackDispatcher replaces the passed value with the loader's
                // channel, so no server round trip is made.
                dispatchResult(cachedChannel);
            }else {
                queryChannel();
            }
        }else {
            LogUtils.info(decode(89, 107, -29845), decode(107, 153, -28744));
        }
    }

    void dispatchResult(String result){
        if (callbacks.size() == 0){
            return;
        }
        mainHandler.post(new CallbackDispatcher(this, result));
    }

    private void queryChannel() {
        if(TextUtils.isEmpty(this.channel)){
            // CallbackDispatcher turns null into an empty string unless the state is 1.
            dispatchResult((String) null);
            return;
        }
        ChannelRequest.fetchChannel(this.context.getPackageName(), this.channel, new LoadResultHandler(this));
    }

    public interface LoadCallback{
        void onLoadResult(int code, String channel);
    }

    public String getChannel() {
        return channel;
    }

    // Decodes the XOR-obfuscated characters ENCODED[start, end) with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
