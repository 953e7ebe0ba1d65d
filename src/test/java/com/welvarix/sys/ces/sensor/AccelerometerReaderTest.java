package com.welvarix.sys.ces.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class AccelerometerReaderTest {

    private static SensorEvent event(float x, float y, float z) {
        return SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {x, y, z}).build();
    }

    @Test
    public void readingsAreTheLastSensorValues() {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        AccelerometerReader reader = AccelerometerReader.getInstance(context);

        reader.onSensorChanged(event(1.5f, -2f, 9.81f));
        String first = reader.formatReadings();
        reader.onSensorChanged(event(1.5f, -2f, 9.81f));
        assertEquals(first, reader.formatReadings());
        reader.onSensorChanged(event(0.25f, 3f, -9.81f));
        assertNotEquals(first, reader.formatReadings());
    }
}
