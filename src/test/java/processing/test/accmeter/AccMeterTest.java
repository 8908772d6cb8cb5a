/*
 * Drives the AccMeter sketch under Robolectric and checks each behaviour through the fields and
 * files it leaves behind. Every test starts the sketch with launch(). It then feeds it
 * accelerometer readings, touches, button clicks or a back press through the helpers, and calls
 * frames() to advance the paused main looper so that the posted setup() and draw() frames run. At
 * the 20 fps the sketch sets, one frame is 50 ms. The accelerometer must be added by
 * addAccelerometer() before launch. Settings and offsets are read back from the app's files
 * directory, where the sketch writes them.
 */
package processing.test.accmeter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * At mdpi one dp is one pixel, so the landscape screen is 800 by 480 pixels and every touch
 * coordinate below is in pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AccMeterTest {
  /**
   * Set afresh before each test by addAccelerometer().
   */
  Application app;
  SensorManager sensors;
  Sensor accelerometer;

  @Before
  public void addAccelerometer() {
    app = RuntimeEnvironment.getApplication();
    sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    // Robolectric's sensor manager starts with no sensors, and KetaiSensor.start() asks it for the
    // default accelerometer, so the sensor must exist before launch() or registration gets a null
    // sensor.
    accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    shadowOf(sensors).addSensor(accelerometer);
  }

  /** Starts the app as the launcher does and runs its first frame (setup()). */
  AccMeter launch() {
    Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    AccMeter meter = Robolectric.buildActivity(AccMeter.class, start).setup().get();
    // PApplet's onCreate only posts the first frame, so without this idle, fields filled in
    // setup() such as logo or frameRate would still be unset.
    frames(0);
    return meter;
  }

  void frames(long millis) {
    // idleFor moves the looper clock forward and runs every task that falls due, so 50 ms is one
    // frame at 20 fps and 10100 ms is about 202 frames.
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /** Sends one reading, then lets one frame (50 ms) draw it. */
  void reading(float x, float y, float z) {
    shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
        .setValues(new float[] {x, y, z}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    frames(50);
  }

  void touch(AccMeter meter, int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    // The event goes through the decor view to PApplet's view, whose onTouchEvent hands it to
    // surfaceTouchEvent.
    meter.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
  }

  void tap(AccMeter meter, float x, float y) {
    // Down and up carry the same time, so a tap is a zero-length press, far shorter than a long
    // press.
    touch(meter, MotionEvent.ACTION_DOWN, x, y);
    touch(meter, MotionEvent.ACTION_UP, x, y);
    frames(50);
  }

  void click(AccMeter meter, String label) {
    ArrayList<View> found = new ArrayList<>();
    meter.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
    // get(0) throws when no view shows the label; performClick is true only when a click listener
    // ran, so this also checks the APButton wiring.
    assertTrue(found.get(0).performClick());
    frames(50);
  }

  String file(String name) throws Exception {
    // This is the directory that sketchPath() resolves into, so it reads exactly what
    // saveStrings() wrote.
    return Files.readString(new File(app.getFilesDir(), name).toPath());
  }

  long vibrated() {
    // ShadowVibrator reports the duration of the last vibrate(long) call.
    return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
  }

  @Test
  public void startOpensTheGaugeWithItsButtonsArtAndFrames() {
    AccMeter meter = launch();
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, meter.getRequestedOrientation());
    assertNotEquals(0, meter.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    assertTrue(shadowOf(sensors).hasListener(meter.sensor));
    assertEquals(1f, meter.Sf, 0);
    assertNotNull(meter.logo);
    assertNotNull(meter.buttons3);
    assertNotNull(meter.Arial48);
    // Because of this rate, frames(50) in the helpers is one frame.
    assertEquals(20f, meter.frameRate, 0);
    click(meter, "Calibrate");
    click(meter, "Reset Max");
    // No settings file at the first start: the defaults stay.
    assertEquals(0, meter.logoIndex);
    assertEquals(128, meter.brightBackground);
    meter.flag = true;
    frames(50);
    assertFalse("draw() runs every frame", meter.flag);
  }

  @Test
  public void readingsAreAveragedTruncatedAndCorrected() {
    AccMeter meter = launch();
    assertFalse(meter.sensH);
    reading(1f, 2f, 3f);
    // Low sensitivity averages over 15 samples, the empty ones count as zero: 2/15 = 0.1333 -> 0.13.
    assertEquals(0.13f, meter.axCorr, 1e-6);
    // The sensor's z enters negated: -3 / 15 = -0.2.
    assertEquals(-0.2f, meter.azCorr, 1e-6);
    // ay comes from the sensor's x: 1 / 15 = 0.0667, cut to 0.06.
    assertEquals(0.06f, meter.ay, 1e-6);
    for (int i = 0; i < 14; i++) reading(1f, 2f, 3f);
    // Once all 15 slots hold the same reading, the mean equals it: 2 and -3.
    assertEquals(2f, meter.axCorr, 1e-5);
    assertEquals(-3f, meter.azCorr, 1e-5);
    // Tapping (75, 350) switches to high sensitivity.
    tap(meter, 75, 350);
    // High sensitivity takes each sample as it is, cut (toward zero) to two decimals.
    reading(0f, -1.239f, 0f);
    assertEquals(-1.23f, meter.axCorr, 1e-6);
  }

  @Test
  public void overRangeReadingsAreClampedAndTrackedAsMaxima() {
    AccMeter meter = launch();
    tap(meter, 75, 350);
    reading(0f, 3f, -2f);
    reading(0f, -1f, 1f);
    // Maxima keep the extremes on each side: 3 and -1 for the y-driven axis, and 2 (from z of -2,
    // negated) and -1 for the z-driven one.
    assertEquals(3f, meter.axMaxR, 1e-6);
    assertEquals(-1f, meter.axMaxL, 1e-6);
    assertEquals(2f, meter.azMaxU, 1e-6);
    assertEquals(-1f, meter.azMaxD, 1e-6);
    assertFalse(meter.axOverR || meter.axOverL || meter.azOverU || meter.azOverD);

    reading(0f, 20f, -20f);
    // At the default 0.6 g scale, anything past 0.6 * 9.8 = 5.88 is clamped to 5.88 and sets that
    // side's over flag.
    assertEquals(0.6f * 9.8f, meter.axCorr, 1e-6);
    assertEquals(0.6f * 9.8f, meter.azMaxU, 1e-6);
    reading(0f, -20f, 20f);
    assertEquals(-0.6f * 9.8f, meter.axMaxL, 1e-6);
    assertTrue(meter.axOverR && meter.axOverL && meter.azOverU && meter.azOverD);

    reading(0f, 0f, 0f);
    click(meter, "Reset Max");
    assertFalse(meter.axOverR || meter.axOverL || meter.azOverU || meter.azOverD);
    assertEquals(0f, meter.axMaxR, 0);
    assertEquals(0f, meter.azMaxD, 0);
  }

  @Test
  public void calibrateZeroesThePresentPoseAndCorrectsTheTilt() throws Exception {
    AccMeter meter = launch();
    tap(meter, 75, 350);
    reading(0.5f, 1f, 4.9f);
    click(meter, "Calibrate");
    assertEquals(0f, meter.axCorr, 1e-6);
    assertEquals(0f, meter.azCorr, 1e-6);
    // The file holds -1.0, derived from the y of 1, and 4.9, the z, one per line.
    assertEquals("-1.0\n4.9\n", file("OffsetIniFile.txt"));
    // Tilted by asin(0.5): a level reading is divided by cos(30 degrees).
    reading(0f, 1f, 0f);
    // With z at 0 only the stored 4.9 is left, and 4.9 / 0.866 ≈ 5.658.
    assertEquals(4.9f / 0.8660254f, meter.azCorr, 1e-4);
  }

  @Test
  public void sensitivityScaleAndPlotTogglesFollowTheirTouchAreas() {
    AccMeter meter = launch();
    tap(meter, 75, 350);
    assertTrue(meter.sensH);
    // N is the averaging length: 1 at high sensitivity and 15 at low.
    assertEquals(1, meter.N);
    tap(meter, 75, 350);
    assertFalse(meter.sensH);
    assertEquals(15, meter.N);

    // (75, 410) cycles the scale between 0.6 and 0.9 g, and the plot limits follow as -maxG and
    // +maxG.
    tap(meter, 75, 410);
    assertEquals(0.9f, meter.maxG, 0);
    assertEquals(-0.9f, meter.unitMaxY, 0);
    assertEquals(0.9f, meter.unitMinY, 0);
    tap(meter, 75, 410);
    assertEquals(0.6f, meter.maxG, 0);
    assertEquals(-0.6f, meter.unitMaxY, 0);

    // (420, 350) toggles plotVector and (420, 410) toggles plotZ; both start set, so these two
    // taps clear them.
    tap(meter, 420, 350);
    tap(meter, 420, 410);
    assertFalse(meter.plotVector || meter.plotZ);
    tap(meter, 420, 350);
    assertTrue(meter.plotVector);

    // A tap outside every control changes nothing.
    tap(meter, 300, 100);
    assertTrue(meter.plotVector && !meter.plotZ && !meter.sensH && !meter.plot);
    assertEquals(0.6f, meter.maxG, 0);
  }

  @Test
  public void plotScreenRecordsTheVectorAndLongitudinalHistory() {
    AccMeter meter = launch();
    // (90, 450) toggles the plot screen.
    tap(meter, 90, 450);
    assertTrue(meter.plot);
    tap(meter, 75, 350);
    // 2.94 is 0.3 g (2.94 / 9.8), half of the 0.6 g scale.
    reading(0f, 0f, 2.94f);
    // Extra frames let the plot record the reading.
    frames(100);
    // -0.3 g longitudinal lies half way up from the centre line (30 + 115).
    assertEquals(145 - 57, meter.valsZ[599]);
    // The vector trace sits the same 57 pixels (115 / 2 = 57.5, cut) below the centre line.
    assertEquals(145 + 57, meter.valsVector[599]);
    tap(meter, 90, 450);
    assertFalse(meter.plot);
  }

  @Test
  public void pressingTheKnobOrLongPressingBottomRightDragsTheBrightness() {
    AccMeter meter = launch();
    // The press lands on the knob, and dragging to x 765 ends with sliderPos 130 and brightness
    // 255, the top of the 0..255 range.
    touch(meter, MotionEvent.ACTION_DOWN, 623, 450);
    touch(meter, MotionEvent.ACTION_MOVE, 765, 450);
    frames(50);
    assertEquals(255, meter.brightBackground);
    assertEquals(130f, meter.sliderPos, 1e-4);
    // After release a move no longer drags, so brightness stays at 255.
    touch(meter, MotionEvent.ACTION_UP, 765, 450);
    touch(meter, MotionEvent.ACTION_MOVE, 485, 450);
    frames(50);
    assertEquals(255, meter.brightBackground);

    // (500, 450) is off the knob; holding it for 510 ms outlasts the gesture detector's long-press
    // delay, which sets mousePre and lets the next move drag.
    touch(meter, MotionEvent.ACTION_DOWN, 500, 450);
    frames(510);
    assertTrue(meter.mousePre);
    touch(meter, MotionEvent.ACTION_MOVE, 400, 450);
    frames(50);
    assertEquals(0, meter.brightBackground);
    assertEquals(-130f, meter.sliderPos, 1e-4);
    touch(meter, MotionEvent.ACTION_UP, 400, 450);
    assertFalse(meter.mousePre);
  }

  void doubleTap(AccMeter meter, float x, float y) {
    long t = SystemClock.uptimeMillis();
    // Each step is {offset in ms, action}, where 0 is ACTION_DOWN and 1 is ACTION_UP, so the two
    // taps start 120 ms apart, inside the double-tap window.
    for (long[] step : new long[][] {{0, 0}, {30, 1}, {120, 0}, {150, 1}}) {
      meter.dispatchTouchEvent(MotionEvent.obtain(t + step[0], t + step[0], (int) step[1], x, y, 0));
    }
    // 300 ms lets pending gesture timers run and the sketch draw six frames.
    frames(300);
  }

  @Test
  public void doubleTapBottomLeftShowsTheNextLogoAndWraps() throws Exception {
    AccMeter meter = launch();
    doubleTap(meter, 50, 450);
    // One double tap moves to logo 1, vibrates for 200 ms and stores the index in logoIniFile.txt.
    assertEquals(1, meter.logoIndex);
    assertEquals(200, vibrated());
    assertEquals("1\n", file("logoIniFile.txt"));
    // 30 acts as the last index, so the next double tap wraps to 0.
    meter.logoIndex = 30;
    doubleTap(meter, 50, 450);
    assertEquals(0, meter.logoIndex);
    // A double tap away from the bottom left is ignored.
    doubleTap(meter, 300, 100);
    assertEquals(0, meter.logoIndex);
  }

  @Test
  public void backSavesTheSettingsAndTheNextStartReadsThem() throws Exception {
    AccMeter meter = launch();
    meter.logoIndex = 7;
    meter.AxOffset = -0.5f;
    meter.AzOffset = 1.25f;
    meter.AyOffset = 0.75f;
    meter.sliderPos = 40f;
    meter.brightBackground = 200;
    meter.onBackPressed();
    assertTrue(meter.isFinishing());
    // The line order is logoIndex, AxOffset, AzOffset, AyOffset, sliderPos, brightBackground.
    assertEquals("7\n-0.5\n1.25\n0.75\n40.0\n200\n", file("settings.txt"));

    // A second launch in the same test sees the same files directory, so it reads settings.txt
    // back.
    AccMeter next = launch();
    assertEquals(7, next.logoIndex);
    assertEquals(-0.5f, next.AxOffset, 0);
    assertEquals(1.25f, next.AzOffset, 0);
    assertEquals(0.75f, next.AyOffset, 0);
    assertEquals(40f, next.sliderPos, 0);
    assertEquals(200, next.brightBackground);
  }

  @Test
  public void trialShowsTheStoreLinkThenExitsWithoutSaving() {
    AccMeter meter = launch();
    meter.trialVersion = true;
    // After 10.1 s the trial app is still running.
    frames(10100);
    assertFalse(meter.isFinishing());
    // (500, 280) is where the store link is tapped.
    tap(meter, 500, 280);
    Intent store = shadowOf(meter).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals("play.google.com", store.getData().getHost());
    // Ten seconds later the app has exited without writing settings.txt, unlike the back press.
    frames(10000);
    assertTrue(meter.isFinishing());
    assertFalse(new File(app.getFilesDir(), "settings.txt").exists());
  }
}
