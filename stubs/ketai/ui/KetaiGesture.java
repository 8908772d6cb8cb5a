// Stand-in for Ketai's KetaiGesture (the Ketai library is not served by any registry here): an
// Android GestureDetector whose double tap calls the sketch's onDoubleTap(x, y) and whose long press
// calls its onLongPress(x, y).
package ketai.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import processing.core.PApplet;

/**
 * Only double taps and long presses are passed on here; Ketai also reports taps, flicks and
 * pinches.
 */
public class KetaiGesture extends GestureDetector.SimpleOnGestureListener {
  private final PApplet parent;
  private final GestureDetector detector;

  public KetaiGesture(PApplet parent) {
    this.parent = parent;
    detector = new GestureDetector(parent, this);
  }

  public boolean surfaceTouchEvent(MotionEvent event) {
    return detector.onTouchEvent(event);
  }

  public boolean onDoubleTap(MotionEvent event) {
    call("onDoubleTap", event);
    return true;
  }

  public void onLongPress(MotionEvent event) {
    call("onLongPress", event);
  }

  private void call(String name, MotionEvent event) {
    try {
      parent.getClass().getMethod(name, float.class, float.class).invoke(parent, event.getX(), event.getY());
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }
}
