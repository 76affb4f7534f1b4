/*
 * Holds Android resource ids for attributes as public static final ints, in three groups. The
 * first group are literal values set where they are declared. The second group are left blank and
 * assigned in the static block. The last group are copied from valrirel.nightsky.R.attr. The class
 * has no methods and no instance state; callers only read the fields.
 */
package valrirel.android.debug;

public final class AttrIds {
  /**
   * A field set from a literal like this is a compile-time constant, so javac copies its value
   * into every class that reads it; changing the value needs those classes to be recompiled too.
   */
  public static final int attr01 = 0x7f01000d;
  public static final int attr02 = 0x7f010032;
  public static final int attr03 = 0x7f010036;
  public static final int attr04 = 0x7f010033;
  public static final int attr05 = 0x7f010038;
  public static final int attr06 = 0x7f010035;
  public static final int attr07 = 0x7f010037;
  public static final int attr08 = 0x7f010034;
  public static final int attr09 = 0x7f01002b;
  public static final int attr10 = 0x7f01002c;
  public static final int attr11 = 0x7f01002d;
  public static final int attr12 = 0x7f010003;
  public static final int attr13 = 0x7f010020;
  public static final int attr14 = 0x7f010025;
  public static final int attr15 = 0x7f010024;
  public static final int attr16 = 0x7f010002;
  public static final int attr17 = 0x7f010014;
  public static final int attr18 = 0x7f010021;
  public static final int attr19 = 0x7f01001d;
  public static final int attr20 = 0x7f010016;
  public static final int attr21 = 0x7f010015;
  public static final int attr22 = 0x7f010017;
  /**
   * Declared without a value, so it is a blank final and not a compile-time constant. Readers load
   * it at run time after the static block has run, and it cannot be used as a switch case label.
   */
  public static final int attr23;
  public static final int attr24 = 0x7f010039;
  public static final int attr25 = 0x7f01000c;
  public static final int attr26 = 0x7f01000a;
  public static final int attr27 = 0x7f01003a;
  /**
   * Like attr23, this group from attr53 to attr59, apart from the literal attr55, gets its value
   * only in the static block.
   */
  public static final int attr53;
  public static final int attr54;
  public static final int attr55 = 0x7f010031;
  public static final int attr56;
  public static final int attr57;
  public static final int attr58;
  public static final int attr59;
  public static final int attr60 = 0x7f01000b;
  public static final int attr28 = 0x7f01001f;
  public static final int attr29 = 0x7f01001b;
  public static final int attr30 = 0x7f01001a;
  public static final int attr31 = 0x7f01000e;
  public static final int attr32 = 0x7f01002a;
  public static final int attr33;
  public static final int attr34 = 0x7f01001e;
  public static final int attr35 = 0x7f01002e;
  public static final int attr36;
  public static final int attr37;
  public static final int attr38 = 0x7f01003b;
  public static final int attr39 = 0x7f010018;
  public static final int attr40 = 0x7f010000;
  public static final int attr41 = 0x7f010001;
  public static final int attr42 = 0x7f010023;
  public static final int attr43 = 0x7f010027;
  public static final int attr44 = 0x7f010028;
  public static final int attr45 = 0x7f01002f;
  public static final int attr46 = 0x7f010026;
  public static final int attr47 = 0x7f010030;
  public static final int attr48 = 0x7f010004;
  public static final int attr49 = 0x7f010022;
  public static final int attr50 = 0x7f01001c;
  public static final int attr51 = 0x7f010019;
  public static final int attr52 = 0x7f010029;

  // Named theme attributes, with the ids aapt gives them.
  public static final int timeOutStartColor = valrirel.nightsky.R.attr.timeOutStartColor;
  /**
   * Each of these named fields takes its value from the field of the same name in
   * valrirel.nightsky.R.attr when this class is initialised.
   */
  public static final int timeOutEndColor = valrirel.nightsky.R.attr.timeOutEndColor;
  public static final int checkedBackgroundColor = valrirel.nightsky.R.attr.checkedBackgroundColor;
  public static final int countdownStrokeColor = valrirel.nightsky.R.attr.countdownStrokeColor;
  public static final int countdownFaceColor = valrirel.nightsky.R.attr.countdownFaceColor;
  public static final int waveform_color = valrirel.nightsky.R.attr.waveform_color;
  public static final int waveform_outline_color = valrirel.nightsky.R.attr.waveform_outline_color;
  public static final int selection_color = valrirel.nightsky.R.attr.selection_color;
  public static final int cursor_color = valrirel.nightsky.R.attr.cursor_color;
  public static final int frequency_selection_color = valrirel.nightsky.R.attr.frequency_selection_color;

  static {
    // Runs once, when the class is initialised. Java requires each blank final above to be
    // assigned here exactly once, so adding or removing such a field means editing this block as
    // well.
    attr23 = 0x7f01000f;
    attr53 = 0x7f010008;
    attr54 = 0x7f010009;
    attr56 = 0x7f010010;
    attr57 = 0x7f010011;
    attr58 = 0x7f010013;
    attr59 = 0x7f010012;
    attr33 = 0x7f010005;
    attr36 = 0x7f010007;
    attr37 = 0x7f010006;
  }
}
