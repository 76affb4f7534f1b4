/*
 * Collects a feedback email address and message, with an optional device string, and sends them by
 * opening an external link whose query string carries the fields. setupDialog binds the views and
 * refills any draft loaded earlier, and onEvent routes the toggle, send and clear clicks to their
 * handlers. saveState and restoreState move the draft to and from SharedPreferences under the same
 * two keys, so the host can keep it across restarts. While the toggle is checked, the email
 * field's tag holds the address that was typed, so it can come back when the toggle is cleared.
 */
package valrirel.nightsky.android.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import valrirel.Copyright;
import valrirel.convert.Convert;
import valrirel.convert.Strings;
import valrirel.android.debug.ToastHelper;
import valrirel.android.events.EventCallback;
import valrirel.android.events.EventSource;
import valrirel.android.events.EventType;
import valrirel.android.events.MultiEventHandler;
import valrirel.android.ui.DialogController;
import valrirel.android.ui.ViewUtils;
import valrirel.nightsky.android.NightSkyWebViewClient;
import valrirel.nightsky.android.R;

@Copyright("Copyright (C) - Example Studio 2012")
public final class FeedbackDialog extends DialogController implements EventCallback {
	/**
	 * Tagged with this dialog so the clear, send and toggle views it binds deliver their clicks to
	 * onEvent.
	 */
	private final MultiEventHandler viewFinder = MultiEventHandler.withTag(FeedbackDialog.this);
	private final String deviceModel = Build.MODEL;
	private final String androidVersion = Build.VERSION.RELEASE;
	private TextView emailView;
	private CompoundButton deviceInfoToggle;
	private TextView messageView;
	private TextView deviceView;
	/**
	 * Draft values loaded by restoreState, possibly before the views exist; setupDialog applies
	 * them once the views are found.
	 */
	private String savedEmail;
	private String savedMessage;
	
	public FeedbackDialog() {
		super(R.layout.about_popup, R.id.alertTitle, R.style.ActionBarAlertDialog);
	}
	
	/**
	 * When checked, the device text is emptied and the email field is blanked and disabled. When
	 * unchecked, the device string is rebuilt and the email is restored from the tag, or left
	 * empty if no tag was saved.
	 */
	private void setDeviceInfoVisible(boolean visible) {
		if (deviceView != null) {
			deviceView.setText(visible ? "" : deviceModel + "/" + androidVersion);
		}
		if (emailView != null) {
			String emailText;
			if (visible) {
				// Keep the typed address so it can be restored when the toggle is cleared
				emailView.setTag(emailView.getText());
				emailText = "";
			} else {
				Object tag = emailView.getTag();
				emailText = (tag != null) ? tag.toString() : "";
			}
			emailView.setText(emailText);
			emailView.setEnabled(!visible);
		}
	}
	
	/**
	 * Skips null or blank values, so an empty field adds no pair, and writes "&" only after an
	 * earlier pair. The check uses the trimmed text but encodes the raw value, so " a@b " becomes
	 * "email=+a%40b+".
	 */
	private static void appendParam(StringBuilder builder, String key, String value) throws UnsupportedEncodingException {
		String trimmed = (value == null) ? null : value.trim();
		if (Strings.isNotBlank(trimmed)) {
			if (builder.length() > 0) {
				builder.append("&");
			}
			builder.append(key).append('=');
			builder.append(URLEncoder.encode(value, "UTF-8"));
		}
	}
	
	/**
	 * Does nothing at all when no network is found. Any throwable ends in a 4-second failure toast
	 * and leaves the dialog open, including a false result from openExternalLink, which is turned
	 * into an exception. Parameters are added in the order email, device, message.
	 */
	private void sendFeedback() {
		Context context = this.context;
		if (NightSkyWebViewClient.isNetworkAvailable(context)) {
			try {
				String email = Convert.toText(emailView.getText());
				String message = Convert.toText(messageView.getText());
				String device = Convert.toText(deviceView.getText());
				StringBuilder params = new StringBuilder();
				appendParam(params, "email", email);
				appendParam(params, "device", device);
				appendParam(params, "message", message);
				String feedbackUrl = "https://app.example/feedback/send_feedback.jsp?" + params;
				if (NightSkyWebViewClient.openExternalLink(this.context, feedbackUrl)) {
					dismiss();
				} else {
					throw new RuntimeException();
				}
			} catch (Throwable ex) {
				String feedbackFailureText = "Failed to send message - please try again later";
				ToastHelper.showToast(context, feedbackFailureText, 4 * 1000);
			}
		}
	}
	
	/**
	 * The device view starts with the device string, which matches the toggle being unchecked in
	 * setDeviceInfoVisible.
	 */
	@Override
	protected final View setupDialog(Dialog dialog) {
		View content = super.setupDialog(dialog);
		deviceInfoToggle = ViewUtils.findBoundViewAs(CompoundButton.class, viewFinder, dialog);
		emailView = ViewUtils.findViewAs(TextView.class, dialog, R.id.emailView);
		if (emailView != null && savedEmail != null) {
			emailView.setText(savedEmail);
		}
		messageView = ViewUtils.findViewAs(TextView.class, dialog, R.id.edtMessage);
		if (messageView != null && savedMessage != null) {
			messageView.setText(savedMessage);
		}
		deviceView = ViewUtils.findViewAs(TextView.class, dialog, R.id.deviceView);
		if (deviceView != null) {
			deviceView.setText(deviceModel + "/" + androidVersion);
		}
		// Clear and send route through viewFinder to onEvent, while cancel is bound by the base
		// class.
		ViewUtils.findClickableView(viewFinder, dialog, R.id.btnClear);
		ViewUtils.findClickableView(viewFinder, dialog, R.id.btnSend);
		bindClickById(R.id.btnCancel);
		return content;
	}
	
	/**
	 * Switches on the sender's view id and always returns null; ids not listed are ignored.
	 */
	@Override
	public final Object onEvent(EventSource sender, EventType type, Object... args) {
		switch (sender.id) {
			case R.id.includeDeviceInfo: setDeviceInfoVisible(deviceInfoToggle.isChecked()); break;
			case R.id.btnSend: sendFeedback(); break;
			case R.id.btnClear: if (messageView != null) { messageView.setText(""); } break;
		}
		return null;
	}
	
	public final void open(Activity context) {
		super.show(context);
	}
	
	@Override
	protected final void applyWindowParams(Dialog dialog, float alpha, float dimAmount) {
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.alpha = alpha;
		params.dimAmount = dimAmount;
		// Resize mode shrinks the window when the soft keyboard opens, so the input fields stay on
		// screen.
		params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		window.setAttributes(params);
	}
	
	/**
	 * Email falls back first to the tag (the address hidden by the toggle) and then to savedEmail.
	 * Nothing is written for a view that was never built, or for text that converts to null.
	 */
	public final void saveState(SharedPreferences.Editor prefs) {
		if (emailView != null) {
			String emailText = Convert.toText(emailView.getText());
			if (emailText == null) {
				emailText = Convert.toText(emailView.getTag());
			}
			emailText = (emailText != null) ? emailText : savedEmail;
			if (emailText != null) {
				prefs.putString("feedbackEmail", emailText);
			}
		}
		if (messageView != null) {
			String messageText = Convert.toText(messageView.getText());
			if (messageText != null) {
				prefs.putString("feedbackMessage", messageText);
			}
		}
	}
	
	/**
	 * Both reads default to an empty string. If the views already exist they are updated at once;
	 * otherwise setupDialog applies the values later.
	 */
	public final void restoreState(SharedPreferences prefs) {
		savedEmail = prefs.getString("feedbackEmail", "");
		if (savedEmail != null && emailView != null) {
			emailView.setText(savedEmail);
		}
		savedMessage = prefs.getString("feedbackMessage", "");
		if (savedMessage != null && messageView != null) {
			messageView.setText(savedMessage);
		}
	}

	@Override
	protected final void showDialog(Dialog dialog) {
		dialog.show();
	}
}
