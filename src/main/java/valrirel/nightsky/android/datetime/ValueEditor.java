/*
 * Base class for an editor built from one text input, a plus and minus button pair and an optional
 * info text, with its value split into numbered fields. bind looks up these views, sends their
 * clicks through the event helper to onEvent, and turns the info text into a link that cycles
 * through the fields. Subclasses decide how a field is highlighted (updateSelection), how a step
 * changes the value (adjustField) and how typed text is read (parseInput, run on the Go action).
 * The buttons always act on selectedField, the field chosen last.
 */
package valrirel.nightsky.android.datetime;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import valrirel.Copyright;
import valrirel.android.events.EventCallback;
import valrirel.android.events.EventSource;
import valrirel.android.events.EventType;
import valrirel.android.events.MultiEventHandler;
import valrirel.android.keyboard.KeyboardUtils;
import valrirel.android.text.SpannableUtils;
import valrirel.android.ui.ViewUtils;
import valrirel.android.widget.RepeatingImageButton;
import valrirel.nightsky.R;

@Copyright("Copyright (C) - Example Studio 2012")
public abstract class ValueEditor implements EventCallback {
    protected final MultiEventHandler helper                         = MultiEventHandler.withTag(this);

    protected View          container;
    protected EditText      input;
    protected Context       context;

    /**
     * Advanced by CycleLinkSpan modulo fieldCount and set by updateSelection.
     */
    protected int           selectedField;
    /**
     * Must be above zero, because CycleLinkSpan divides by it.
     */
    protected final int     fieldCount;
    protected RepeatingImageButton plusButton, minusButton;


    protected ValueEditor(final int fields) {
        this.fieldCount = fields;
    }

    /**
     * Switches from highlight mode to typing: the cursor returns, the input takes focus and the
     * keyboard opens.
     */
    private void startEditing() {
        input.setCursorVisible(true);
        input.requestFocus();
        KeyboardUtils.showKeyboard(context, input);
    }

    protected abstract void updateSelection(final int field);

    protected abstract void adjustField(final int field, final int delta);

    /**
     * Must run before the editor is used, since input, context and both buttons stay null until
     * then.
     */
    public final void bind(final View root) {
        context = root.getContext();
        container = root;
        // Binding through helper makes a tap on the input reach onEvent as value_input.
        input = ViewUtils.findBoundViewAs(EditText.class, helper, root, R.id.value_input);
        input.setOnEditorActionListener(new EditorActionHandler(this));

        // The info text is optional. When present, its text is wrapped in a CycleLinkSpan and
        // LinkMovementMethod is set, which a clickable span needs in order to receive taps.
        final TextView fieldInfo = ViewUtils.findViewAs(TextView.class, root, R.id.field_info);
        if (fieldInfo != null) {
            final CycleLinkSpan cycleLinkSpan = new CycleLinkSpan(this);
            final SpannableStringBuilder inputSpanBuilder = new SpannableStringBuilder();
            SpannableUtils.appendSpans(inputSpanBuilder, fieldInfo.getText(), cycleLinkSpan);
            fieldInfo.setLinksClickable(true);
            fieldInfo.setMovementMethod(LinkMovementMethod.getInstance());
            fieldInfo.setText(inputSpanBuilder);
        }

        plusButton = ViewUtils.findBoundViewAs(RepeatingImageButton.class, helper, root, R.id.plus_button);
        minusButton = ViewUtils.findBoundViewAs(RepeatingImageButton.class, helper, root, R.id.minus_button);
        // The editor starts with field 0 chosen.
        updateSelection(0);
    }

    protected abstract void parseInput(final CharSequence input);


    @Override
    public final Object onEvent(final EventSource source, final EventType event, final Object... args) {
        switch (source.id) {
            case R.id.plus_button:
                adjustField(selectedField, 1);
                break;

            case R.id.minus_button:
                adjustField(selectedField, -1);
                break;

            case R.id.value_input:
                startEditing();
                break;
        }

        return null;
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE, and is ignored before bind.
     */
    public final void setVisible(final int visible) {
        if (container != null)
            container.setVisibility(visible);
    }
}
