package com.qq.e.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.SdkUtils;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.pi.ADI;
import com.qq.e.comm.pi.POFactory;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.GDTLogger;

/**
 * 广告基类，持有具体的ADI实现对象
 */
public abstract class AbstractAD<T extends ADI> {

	/**
	 * Set on the main thread once createAd has returned, even when it returned null or failed
	 * without an exception.
	 */
	volatile boolean loaded = false;

	private volatile boolean initStarted = false;

	/**
	 * Each string used here is stored as a slice of this table and is recovered by decode().
	 */
	private static short[] encodedChars = new short[] { 1400, 1359, 1371, 1375,
			1347, 1368, 1359, 1358, 1290, 1387, 1353, 1374, 1347, 1372, 1347,
			1374, 1363, 1285, 1401, 1359, 1368, 1372, 1347, 1353, 1359, 1285,
			1402, 1359, 1368, 1351, 1347, 1369, 1369, 1347, 1349, 1348, 1290,
			1348, 1349, 1374, 1290, 1358, 1359, 1353, 1350, 1355, 1368, 1359,
			1358, 1290, 1347, 1348, 1290, 1387, 1348, 1358, 1368, 1349, 1347,
			1358, 1383, 1355, 1348, 1347, 1356, 1359, 1369, 1374, 1284, 1362,
			1351, 1350 };

	

	T ad;

	/**
	 * 广告监听器的公共接口
	 */
	public interface BasicADListener {

		/**
		 * 获取广告失败后，会回调该方法
		 * 
		 * @param error 通过该错误对象我们可以了解到具体的失败错误码以及错误信息
		 * 详情见 {@link AdError}
		 */
		void onNoAD(AdError error);

	}

	private static String decode(int start, int end, int key) {
		char[] outputChars = new char[end - start];
		for (int charNum = 0; charNum < end - start; charNum++) {
			outputChars[charNum] = (char) (encodedChars[start + charNum] ^ key);
		}
		return new String(outputChars);
	}

	/**
	 * 1、检查SDK组件，失败 -》notifyNoAD
	 * 2、在INIT_EXECUTOR中初始化GDTADManager
	 *   1.true   -〉在MainThread中创建广告
	 *   2.false  -〉notifyNoAD （加载广告失败）
	 * @param context
	 * @param appId
	 * @param posId
	 * @param listener
	 */
	protected final void startLoad(final Context context,
			final String appId, final String posId, final BasicADListener listener) {
		// The component check runs on the caller's thread. On failure, error 4002 is reported
		// synchronously and no init is queued.
		if (!SdkUtils.checkSdkComponents(context)) {
			GDTLogger.e(decode(0, 72, 1322));
			this.notifyNoAD(listener, 4002);
			return;
		}
		// 在post 一个 Runnable 到Executor中
		this.initStarted = true;
		GDTADManager.INIT_EXECUTOR.execute(new Runnable() {

			// The Runnable has its own table and decode method. Its ranges use negative keys that
			// apply to this array, not the outer one.
			private final short[] encodedChars = new short[] { -22164, -22191,
					-22198, -22196, -22183, -22179, -22208, -22202, -22201,
					-22263, -22178, -22207, -22208, -22203, -22196, -22263,
					-22208, -22201, -22208, -22179, -22263, -22183, -22203,
					-22180, -22194, -22208, -22201, -20038, -20067, -20075,
					-20080, -20004, -20088, -20077, -20004, -20075, -20078,
					-20075, -20088, -20004, -20035, -20040, -20047, -20067,
					-20078, -20067, -20069, -20071, -20082 };

			private String decode(int start, int end, int key) {
				char[] outputChars = new char[end - start];
				for (int charNum = 0; charNum < end - start; charNum++) {
					outputChars[charNum] = (char) (encodedChars[start
							+ charNum] ^ key);
				}
				return new String(outputChars);
			}

			public void run() {
				// initWith runs on INIT_EXECUTOR, off the main thread. Only createAd and attachAd
				// are posted to the main looper.
				if (GDTADManager.getInstance().initWith(context, appId)) {
					try {
						final POFactory poFactory = GDTADManager.getInstance()
								.getPM().getPOFactory();
						// 创建过程，放到主线程排队
						new Handler(Looper.getMainLooper())
								.post(new Runnable() {
									public void run() {
										try {
											// The ad is assigned on the main thread.
											// setDownAPPConfirmPolicy and setBrowserType read it
											// without locking, so settings made earlier are
											// applied only if attachAd does so.
											ad = createAd(context,
													poFactory, appId, posId);
											loaded = true;
											if (ad != null) {
												// create成功 attachAd (main thread)
												attachAd(ad);
											} else {
												// create失败
												notifyNoAD(listener, 300001);
											}
										} catch (Throwable t) {
											// Error codes mark the failing stage: 200101 for a
											// failed init, 200102 for a factory lookup that threw,
											// 300001 for createAd returning null, and 200103 for
											// createAd or attachAd throwing.
											notifyNoAD(listener, 200103);
										}
									}
								});
					} catch (Throwable t) {
						GDTLogger
								.e(decode(0, 27, -22231),
										t);
						notifyNoAD(listener, 200102);
					}
				} else {
					GDTLogger
							.e(decode(27, 49, -19972));
					notifyNoAD(listener, 200101);
				}
			}
		});
	}

	DownAPPConfirmPolicy downAPPConfirmPolicy;
	/**
	 * 设置APP下载类广告点击后二次确认弹窗类型
	 * @param downAPPConfirmPolicy
	 */
	public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy downAPPConfirmPolicy) {
		this.downAPPConfirmPolicy = downAPPConfirmPolicy;
		// Reads the field once so that the null check and the call see the same object. The value
		// is stored regardless, for use when the ad is created later.
		T tmpAd = this.ad;
		if (tmpAd != null && downAPPConfirmPolicy != null) {
			tmpAd.setDownAPPConfirmPolicy(downAPPConfirmPolicy);
		}
	}

	final protected T getAd() {
		return this.ad;
	}

	BrowserType browserType;

	/**
	 * 设置打开落地页的浏览器类型
	 */
	public void setBrowserType(BrowserType browserType) {
		this.browserType = browserType;
		T tmpAd = this.ad;
		if (tmpAd != null && browserType != null) {
			tmpAd.setBrowserType(browserType.value());
		}
	}

	/**
	 * A null listener makes every failure path silent.
	 */
	protected void notifyNoAD(BasicADListener listener, int errorCode) {
		if (listener != null) {
			listener.onNoAD(SdkUtils.errorFromCode(errorCode));
		}
	}

	protected abstract T createAd(Context context,
			POFactory poFactory, String appId, String posId);

	protected abstract void attachAd(T ad);

	final protected boolean isLoaded() {
		return this.loaded;
	}

	final protected boolean isInitStarted() {
		return this.initStarted;
	}
}
