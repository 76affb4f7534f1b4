/*
 * A frame layout that implements Checkable by repainting its background. When checked, it fills
 * with a colour read from the theme, or with a built-in default if the theme has none. When
 * unchecked, it turns transparent.
 */
package valrirel.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;

import valrirel.Copyright;
import valrirel.android.debug.AttrIds;
import valrirel.android.ui.ThemeAttributes;

@Copyright("Copyright (C) - Example Company 2012")
public class CheckedFrameLayout extends FrameLayout implements Checkable {
	
	private CheckedFrameLayout(Context context) {
		super(context);
	}
	
	public CheckedFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CheckedFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The colour is resolved once, at construction. setChecked reuses the stored value and
		// never reads the theme again.
		this.checkedColor = ThemeAttributes.getThemeIntOrDefault(context, AttrIds.checkedBackgroundColor, 0xFFFFCB00);
	}
	
	private void updateCheckedColor(Context context) {
		this.checkedColor = ThemeAttributes.getThemeIntOrDefault(context, AttrIds.checkedBackgroundColor, 0xFFFFCB00);
	}

	private boolean checked;
	
	@Override
	public boolean isChecked() {
		return this.checked;
	}

	@Override
	public void setChecked(boolean checked) {
		// The flag is stored before the background changes, because toggle flips this stored
		// value. Setting the same state twice only reapplies the same background.
		this.checked = checked;
		if (checked) {
			setBackgroundColor(this.checkedColor);
		} else {
			setBackgroundColor(Color.TRANSPARENT);
		}
	}

	private int checkedColor;
	
	@Override
	public void toggle() {
		setChecked(!this.checked);
	}

}
