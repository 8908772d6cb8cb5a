// Stand-in for APWidgets' APMediaPlayer (not served by any registry here): AccMeter only declares a
// field of this type, so it is a type only.
package apwidgets;

public class APMediaPlayer {
}
