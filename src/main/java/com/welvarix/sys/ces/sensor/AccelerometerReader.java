package com.welvarix.sys.ces.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.text.DecimalFormat;

/**
 * Process-wide singleton that reads the accelerometer on demand. It registers a listener only
 * while at least one caller needs readings.
 */
public final class AccelerometerReader implements SensorEventListener {
	
	/**
	 * Each string used here is stored as a slice of this table. decode() recovers it with a
	 * per-call key, so the start/end ranges must stay in step with the table.
	 */
	private static short[] encodedChars = { 3512, 3494, 3512, 1750, 1728, 1739, 1750, 1738, 1751, 2010, 2006, 7893,
	7897, 99, 111, 3837, 3825, 7723, 7719, 1307, 1303 };
			
	private DecimalFormat formatter;
	
	private SensorManager sensorManager = null;
	
	private volatile float[] values;
	
	/**
	 * Set to 1 by onSensorChanged and reset to 0 after each formatReadings call, so each call
	 * waits for a fresh event.
	 */
	private int ready = 0;

	/**
	 * Counts acquireSensor calls not yet matched by releaseSensor. The listener is registered only
	 * on the 0 to 1 step and unregistered on the 1 to 0 step.
	 */
	private int listenerCount;
	private static volatile AccelerometerReader instance;
	
	/**
	 * The application context is used so that the singleton does not hold on to an Activity passed
	 * in by the first caller.
	 */
	private AccelerometerReader(Context context) {
		this.formatter = new DecimalFormat(decode(0, 3, 3464));

		this.values = new float[3];

		Context appContext = context.getApplicationContext();
		if (appContext != null)
			this.sensorManager = ((SensorManager) appContext.getSystemService(decode(3, 9, 1701)));
	}

	/**
	 * Double-checked lazy creation. Only the first caller's context is ever used; later context
	 * arguments are ignored.
	 */
	public static AccelerometerReader getInstance(Context context) {
		if (instance == null) {
			synchronized (AccelerometerReader.class) {
				if (instance == null) {
					instance = new AccelerometerReader(context);
				}
			}
		}
		return instance;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Must be called once for each acquireSensor call that incremented listenerCount. Otherwise
	 * the listener is either never unregistered or is removed while another caller still needs it.
	 */
	private void releaseSensor() {
		synchronized (this) {
			try {
				if ((this.sensorManager != null) && this.listenerCount > 0) {
					--this.listenerCount;
					if (this.listenerCount == 0)
						this.sensorManager.unregisterListener(this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
	}

	/**
	 * Blocks the calling thread for at most about 1 s (10 x 100 ms) waiting for a first event,
	 * then formats the three axes. If no event arrived, the previous or initial zero values are
	 * returned.
	 */
	public String formatReadings() {
		// Registering here, rather than in the constructor, keeps the sensor active only for the
		// length of this call.
		this.acquireSensor();
		boolean waitFailed = false;
		try {
			// Wait up to ten times 100 ms for a first reading
			synchronized (this) {
				int i = 0;
				// The i < 10 bound caps the wait even if notify is never called. wait(100L)
				// returns after its timeout either way.
				while (ready == 0 && i < 10) {
					++i;
					wait(100L);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// An interrupted wait still yields a result, but with different separators, so callers
			// can tell that case apart by the output format.
			waitFailed = true;
		} catch (Throwable t) {
			String str3 = this.formatter.format(this.values[0]) + decode(17, 19, 7687)
					+ this.formatter.format(this.values[1]) + decode(19, 21, 1335)
					+ this.formatter.format(this.values[2]);
			this.releaseSensor();
			// Runs before the rethrow so that a failed call still releases the listener and does
			// not leave ready set for the next caller.
			ready = 0;
			throw t;
		}
		String result;
		if (!waitFailed) {
			result = this.formatter.format(this.values[0]) + decode(9, 11, 2038)
					+ this.formatter.format(this.values[1]) + decode(11, 13, 7929)
					+ this.formatter.format(this.values[2]);
		} else {
			result = this.formatter.format(this.values[0]) + decode(13, 15, 79)
					+ this.formatter.format(this.values[1]) + decode(15, 17, 3793)
					+ this.formatter.format(this.values[2]);
		}
		this.releaseSensor();
		// Reset after release, so the next call must see a new event before ready counts as set.
		ready = 0;
		return result;
	}

	private void acquireSensor() {
		synchronized (this) {
			try {
				if (this.sensorManager != null) {
					if (this.listenerCount == 0) {
						// Sensor type 1 is Sensor.TYPE_ACCELEROMETER, and delay 3 is
						// SENSOR_DELAY_NORMAL.
						Sensor sensor = this.sensorManager.getDefaultSensor(1);
						// When registration fails, listenerCount is left unchanged. The matching
						// releaseSensor call does not decrement it below zero.
						if (!this.sensorManager.registerListener(this, sensor, 3))
							return;
					}
					++this.listenerCount;
					return;
				}
			} catch (Exception e) {
				return;
			}
		}
	}

	/**
	 * XORs each char in encodedChars[start, end) with key. For example, decode(0, 3, k) yields a
	 * 3-char string from entries 0 to 2.
	 */
	private static String decode(int start, int end, int key) {
		char[] outputChars = new char[end - start];
		for (int charNum = 0; charNum < end - start; charNum++) {
			outputChars[charNum] = (char) (encodedChars[start + charNum] ^ key);
		}
		return new String(outputChars);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Copies the event's array, since the framework may reuse it, and does so while holding
		// the lock used by formatReadings.
		synchronized (this) {
			this.values = event.values.clone();
			this.ready = 1;
		}
	}
}
