/*
 * Runs one dialog for two tasks, naming a new map point or renaming an existing one, chosen by
 * showCreate or showEdit, which fill the title, message, button text and name field and store the
 * point and the isNew flag. Clicks on the confirm and cancel buttons and on the name field are
 * routed through helper into onEvent; confirm passes the typed name to MapActivity and closes only
 * if that call throws nothing, otherwise it marks the field with an error and keeps the dialog
 * open. The soft keyboard is forced open when the dialog shows and hidden when it is dismissed.
 */
package valrirel.nightsky.android.map;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import valrirel.Copyright;
import valrirel.android.events.EventCallback;
import valrirel.android.events.EventSource;
import valrirel.android.events.EventType;
import valrirel.android.events.MultiEventHandler;
import valrirel.android.keyboard.KeyboardUtils;
import valrirel.android.ui.DialogController;
import valrirel.android.ui.ViewUtils;
import valrirel.convert.Convert;
import valrirel.nightsky.android.R;

@Copyright(value = "Copyright (C) - Example Corp 2012")
public final class PointEditDialog extends DialogController implements EventCallback {
    /**
     * Registered with the three views in setupDialog; their ids are the three cases onEvent
     * handles.
     */
    private final MultiEventHandler helper = MultiEventHandler.withTag(this);
    private final MapActivity activity;

    private TextView titleView;
    private TextView messageView;
    private EditText nameField;
    private Button confirmButton;

    /**
     * Set by showEdit or showCreate; onEvent reads it on confirm, so a confirm must follow one of
     * them.
     */
    private MapPoint point;
    private boolean isNew;

    public PointEditDialog(final MapActivity activity) {
        super(R.layout.dialog_point_edit, R.id.title_bar, R.style.window_title_dark);
        this.activity = activity;
    }

    @Override
    protected final void showDialog(final Dialog dialog) {
        super.showDialog(dialog);
        nameField.requestFocus();
        // Asks for the keyboard to stay visible so the name can be typed at once.
        dialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public final Object onEvent(final EventSource source, final EventType type, final Object... extra) {
        switch (source.id) {
            case R.id.cancel:
                dismiss();
                break;

            // Any Throwable, including a duplicate-name RuntimeException from the adapter, keeps
            // the dialog open and selects the text for retyping.
            case R.id.button1:
                if (isNew) {
                    try {
                        final String name = Convert.toText(nameField.getText());
                        // Passes the point's own angle objects; MapPointAdapter.addCustomItem
                        // copies them before storing.
                        activity.addLocation(name, point.getAltitude(), point.getAzimuth());
                        dismiss();
                    } catch (final Throwable ex) {
                        nameField.setError(activity.getString(R.string.invalid_name));
                        nameField.selectAll();
                    }
                } else {
                    try {
                        final String name = Convert.toText(nameField.getText());
                        activity.renameLocation(point, name);
                        dismiss();
                    } catch (final Throwable ex) {
                        nameField.setError(activity.getString(R.string.invalid_name));
                        nameField.selectAll();
                    }
                }
                break;

            // Touching the name field clears a previous error mark.
            case R.id.field1:
                nameField.setError(null);
                break;
        }

        return null;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        // Hides the keyboard before the base class finishes dismissal, while nameField is still
        // attached.
        KeyboardUtils.hideKeyboard(context, nameField);
        super.onDismiss(dialog);
    }

    @Override
    protected final View setupDialog(final Dialog dialog) {
        final View view = super.setupDialog(dialog);

        titleView = ViewUtils.findViewAs(TextView.class, view, R.id.title);
        messageView = ViewUtils.findViewAs(TextView.class, view, R.id.message);
        nameField = ViewUtils.findViewAs(EditText.class, view, R.id.field1);
        // The confirm button is both bound to helper and kept, so showEdit and showCreate can
        // change its text.
        confirmButton = ViewUtils.findBoundViewAs(Button.class, helper, view, R.id.button1);

        ViewUtils.findClickableView(helper, view, R.id.field1);
        ViewUtils.findClickableView(helper, view, R.id.cancel);

        return view;
    }

    private void commitCreate() {
        try {
            final String name = Convert.toText(nameField.getText());
            activity.addLocation(name, point.getAltitude(), point.getAzimuth());
            dismiss();
        } catch (final Throwable ex) {
            nameField.setError(activity.getString(R.string.invalid_name));
            nameField.selectAll();
        }
    }

    private void commitRename() {
        try {
            final String name = Convert.toText(nameField.getText());
            activity.renameLocation(point, name);
            dismiss();
        } catch (final Throwable ex) {
            nameField.setError(activity.getString(R.string.invalid_name));
            nameField.selectAll();
        }
    }

    /**
     * Shows the dialog first; the view fields used after it are the ones setupDialog assigns.
     */
    public final void showEdit(MapPoint point) {
        super.show(activity);
        titleView.setText(R.string.rename_location_title);
        // The rename message template takes the point's current name as its argument.
        messageView.setText(String.format(activity.getString(R.string.rename_location_message), point.name));
        confirmButton.setText(R.string.rename_location_btn);

        this.point = point;
        this.isNew = false;
        nameField.setText(point.name);
        nameField.selectAll();
    }

    public final void showCreate(MapPoint point, String name) {
        super.show(activity);
        titleView.setText(R.string.create_location_title);
        messageView.setText(R.string.create_location_message);
        confirmButton.setText(R.string.create_location_btn);

        this.point = point;
        this.isNew = true;
        // The suggested name is selected in full so typing replaces it.
        nameField.setText(name);
        nameField.selectAll();
    }

}
