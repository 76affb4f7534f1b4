/*
 * Holds integer attribute arrays and, for each array, named index constants giving the position of
 * each entry. A name ending in _N holds N, so attrsSpacing[attrsSpacing_2] is the third entry,
 * 0x7f01002c. For every array, the index constants run from 0 to the array length minus one, with
 * none missing and none past the end.
 */
package valrirel.android.debug;

/**
 * Attribute arrays and the indices of their entries.
 */
public final class ResourceIds {

	/**
	 * Index constants are declared in no particular order. Each one only has meaning against the
	 * array with the same prefix, because the same position number appears for many arrays.
	 */
	public static final int attrsBorder_1 = 1;
	public static final int attrsBorder_0 = 0;
	public static final int attrsIcon_0 = 0;
	public static final int attrsLabel_0 = 0;
	public static final int attrsShadow_1 = 1;
	public static final int attrsShadow_0 = 0;
	public static final int attrsFrame_1 = 1;
	public static final int attrsFrame_2 = 2;
	public static final int attrsFrame_0 = 0;
	public static final int attrsFrame_3 = 3;
	public static final int attrsSpacing_1 = 1;
	public static final int attrsSpacing_2 = 2;
	public static final int attrsSpacing_3 = 3;
	public static final int attrsSpacing_0 = 0;
	public static final int attrsCorner_1 = 1;
	public static final int attrsCorner_0 = 0;
	public static final int attrsScroll_1 = 1;
	public static final int attrsScroll_0 = 0;
	public static final int attrsScroll_2 = 2;
	public static final int attrsLayout_2 = 2;
	public static final int attrsBackdrop_0 = 0;
	public static final int attrsScroll_4 = 4;
	public static final int attrsScroll_5 = 5;
	public static final int attrsScroll_3 = 3;
	public static final int attrsScroll_6 = 6;
	public static final int attrsStroke_1 = 1;
	public static final int attrsStroke_0 = 0;
	public static final int attrsStroke_2 = 2;
	public static final int attrsTint_0 = 0;
	public static final int attrsHint_0 = 0;
	public static final int attrsGravity_0 = 0;
	public static final int attrsLayout_8 = 8;
	public static final int attrsLayout_9 = 9;
	public static final int attrsLayout_10 = 10;
	public static final int attrsLayout_11 = 11;
	public static final int attrsLayout_0 = 0;
	public static final int attrsLayout_4 = 4;
	public static final int attrsLayout_5 = 5;
	public static final int attrsLayout_6 = 6;
	public static final int attrsLayout_7 = 7;
	public static final int attrsLayout_1 = 1;
	public static final int attrsLayout_3 = 3;
	public static final int attrsBlock_7 = 7;
	public static final int attrsBlock_3 = 3;
	public static final int attrsBlock_2 = 2;
	public static final int attrsBlock_6 = 6;
	public static final int attrsBlock_0 = 0;
	public static final int attrsBlock_11 = 11;
	public static final int attrsBlock_10 = 10;
	public static final int attrsBlock_4 = 4;
	public static final int attrsBlock_1 = 1;
	public static final int attrsBlock_8 = 8;
	public static final int attrsBlock_9 = 9;
	public static final int attrsBlock_5 = 5;
	public static final int attrsPadding_0 = 0;
	public static final int attrsPadding_4 = 4;
	public static final int attrsPadding_1 = 1;
	public static final int attrsPadding_6 = 6;
	public static final int attrsPadding_3 = 3;
	public static final int attrsPadding_5 = 5;
	public static final int attrsPadding_2 = 2;
	public static final int attrsRange_0 = 0;
	public static final int attrsRange_1 = 1;
	public static final int attrsRange_2 = 2;

	/**
	 * Twelve entries in ascending order, matched one to one by attrsBlock_0 through attrsBlock_11.
	 * Changing the length or order here means updating those index constants with it.
	 */
	public static final int attrsBlock[] = { 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020,
			0x7f010021, 0x7f010022, 0x7f010023 };
	public static final int attrsRange[] = { 0x7f01002f, 0x7f010030, 0x7f010031 };
	public static final int attrsPadding[] = { 0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038 };
	public static final int attrsBorder[] = { 0x7f010039, 0x7f01003a };
	public static final int attrsIcon[] = { 0x7f01002e };
	public static final int attrsLabel[] = { 0x7f010004 };
	public static final int attrsShadow[] = { 0x7f010024, 0x7f010025 };
	/**
	 * Entries are not unique across arrays: attrsFrame[0] equals attrsScroll[0] and
	 * attrsLayout[1], and attrsFrame[3] equals attrsLabel[0]. A value's position therefore depends
	 * on which array is searched.
	 */
	public static final int attrsFrame[] = { 0x01010095, 0x01010106, 0x0101014f, 0x7f010004 };
	public static final int attrsCorner[] = { 0x7f010014, 0x7f01002a };
	public static final int attrsSpacing[] = { 0x7f010003, 0x7f01002b, 0x7f01002c, 0x7f01002d };
	/**
	 * Seven entries, so attrsScroll_6 = 6 reaches the last one, 0x7f010029.
	 */
	public static final int attrsScroll[] = { 0x01010095, 0x010100b2, 0x7f010001, 0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029 };
	public static final int attrsStroke[] = { 0x7f010015, 0x7f010016, 0x7f010017 };
	public static final int attrsTint[] = { 0x7f010002 };
	public static final int attrsHint[] = { 0x7f01003b };
	public static final int attrsGravity[] = { 0x7f010014 };
	/**
	 * Twelve entries that are not one contiguous run: a lone first value is followed by seven
	 * consecutive values and then four more.
	 */
	public static final int attrsLayout[] = { 0x01010034, 0x01010095, 0x01010096, 0x01010097, 0x01010098, 0x01010099, 0x0101009a, 0x0101009b,
			0x01010161, 0x01010162, 0x01010163, 0x01010164 };
	/**
	 * Holds the same single value as attrsTint and is read through attrsBackdrop_0.
	 */
	public static final int attrsBackdrop[] = { 0x7f010002 };
}
