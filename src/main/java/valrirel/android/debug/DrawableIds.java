/*
 * Holds Android drawable resource ids as static final ints. Some are literals, some are assigned
 * in the static block, and some are copied from valrirel.nightsky.R.drawable.
 */
package valrirel.android.debug;

public final class DrawableIds {
  public static final int drawable01 = 0x7f02001b;
  /**
   * A blank final set only in the static block, so it is read at run time and is not a
   * compile-time constant.
   */
  public static final int drawable02;
  public static final int drawable03;
  public static final int drawable04;
  public static final int drawable05 = 0x7f02006d;
  public static final int drawable06;
  public static final int drawable07;
  public static final int drawable08 = 0x7f020091;
  public static final int drawable09 = 0x7f020092;

  public static final int countdownLight40 = valrirel.nightsky.R.drawable.countdown_light40;
  public static final int countdownLight80 = valrirel.nightsky.R.drawable.countdown_light80;
  public static final int countdownDark20 = valrirel.nightsky.R.drawable.countdown_dark20;
  public static final int verticalSeekBarProgress = valrirel.nightsky.R.drawable.vertical_seek_bar_progress;
  public static final int verticalSeekBarThumb = valrirel.nightsky.R.drawable.vertical_seek_bar_thumb;

  static {
    // Each blank final drawable field must be assigned exactly once here, or the class will not
    // compile.
    drawable02 = 0x7f020050;
    drawable03 = 0x7f020051;
    drawable04 = 0x7f020052;
    drawable06 = 0x7f02008f;
    drawable07 = 0x7f020090;
  }
}
