// Stand-in for APWidgets' APButton (not served by any registry here): a native Button whose click
// calls the sketch's onClickWidget(APWidget) with this button.
package apwidgets;

import android.view.View;
import android.widget.Button;

import processing.core.PApplet;

public class APButton extends APWidget {
  private final String text;

  public APButton(int x, int y, int width, int height, String text) {
    super(x, y, width, height);
    this.text = text;
  }

  View createView(PApplet parent) {
    Button button = new Button(parent);
    button.setText(text);
    button.setOnClickListener(view -> {
      try {
        parent.getClass().getMethod("onClickWidget", APWidget.class).invoke(parent, this);
      } catch (ReflectiveOperationException e) {
        throw new RuntimeException(e);
      }
    });
    return button;
  }
}
