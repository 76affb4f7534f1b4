package valrirel.android.prefs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import valrirel.Copyright;
import valrirel.android.debug.LayoutIds;
import valrirel.android.debug.ResourceIds;
import valrirel.android.debug.ViewIds;
import valrirel.android.ui.ViewUtils;
import valrirel.convert.Labeled;

/**
 * SeekBarPreference that also shows a text label in its layout.
 * <br/>The label text comes from a {@link Labeled} instance whose class name 
 * is given by the first styled attribute of the preference.
 */
@Copyright("Copyright (C) - Example Corp 2012")
public class SeekBarWithLabelPreference extends SeekBarPreference
{
	private TextView labelView;
	private Labeled labelSource;

	private SeekBarWithLabelPreference(final Context context)
	{
		this(context, null);
	}

	/**
	 * Builds the named class through its public no-argument constructor. A null or unknown name, a
	 * class that is not Labeled, or a failing constructor leaves labelSource unchanged, and then
	 * no label is shown.
	 */
	private void loadLabelSource(final String sourceName)
	{
		try {
			final Class<?> clazz = Class.forName(sourceName);
			final Class<? extends Labeled> sourceClass = clazz.asSubclass(Labeled.class);
			this.labelSource = sourceClass.newInstance();
		} catch (Exception exc) {
		}
	}

	private void setLabelSource(final Labeled labelSource)
	{
		this.labelSource = labelSource;
	}

	/**
	 * {@inheritDoc}
	 * @see valrirel.android.prefs.SeekBarPreference#updateLabel()
	 */
	@Override
	protected final void updateLabel()
	{
		// Needs both the view from onBindView and the source from the constructor attribute. A
		// null label is shown as empty text.
		if ((this.labelView != null) && (this.labelSource != null)) {
			final String summary = this.labelSource.getLabel(); 
			this.labelView.setText((summary != null) ? summary : "");
		}
	}

	/**
	 * {@inheritDoc}
	 * @see valrirel.android.prefs.SeekBarPreference#onBindView(android.view.View)
	 */
	@Override
	protected void onBindView(final View view)
	{
		super.onBindView(view);
		// Looked up again on each bind, so the label is written to the view that is bound now.
		this.labelView = ViewUtils.findViewAs(TextView.class, view, ViewIds.label);
		if (this.labelView != null) {
			this.updateLabel();
		}
	}

	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 */
	public SeekBarWithLabelPreference(final Context context, final AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public SeekBarWithLabelPreference(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		// Attribute index 0 holds the Labeled class name. The TypedArray is recycled as soon as it
		// has been read.
		final TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.attrsHint, defStyle, 0);
		this.loadLabelSource(a.getString(ResourceIds.attrsHint_0));
		a.recycle();
		// Set after the super constructor, so this layout, which contains the label view, replaces
		// any layout set there.
		this.setLayoutResource(LayoutIds.seekBarWithLabelPreference);
	}
}
