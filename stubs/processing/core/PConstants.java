// Stand-in for Processing's constants (Processing for Android is not served by any registry here):
// only the constants AccMeter uses.
package processing.core;

public interface PConstants {
  int LANDSCAPE = 2;
  /**
   * Processing's P3D holds the renderer's class name, not this word.
   */
  String P3D = "P3D";
  int CENTER = 3;
  int LEFT = 37;
  int TOP = 101;
  int BOTTOM = 102;
}
