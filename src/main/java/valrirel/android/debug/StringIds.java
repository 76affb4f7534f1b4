/*
 * Holds string resource ids as static final ints. Most are literals; string05 and string08 get
 * their values in the static block; timeOutLabel and cameraUnavailable are copied from
 * valrirel.nightsky.R.string. Only the literal fields are compile-time constants that javac copies
 * into the classes that read them.
 */
package valrirel.android.debug;

public final class StringIds {
  public static final int string01 = 0x7f060000;
  public static final int string02 = 0x7f06000c;
  public static final int string03 = 0x7f060007;
  public static final int string04 = 0x7f060008;
  /**
   * Blank final, assigned once in the static block; code that reads it loads it when it runs
   * instead of having the value built in.
   */
  public static final int string05;
  public static final int string06 = 0x7f060006;
  public static final int string07 = 0x7f06000d;
  public static final int string08;
  public static final int string09 = 0x7f060005;
  public static final int string10 = 0x7f060001;
  public static final int string11 = 0x7f06000b;
  public static final int string12 = 0x7f060009;
  public static final int string13 = 0x7f06000a;
  public static final int string14 = 0x7f060002;
  public static final int string15 = 0x7f060003;
  public static final int string16 = 0x7f06001b;
  public static final int string17 = 0x7f060017;
  public static final int string18 = 0x7f060014;
  public static final int string19 = 0x7f060011;
  public static final int string20 = 0x7f060012;
  public static final int string21 = 0x7f060016;
  public static final int string22 = 0x7f060010;
  public static final int string23 = 0x7f060018;
  public static final int string24 = 0x7f060013;
  public static final int string25 = 0x7f06001f;
  public static final int string26 = 0x7f06001e;
  public static final int string27 = 0x7f060020;
  public static final int string28 = 0x7f060015;
  public static final int string29 = 0x7f060019;
  public static final int string30 = 0x7f06001d;
  public static final int string31 = 0x7f06001c;
  public static final int string32 = 0x7f06001a;
  public static final int string33 = 0x7f060004;

  /**
   * These two take their values from the same-named fields of valrirel.nightsky.R.string when this
   * class is initialised.
   */
  public static final int timeOutLabel = valrirel.nightsky.R.string.timeOutLabel;
  public static final int cameraUnavailable = valrirel.nightsky.R.string.cameraUnavailable;

  static {
    // Java requires both blank string fields to be assigned here exactly once.
    string05 = 0x7f06000e;
    string08 = 0x7f06000f;
  }
}
