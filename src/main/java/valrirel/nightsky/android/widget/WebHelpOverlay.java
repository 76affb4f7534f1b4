package valrirel.nightsky.android.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;

import valrirel.Copyright;
import valrirel.android.drawing.ViewAnimations;
import valrirel.android.ui.ViewUtils;
import valrirel.nightsky.android.R;

/**
 * Instructions frame.
 */

@Copyright(value = "Copyright (C) - Northwind Labs 2010")
public final class WebHelpOverlay
  implements View.OnClickListener {

  /** The user accept behaviour when switching activities. */
  
  public static boolean userOpened = true;
  
  /** The associated parent {@link Activity} containing the overlay. */
  
  private Activity activity;
  
  /** The overlay instructions container. */
  
  private View overlay;
  
  /** The close button within the overlay. */
  
  private View closeButton;
  
  /** The overlay anchor (see the attach method). Optional. */
  
  private View anchor;
  
  /** The WebView for the overlay instructions. */
  
  private WebView webView;
  
  /**
   * This is the page loaded each time the overlay becomes visible. A change through setUrl takes
   * effect on the next show.
   */
  private String url;
  
  /**
   * Default constructor.
   */
  
  public WebHelpOverlay() {
    
  }
  
  /**
   * Creates the overlay instructions panel.
   * @return The created view
   */
    
  private View createOverlay() {
    
    // The overlay is looked up in the activity given to attach, so attach must come first. If the
    // lookup finds nothing, the overlay stays null and the lookup is tried again on the next show.
    this.overlay = ViewUtils.findViewAs(View.class, this.activity, R.id.overlay);
    if (this.overlay != null) {
      this.overlay.bringToFront();
    }
    this.closeButton = ViewUtils.findViewAs(View.class, this.overlay, R.id.overlay_close);
    this.webView = ViewUtils.findViewAs(WebView.class, this.overlay, R.id.overlay_html);
    if (this.webView != null) {
      WebSettings settings = this.webView.getSettings();
      settings.setMinimumFontSize(16);
      settings.setLightTouchEnabled(true);
    }
    return this.overlay;
  }
  
  /**
   * Navigates back in the HTML view history if the user opened the overlay.
   * @return True iff the view navigated back 
   */
  
  @SuppressWarnings("unused") 
  private boolean goBack() {
        
    boolean wentBack = false;
    // This only navigates when the overlay was opened by the user, and only if the page has
    // history.
    if (userOpened) {
      if (this.webView != null && this.webView.canGoBack()) {
        this.webView.goBack();
        wentBack = true;
      }
    }
    return wentBack;
  }
  
  /**
   * Associates this class with the specified {@link Activity} so that the overlay
   * instructions are shown/hidden for the specified parent.
   * @param activity The parent activity to associate
   * @param anchor The anchor (if any)
   * @param url The resource URL for the overlay instructions
   */
  
  public final void attach(final Activity activity, final View anchor, final String url) {
    
    this.activity = activity;
    this.anchor = anchor;
    this.url = url;
    // The anchor is optional. Without one, only an explicit show() opens the overlay.
    if (anchor != null) {
      anchor.setOnClickListener(this);
    }
      
  }
  
  /**
   * Sets the URL for the help content.
   * @param url The content to show
   */
  
  public final void setUrl(final String url) {
    
    this.url = url;
  }
  
  /**
   * Show the help frame.
   * @param animate The animate flag
   */
  
  public final void show(final boolean animate) {
  
    View view = this.overlay != null ? this.overlay : createOverlay();
    // An overlay that is already visible is left as is, and its page is not reloaded.
    if (view != null && view.getVisibility() != View.VISIBLE) {
      if (this.webView != null) {
        this.webView.loadUrl(this.url);
        // A colour of 0 is fully transparent, so the overlay's own background shows through the
        // page.
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        this.webView.setDrawingCacheEnabled(false);
        this.webView.setPersistentDrawingCache(ViewGroup.PERSISTENT_NO_CACHE);
        this.webView.clearHistory();
      }
      if (this.closeButton != null) {
        this.closeButton.setOnClickListener(this);
      }
      // On the animated path, ViewAnimations handles visibility. Otherwise the overlay fades in
      // over 500 ms and is made visible at once.
      if (animate) {
        ViewAnimations.animateFromView(view, this.anchor, true);
      } else {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500);
        view.startAnimation(anim);
        view.setVisibility(View.VISIBLE);
      }
    }
    
  }
  
  /**
   * Returns the <code>final boolean</code> <var>showing</var>.
   * @return Is showing flag
   */
  
  public final boolean isShowing() {
    
    return this.overlay != null && this.overlay.getVisibility() == View.VISIBLE;
  }
  
  /**
   * Hide the help frame.
   */
      
  public final void hide() {
    
    View view = this.overlay;
    if (view != null && view.getVisibility() == View.VISIBLE) {
      // Hiding always animates toward the anchor. The visibility change is left to ViewAnimations.
      ViewAnimations.animateFromView(view, this.anchor, false);
    }
  }
  
  /* (non-Javadoc)
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  
  public final void onClick(final View view) {
    
    if (view == this.closeButton) {
      // userOpened is static, so it is shared by every overlay and every activity.
      userOpened = false;
      hide();
    } else if (view == this.anchor) {
      View overlay = this.overlay;
      // The anchor toggles the overlay. Opening it this way marks it as user-opened.
      boolean showing = overlay != null && overlay.getVisibility() == View.VISIBLE;
      if (showing) {
        userOpened = false;
        hide();
      } else {
        userOpened = true;
        show(true);
      }
    }
  }
}
