package com.bytedance.embedapplog;

/**
 * The host app's settings for the tracker: its app id and channel. The other header fields are
 * not set by the host, so the collectors read them from the package or leave them out.
 */
public class InitConfig {
    private final String aid;
    private final String channel;
    /** 0 not yet known, 1 main process, 2 another process. */
    private int process;
    private final ISensitiveInfoProvider sensitiveInfoProvider = new ISensitiveInfoProvider() {
        @Override
        public String getMac() {
            // The host hands in no MAC address.
            return null;
        }
    };

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public String getAid() {
        return aid;
    }

    public String getChannel() {
        return channel;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(boolean mainProcess) {
        process = mainProcess ? 1 : 2;
    }

    public ISensitiveInfoProvider getSensitiveInfoProvider() {
        return sensitiveInfoProvider;
    }

    public String getAppName() {
        return null;
    }

    public String getVersion() {
        return null;
    }

    public String getVersionMinor() {
        return null;
    }

    public int getVersionCode() {
        return 0;
    }

    public int getUpdateVersionCode() {
        return 0;
    }

    public int getManifestVersionCode() {
        return 0;
    }

    public String getTweakedChannel() {
        return null;
    }

    public String getRegion() {
        return null;
    }

    public String getLanguage() {
        return null;
    }

    public String getReleaseBuild() {
        return null;
    }

    public String getAbClient() {
        return null;
    }

    public String getAbGroup() {
        return null;
    }

    public String getAbVersion() {
        return null;
    }

    public String getAbFeature() {
        return null;
    }

    public String getAliyunUdid() {
        return null;
    }

    public String getGoogleAid() {
        return null;
    }

    public String getAppImei() {
        return null;
    }

    public String getZiJieCloudPkg() {
        return null;
    }

    public boolean isImeiEnable() {
        return false;
    }

    public boolean isPlayEnable() {
        return false;
    }
}
