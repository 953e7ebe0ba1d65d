package com.qq.e.ads;

/**
 * ADActivity held in portrait (see the manifest).
 */
public class PortraitADActivity extends ADActivity {
}
