/*
 * Holds view resource ids as static final ints. Most are literals, six get their values in the
 * static block, and the named fields are copied from valrirel.nightsky.R.id.
 */
package valrirel.android.debug;

/**
 * Contains resource id values for the application.
 */
public final class ViewIds {
  public static final int id01 = 0x7f080003;
  /**
   * A blank final set in the static block, so it cannot be used as a switch case label.
   */
  public static final int id02;
  public static final int id03 = 0x7f080006;
  public static final int id04 = 0x7f080009;
  public static final int id05 = 0x7f080007;
  public static final int id06 = 0x7f08000d;
  public static final int id07 = 0x7f08000c;
  public static final int id08;
  public static final int id09 = 0x7f080035;
  public static final int id10 = 0x7f08000b;
  public static final int id11 = 0x7f08000a;
  public static final int id12 = 0x7f080008;
  public static final int id13 = 0x7f080000;
  public static final int id14;
  public static final int id15 = 0x7f080004;
  public static final int id16 = 0x7f080005;
  public static final int id17;
  public static final int id18 = 0x7f080002;
  public static final int id19 = 0x7f080001;
  public static final int id20;
  public static final int id21;

  /**
   * These named ids are read from valrirel.nightsky.R.id when this class is initialised.
   */
  public static final int label = valrirel.nightsky.R.id.label;
  public static final int seekBar = valrirel.nightsky.R.id.seekBar;
  public static final int zoom = valrirel.nightsky.R.id.zoom;
  public static final int whiteBalance = valrirel.nightsky.R.id.whiteBalance;
  public static final int colorEffect = valrirel.nightsky.R.id.colorEffect;
  public static final int overlay = valrirel.nightsky.R.id.overlay;

  static {
    // Java requires each of the six blank id fields to be assigned here exactly once.
    id02 = 0x7f08000e;
    id08 = 0x7f080011;
    id14 = 0x7f080039;
    id17 = 0x7f0800a4;
    id20 = 0x7f080010;
    id21 = 0x7f08000f;
  }
}
