// Stand-in for Processing's PImage: holds the Android bitmap that loadImage() decoded.
package processing.core;

import android.graphics.Bitmap;

public class PImage {
  final Bitmap bitmap;

  PImage(Bitmap bitmap) {
    this.bitmap = bitmap;
  }
}
