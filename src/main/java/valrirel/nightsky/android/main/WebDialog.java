/*
 * Shows a web page in a dialog with the About title. showUrl stores the URL and opens the dialog;
 * showDialog then sets the title, configures a transparent WebView with the app's web client, and
 * loads the page. When an anchor view is set, dismissing animates the dialog back toward it.
 */
package valrirel.nightsky.android.main;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import valrirel.Copyright;
import valrirel.android.drawing.ViewAnimations;
import valrirel.android.ui.DialogController;
import valrirel.android.ui.ViewUtils;
import valrirel.nightsky.android.NightSkyWebViewClient;
import valrirel.nightsky.android.R;

@Copyright("Copyright (C) - Example Studio 2012")
public final class WebDialog extends DialogController {
	private int titleResId;
	private String url;
	private View anchorView;
	
	public WebDialog() {
		super(R.layout.web_view, R.id.webDialog, R.style.ActionBarAlertDialog);
	}
	
	private void setAnchorView(View anchorView) {
		this.anchorView = anchorView;
	}
	
	/**
	 * The title and URL must be set before show, because showDialog reads both when the dialog
	 * appears.
	 */
	public final void showUrl(Activity context, String newUrl) {
		titleResId = R.string.titleAbout;
		url = newUrl;
		super.show(context);
	}
	
	@Override
	protected final void dismiss() {
		if (anchorView != null) {
			ViewAnimations.animateFromView(findRootView(), anchorView, false);
		}
		super.dismiss();
	}

	@Override
	protected final void showDialog(Dialog dialog) {
		TextView titleView = ViewUtils.findViewAs(TextView.class, dialog, R.id.dialogTitle);
		if (titleView != null) {
			titleView.setText(titleResId);
		}
		WebView webView = ViewUtils.findViewAs(WebView.class, dialog, R.id.helpWebView);
		if (webView != null) {
			// A new client is created every time the dialog is shown, built from the controller's
			// context.
			NightSkyWebViewClient wvClient = new NightSkyWebViewClient(context);
			WebSettings settings = webView.getSettings();
			settings.setMinimumFontSize(16);
			settings.setLightTouchEnabled(true);
			webView.setBackgroundColor(Color.TRANSPARENT);
			webView.setWebViewClient(wvClient);
			// Turns off drawing caches for this view, and its background is transparent so the
			// dialog styling shows through.
			webView.setDrawingCacheEnabled(false);
			webView.setPersistentDrawingCache(ViewGroup.PERSISTENT_NO_CACHE);
			webView.setWillNotCacheDrawing(true);
			webView.loadUrl(url);
			webView.clearHistory();
		}
		// The base class displays the dialog after the title and web view are prepared.
		super.showDialog(dialog);
	}
}
