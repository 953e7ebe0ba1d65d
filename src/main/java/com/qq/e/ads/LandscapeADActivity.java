package com.qq.e.ads;

/**
 * ADActivity held in landscape (see the manifest).
 */
public class LandscapeADActivity extends ADActivity {
}
