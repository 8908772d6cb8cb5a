// Stand-in for Ketai's KetaiVibrate (not served by any registry here): the Vibrator service.
package ketai.ui;

import android.content.Context;
import android.os.Vibrator;

import processing.core.PApplet;

public class KetaiVibrate {
  private final Vibrator vibrator;

  public KetaiVibrate(PApplet parent) {
    vibrator = (Vibrator) parent.getSystemService(Context.VIBRATOR_SERVICE);
  }

  public void vibrate(long milliseconds) {
    vibrator.vibrate(milliseconds);
  }
}
