// Stand-in for Processing's PFont: holds the Android typeface that createFont() loaded and its size.
package processing.core;

import android.graphics.Typeface;

public class PFont {
  final Typeface typeface;
  final float size;

  PFont(Typeface typeface, float size) {
    this.typeface = typeface;
    this.size = size;
  }
}
