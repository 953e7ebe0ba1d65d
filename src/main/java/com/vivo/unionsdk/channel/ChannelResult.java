/*
 * Holds the parsed channel reply: a response code, the channel and a success flag, with getCode
 * and setCode overridden to use the class's own code2 field.
 */
package com.vivo.unionsdk.channel;

import com.vivo.unionsdk.net.Response2;

public class ChannelResult extends Response2 {
    private int code2;
    private String channel;
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    /**
     * True only for code 200; RequestResultAdapter checks this before it looks at the success
     * flag.
     */
    public boolean isOk(){
        return code2 == 200;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public int getCode(){
        return code2;
    }

    public String getChannel() {
        return channel;
    }

    @Override
    public void setCode(int code){
        code2 = code;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
