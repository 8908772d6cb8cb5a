// Stand-in for Ketai's KetaiLocation (not served by any registry here): AccMeter only declares a
// field of this type, so it is a type only.
package ketai.sensors;

public class KetaiLocation {
}
