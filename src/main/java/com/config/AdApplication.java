/*
 * Sets up the advertising and union SDKs when the application process starts. onCreate stores the
 * instance in a static field, initializes the VivoAdManager with a decoded app key, enables
 * hot-start splash ads for a decoded slot, then initializes VivoUnionSDK with a decoded app id.
 * Every string it passes or logs comes from decode, which XORs a slice of the shared encodedChars
 * table with a per-call key, so each call's start, end and key must match its slice. The many
 * one-line static wrappers only forward to decode, Log.i or the SDK calls.
 */
package com.config;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.unionsdk.open.VivoUnionSDK;

/**
 * 广告通用的application实现，包含对广告SDK初始化以及vivo联运SDK初始化的代码。
 *
 */
public class AdApplication extends Application {
    private static String TAG = "AdApplication";

    /**
     * Static handle assigned at the start of onCreate and null before then; the hot splash call
     * below reads it, so the assignment must come before that call.
     */
    public static Application mApplication;
    @Override
    public void onCreate() {
        super.onCreate();
        mApplication=this;
        // 初始化广告SDK
        String appKey = decodeAppKey(26, 58, 21821);
        logInit(decodeInitTag(5, 18, 29713), decodeInitMessage(18, 26, 27136));
        // Ad SDK init runs before enableHotSplash, and both obtain the manager from
        // VivoAdManager.getInstance.
        initAdManager(getAdManagerInstance(), this, appKey);


        // 开启热启动开屏广告
        logInfo(decodeTag(58, 71, 26477),
                decodeMessage(71, 92, 31472));
        // Passes mApplication, which was just set to this, a 32-character slot id from entries 92
        // to 123, and type 1.
        enableHotSplash(getAdManager(),mApplication, decodeSlotId(92, 124, 28526), 1); // 定义热启动广告位

        // 初始化vivo联运SDK
        logStatus(decodeTag2(124, 137, 21602), decodeMessage2(137, 156, 31755));
        // Entries 156 to 164 give a 9-character app id; false fills the debug parameter of
        // initUnionSdk.
        initUnionSdk(this, decodeAppId(156, 165, 30599), false);
    }

    public void finish() {
        // Always throws, with a five-character message decoded from entries 0 to 4.
        throw new RuntimeException(decodeFinishMessage(0, 5, -30029));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

	/**
	 * Builds end minus start characters by XORing each encodedChars entry from start (inclusive)
	 * to end (exclusive) with key, then casting to char; for example decode(124, 137, key) yields
	 * 13 characters. end must not exceed the table length of 165 and must not be below start, or
	 * the array access or allocation throws.
	 */
	private static String decode(int start, int end, int key) {
		char[] chars = new char[end - start];
		for(int i = 0; i < end - start; i++) {
		chars[i] = (char)(encodedChars[start + i] ^ key);
		}
		return charsToString(chars);
	}
	/**
	 * Each decodeX wrapper forwards unchanged to decode, so the name has no effect on the result;
	 * only start, end and key do.
	 */
	public static String decodeTag(int start, int end, int key) {return decode(start, end, key);}

	public static String decodeMessage(int start, int end, int key) {return decode(start, end, key);}

	public static String decodeSlotId(int start, int end, int key) {return decode(start, end, key);}

	public static String decodeTag2(int start, int end, int key) {return decode(start, end, key);}

	public static String decodeMessage2(int start, int end, int key) {return decode(start, end, key);}

	public static String decodeAppId(int start, int end, int key) {return decode(start, end, key);}

	public static String decodeFinishMessage(int start, int end, int key) {return decode(start, end, key);}

	public static String decodeInitTag(int start, int end, int key) {return decode(start, end, key);}

	public static String decodeInitMessage(int start, int end, int key) {return decode(start, end, key);}

	public static String decodeAppKey(int start, int end, int key) {return decode(start, end, key);}

	public static String charsToString(char[] chars) {return new String(chars);}


	/**
	 * All three log wrappers call Log.i and return its result.
	 */
	public static int logInfo(String tag, String message) {return Log.i(tag, message);}

	public static int logStatus(String tag, String message) {return Log.i(tag, message);}

	public static int logInit(String tag, String message) {return Log.i(tag, message);}

	/**
	 * getAdManager and getAdManagerInstance both return VivoAdManager.getInstance(); onCreate uses
	 * one for init and the other for the hot splash.
	 */
	public static VivoAdManager getAdManager() {return VivoAdManager.getInstance();}

	public static void enableHotSplash(VivoAdManager adManager, Application mApplication, String slotId, int type) {
		adManager.enableHotSplash(mApplication, slotId, type);
	}

	public static void initUnionSdk(Context ctx, String appId, boolean debug) {VivoUnionSDK.initSdk(ctx, appId, debug);}

	public static VivoAdManager getAdManagerInstance() {return VivoAdManager.getInstance();}

	public static void initAdManager(VivoAdManager adManager, Application app, String appKey) {adManager.init(app, appKey);}


	private static int[] initFlags = new int[]{89176776} ;
	private static int[] startupFlags = new int[]{79204639,43897540,19110960,30505056,86077459,1254819,88641658} ;
	private static int[] terminateFlags = new int[]{59649744} ;
	private static int[] unionFlags = new int[]{34121581} ;
	private static int[] splashFlags = new int[]{30132770} ;

	/**
	 * Shared table for every decode call in onCreate and finish; the slices 0–5, 5–18, 18–26,
	 * 26–58, 58–71, 71–92, 92–124, 124–137, 137–156 and 156–165 cover it with no overlap.
	 */
	private static short[] encodedChars = new short[]{
        -29984,  -30009,  -30010,  -29999,  -30062,  29776,
        29813,  29776,  29793,  29793,  29821,  29816,
        29810,  29808,  29797,  29816,  29822,  29823,
        27247,  27246,  27235,  27250,  27237,  27233,
        27252,  27237,  21773,  21770,  21771,  21764,
        21854,  21773,  21765,  21852,  21773,  21849,
        21772,  21774,  21769,  21852,  21769,  21848,
        21855,  21772,  21770,  21770,  21848,  21855,
        21854,  21851,  21768,  21765,  21770,  21775,
        21768,  21765,  21770,  21770,  26412,  26377,
        26412,  26397,  26397,  26369,  26372,  26382,
        26380,  26393,  26372,  26370,  26371,  31381,
        31390,  31377,  31378,  31388,  31381,  31416,
        31391,  31364,  31395,  31360,  31388,  31377,
        31363,  31384,  31440,  31363,  31364,  31377,
        31362,  31364,  28509,  28505,  28424,  28429,
        28427,  28431,  28504,  28503,  28507,  28503,
        28426,  28506,  28506,  28429,  28507,  28427,
        28502,  28511,  28502,  28508,  28503,  28510,
        28426,  28505,  28509,  28509,  28508,  28502,
        28429,  28428,  28426,  28511,  21539,  21510,
        21539,  21522,  21522,  21518,  21515,  21505,
        21507,  21526,  21515,  21517,  21516,  31854,
        31845,  31850,  31849,  31847,  31854,  31811,
        31844,  31871,  31832,  31867,  31847,  31850,
        31864,  31843,  31787,  31854,  31845,  31855,
        30646,  30647,  30642,  30643,  30641,  30654,
        30646,  30643,  30644
    };


}
