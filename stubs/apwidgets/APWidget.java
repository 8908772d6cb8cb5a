// Stand-in for APWidgets' APWidget (the APWidgets library is not served by any registry here): the
// base of the widgets, placed at x, y with width and height in screen pixels.
package apwidgets;

import android.view.View;

import processing.core.PApplet;

public abstract class APWidget {
  final int x, y, width, height;

  APWidget(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  abstract View createView(PApplet parent);
}
