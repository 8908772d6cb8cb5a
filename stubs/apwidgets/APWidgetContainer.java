// Stand-in for APWidgets' APWidgetContainer (not served by any registry here): a layout laid over
// the sketch's view that holds the widgets at their pixel positions.
package apwidgets;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import processing.core.PApplet;

public class APWidgetContainer {
  private final PApplet parent;
  private final FrameLayout layout;

  public APWidgetContainer(PApplet parent) {
    this.parent = parent;
    layout = new FrameLayout(parent);
    parent.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
  }

  public void addWidget(APWidget widget) {
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(widget.width, widget.height);
    params.leftMargin = widget.x;
    params.topMargin = widget.y;
    layout.addView(widget.createView(parent), params);
  }
}
