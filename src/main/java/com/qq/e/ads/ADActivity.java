package com.qq.e.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.pi.ACTD;
import com.qq.e.comm.util.GDTLogger;
import com.qq.e.comm.util.StringUtil;

/**
 * Host Activity that forwards its lifecycle to an ACTD delegate chosen by a class name in the
 * launch Intent extras.
 */
public class ADActivity extends Activity {
	private ACTD activityDelegate;

	private static short[] encodedChars = new short[] { 32589, 32590, 32606, 32629,
			32587, 32585, 32606, 32579, 32604, 32579, 32606, 32595, 32629,
			32590, 32591, 32582, 32591, 32589, 32587, 32606, 32591, 32629,
			32580, 32587, 32583, 32591, 29417, 29432, 29432, 29409, 29420,
			29003, 29036, 29035, 29046, 28962, 28995, 28998, 28995, 29025,
			29046, 29035, 29044, 29035, 29046, 29051, 28962, 28998, 29031,
			29038, 29031, 29029, 29027, 29046, 29031, 28962, 29040, 29031,
			29046, 29047, 29040, 29036, 28962, 29036, 29047, 29038, 29038,
			28974, 29030, 29031, 29038, 29031, 29029, 29027, 29046, 29031,
			29004, 29027, 29039, 29031, 31653, 31618, 31621, 31640, 31692,
			31659, 31656, 31672, 31661, 31656, 31649, 31629, 31618, 31629,
			31627, 31625, 31646, 31692, 31626, 31629, 31621, 31616, 31692,
			31621, 31618, 31692, 31661, 31624, 31661, 31631, 31640, 31621,
			31642, 31621, 31640, 31637, 28273, 28246, 28241, 28236, 28184,
			28281, 28284, 28281, 28251, 28236, 28241, 28238, 28241, 28236,
			28225, 28184, 28284, 28253, 28244, 28253, 28255, 28249, 28236,
			28253, 28184, 28286, 28249, 28241, 28244, 28253, 28180, 28284,
			28253, 28244, 28253, 28255, 28249, 28236, 28253, 28278, 28249,
			28245, 28253, 28162 };

	private static String decode(int start, int end, int key) {
		char[] outputChars = new char[end - start];
		for (int charNum = 0; charNum < end - start; charNum++) {
			outputChars[charNum] = (char) (encodedChars[start + charNum] ^ key);
		}
		return new String(outputChars);
	}

	/**
	 * Both extras must be non-empty and the manager must initialise. Otherwise no delegate is
	 * created and the Activity finishes itself.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			String adClassName = bundle.getString(decode(0, 26, 32554));
			String appID = bundle.getString(decode(26, 31, 29320));
			if (!StringUtil.isEmpty(adClassName) && !StringUtil.isEmpty(appID)) {
				try {
					if (GDTADManager.getInstance().initWith(
							getApplicationContext(), appID)) {
						this.activityDelegate = GDTADManager
								.getInstance().getPM().getPOFactory()
								.getActivityDelegate(adClassName, this);
						if (this.activityDelegate == null) {
							GDTLogger
									.e(decode(31, 80, 28930)
											+ adClassName);
						}
					} else {
						GDTLogger
								.e(decode(80, 116, 31724));
					}
				} catch (Throwable t) {
					GDTLogger.e(
							decode(116, 160, 28216)
									+ adClassName, t);
				}
			}
		}

		if (this.activityDelegate != null) {
			// onBeforeCreate runs before super.onCreate so that the delegate can adjust the window
			// or theme before the Activity is created.
			this.activityDelegate.onBeforeCreate(savedInstanceState);
		} else {
			// finish() is called before super.onCreate. super.onCreate must still run, or Android
			// throws SuperNotCalledException.
			this.finish();
		}

		super.onCreate(savedInstanceState);
		if (this.activityDelegate != null) {
			this.activityDelegate.onAfterCreate(savedInstanceState);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.activityDelegate != null) {
			this.activityDelegate.onDestroy();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (this.activityDelegate != null) {
			this.activityDelegate.onActivityResult(requestCode, resultCode,
					data);
		}
	}

	/**
	 * super.onBackPressed is never called, so back navigation depends entirely on the delegate.
	 * With no delegate, back does nothing.
	 */
	@Override
	public void onBackPressed() {
		if (activityDelegate != null) {
			activityDelegate.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.activityDelegate != null) {
			this.activityDelegate.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * The delegate pauses before super.onPause, and likewise stops before super.onStop, reversing
	 * the order used in onResume.
	 */
	@Override
	public void onPause() {
		if (this.activityDelegate != null) {
			this.activityDelegate.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.activityDelegate != null) {
			this.activityDelegate.onResume();
		}
	}

	@Override
	protected void onStop() {
		if (this.activityDelegate != null) {
			this.activityDelegate.onStop();
		}
		super.onStop();
	}
}
