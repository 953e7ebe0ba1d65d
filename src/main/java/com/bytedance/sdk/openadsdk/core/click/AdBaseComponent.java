package com.bytedance.sdk.openadsdk.core.click;

/**
 * Base of the SDK's ad click components. Here only its slot item, which ad slot configs hold.
 */
public abstract class AdBaseComponent {

    /** One item of an ad slot's config: its level, rate, type and time. */
    public static class SlotItem {
        public int level;
        public double rate;
        public int type;
        public long time;
    }
}
