// Stand-in for Ketai's KetaiSensor (the Ketai library is not served by any registry here): listens
// to the accelerometer and hands each reading to the sketch's onAccelerometerEvent(x, y, z).
package ketai.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.lang.reflect.Method;

import processing.core.PApplet;

public class KetaiSensor implements SensorEventListener {
  private final PApplet parent;
  private Method callback;

  public KetaiSensor(PApplet parent) {
    this.parent = parent;
  }

  /**
   * Only the accelerometer is registered here; Ketai's KetaiSensor also serves the other sensors
   * the sketch has handlers for.
   */
  public void start() {
    try {
      callback = parent.getClass().getMethod("onAccelerometerEvent", float.class, float.class, float.class);
    } catch (NoSuchMethodException e) {
      throw new RuntimeException(e);
    }
    SensorManager manager = (SensorManager) parent.getSystemService(Context.SENSOR_SERVICE);
    manager.registerListener(this, manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
        SensorManager.SENSOR_DELAY_GAME);
  }

  public void onSensorChanged(SensorEvent event) {
    try {
      callback.invoke(parent, event.values[0], event.values[1], event.values[2]);
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }

  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }
}
