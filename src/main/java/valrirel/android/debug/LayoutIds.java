/*
 * Holds layout resource ids as static final ints: literals, blank finals set in the static block,
 * and values copied from valrirel.nightsky.R.layout.
 */
package valrirel.android.debug;

/**
 * Contains the Layout identifiers.
 *
 */
public final class LayoutIds {
  public static final int layout01 = 0x7f030000;
  /**
   * A blank final set in the static block, so its value is not inlined into callers.
   */
  public static final int layout02;
  public static final int layout03 = 0x7f03000a;
  public static final int layout04 = 0x7f03001c;
  public static final int layout05;
  public static final int layout06;
  public static final int layout07;

  public static final int preferenceTabs = valrirel.nightsky.R.layout.preference_tabs;
  public static final int seekBarWithLabelPreference = valrirel.nightsky.R.layout.seek_bar_with_label_preference;
  public static final int cameraControls = valrirel.nightsky.R.layout.camera_controls;

  static {
    layout02 = 0x7f030001;
    layout05 = 0x7f030026;
    layout06 = 0x7f030027;
    layout07 = 0x7f030028;
  }
}
