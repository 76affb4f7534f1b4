/*
 * Home screen that builds the layout, a starfield background, navigation buttons and a rotating
 * page indicator. Clicks bound through helper arrive in onEvent, which launches a section, cycles
 * the orientation or theme, or opens the language list, and then refreshes the button labels.
 * Options-menu requests are shown as a MenuDialog whose clicks come back through handleMenuItem.
 * The feedback draft is saved and restored through the preference hooks, the page flipper runs
 * only between onResume and onPause, and leaving the screen takes two back presses.
 */
package valrirel.nightsky.android.main;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageButton;

import java.lang.reflect.Field;

import valrirel.Copyright;
import valrirel.android.debug.ToastHelper;
import valrirel.android.events.EventSource;
import valrirel.android.events.EventType;
import valrirel.android.events.MessageDispatchHandler;
import valrirel.android.platform.Platform;
import valrirel.android.ui.AnimationCycler;
import valrirel.android.ui.IntentLauncher;
import valrirel.android.ui.ThemeAttributes;
import valrirel.android.ui.ViewUtils;
import valrirel.android.widget.PageIndicatorWidget;
import valrirel.time.DateUtil;
import valrirel.nightsky.android.AppPreferences;
import valrirel.nightsky.android.BaseActivity;
import valrirel.nightsky.android.NightSkyWebViewClient;
import valrirel.nightsky.android.R;
import valrirel.nightsky.android.games.StartGamesActivity;
import valrirel.nightsky.android.learn.LearnActivity;
import valrirel.nightsky.android.lookup.LookupActivity;
import valrirel.nightsky.android.map.MapActivity;
import valrirel.nightsky.android.theme.Language;
import valrirel.nightsky.android.theme.ScreenOrientation;
import valrirel.nightsky.android.theme.Theme;

@Copyright("Copyright (C) - Example Studio 2012")
public class MainActivity extends BaseActivity implements SelectionListener {
	private final Platform platform = Platform.getInstance();
	/**
	 * Each dialog is created once with the activity and reused on every show, so the feedback
	 * draft survives between openings.
	 */
	private final WebDialog aboutDialog = new WebDialog();
	private final FeedbackDialog feedbackDialog = new FeedbackDialog();
	private final ListDialog listDialog = new ListDialog(MainActivity.this);
	private final MenuDialog menuDialog = new MenuDialog();
	private ImageButton skyObjectButton;
	private Button listButton;
	private AnimationCycler pageFlipper;
	/**
	 * Starts at zero, so the first back press only shows the toast.
	 */
	private long lastBackPressTime;
	
	/**
	 * The new screen slides in from the right while this one slides out to the left.
	 */
	private void launchActivity(Class activityClass) {
		IntentLauncher.launchActivity(MainActivity.this, activityClass);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	/**
	 * Layers the star images over the theme drawable and sets the result as the background of the
	 * main view, if that view is found.
	 */
	private void setupBackground(Activity contentView) {
		Resources resources = contentView.getResources();
		Drawable overlay = ThemeAttributes.getThemeDrawable(contentView);
		Drawable stars = resources.getDrawable(R.drawable.ic_star_drawable);
		View content = ViewUtils.findViewAs(View.class, contentView, R.id.main);
		if (content != null) {
			platform.getDeviceServices();
			Drawable starBackground = new StarfieldDrawable(overlay, stars);
			content.setBackgroundDrawable(starBackground);
		}
	}
	
	/**
	 * Sets the initial icon and label through updateButtons once the views are bound.
	 */
	private void setupButtons(Activity contentView) {
		skyObjectButton = ViewUtils.findBoundViewAs(ImageButton.class, helper, contentView, R.id.skyObjectButton);
		listButton = ViewUtils.findBoundViewAs(Button.class, helper, contentView, R.id.listButton);
		ViewUtils.findClickableView(helper, contentView, R.id.parishButton);
		updateButtons();
	}
	
	/**
	 * Built only when both views exist; otherwise pageFlipper stays null and onPause and onResume
	 * skip it. The animations keep the order of animationIds.
	 */
	private void setupPageIndicator(Activity contentView) {
		PageIndicatorWidget indicator = ViewUtils.findViewAs(PageIndicatorWidget.class, contentView, R.id.pageIndicator);
		CheckedTextView toggleView = ViewUtils.findViewAs(CheckedTextView.class, contentView, R.id.pageIndicatorToggle);
		if (indicator != null && toggleView != null) {
			
			pageFlipper = new AnimationCycler();
			pageFlipper.setIndicator(indicator);
			pageFlipper.setToggleView(toggleView);
			pageFlipper.loadLabels(MainActivity.this);
			pageFlipper.setOutAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_out_slow));
			int[] animationIds = {R.anim.rotate_simple, R.anim.zoom_enter, R.anim.fade_in_slow, R.anim.slide_in_down};
			Animation[] animations = new Animation[animationIds.length];
			for (int i = 0; i < animationIds.length; i++) {
				animations[i] = AnimationUtils.loadAnimation(MainActivity.this, animationIds[i]);
			}
			pageFlipper.setAnimations(animations);
			pageFlipper.resetDisplayDelay();
		}
	}
	
	private void setupMenuButtons(Activity contentView) {
		ViewUtils.findClickableView(helper, contentView, R.id.mapActionButton);
		ViewUtils.findClickableView(helper, contentView, R.id.mapButton);
		ViewUtils.findClickableView(helper, contentView, R.id.lookupActionButton);
		ViewUtils.findClickableView(helper, contentView, R.id.lookupButton);
		ViewUtils.findClickableView(helper, contentView, R.id.learnActionButton);
		ViewUtils.findClickableView(helper, contentView, R.id.learnButton);
		ViewUtils.findClickableView(helper, contentView, R.id.gamesActionButton);
		ViewUtils.findClickableView(helper, contentView, R.id.gamesButton);
	}
	
	/**
	 * The icon follows the orientation currently stored in preferences, so it changes after each
	 * change of orientation.
	 */
	private void updateButtons() {
		if (skyObjectButton != null) {
			 ScreenOrientation orientation = manager.getPreferences().getOrientation();
			 skyObjectButton.setImageResource(orientation.getIconRes());
		}
		if (listButton != null) {
			 listButton.setText(getString(R.string.changeLanguage));
		}
	}
	
	@Override
	public final Object onEvent(EventSource source, EventType type, Object... params) {
		AppPreferences prefs = manager.getPreferences();
		// Paired ids (an action button and a plain button) launch the same activity. The
		// orientation and theme buttons each move to the next value in their cycle.
		switch (source.id) {
			case R.id.mapActionButton:
			case R.id.mapButton: launchActivity(MapActivity.class); break;
			case R.id.lookupActionButton:
			case R.id.lookupButton: launchActivity(LookupActivity.class); break;
			case R.id.gamesActionButton:
			case R.id.gamesButton: launchActivity(StartGamesActivity.class); break;
			case R.id.learnActionButton:
			case R.id.learnButton: launchActivity(LearnActivity.class); break;
			case R.id.skyObjectButton: prefs.changeOrientation(MainActivity.this, ScreenOrientation.next(prefs.getOrientation())); break;
			case R.id.parishButton: prefs.changeTheme(MainActivity.this, Theme.next(prefs.getTheme())); break;
			case R.id.listButton: listDialog.open(this);
		}
		// Runs after every event, so the orientation icon reflects a change made just above.
		updateButtons();
		return null;
	}

	@Override
	protected final void applyToActivity(Activity contentView) {
		// The content view must be set before any of the setup steps look up views in it.
		contentView.setContentView(R.layout.main_content);
		setupBackground(contentView);
		setupButtons(contentView);
		setupPageIndicator(contentView);
		setupMenuButtons(contentView);
		initDisplay();
		// Created only if absent, so repeated setup keeps one handler; onResume passes it to the
		// page flipper.
		if (helper.handler == null) {
			helper.handler = new MessageDispatchHandler(helper);
		}
		Window window = contentView.getWindow();
		// The flag is looked up by name through reflection. If it cannot be found or read, the
		// error is swallowed and the window keeps its current flags.
		try {
			Field field = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
			int value = field.getInt(null);
			window.addFlags(value);
		} catch (Throwable ex) { /* ignore */ }
	}
	
	@Override
	protected final void onEditPreferences(SharedPreferences.Editor editor) {
		feedbackDialog.saveState(editor);
	}

	@Override
	protected final void onLoadPreferences(SharedPreferences prefs) {
		feedbackDialog.restoreState(prefs);
	}
	
	@Override
	public final void onSelected(Language language) {
		manager.getPreferences().changeLanguage(MainActivity.this, language);
	}
	
	/**
	 * Shared by MenuDialog and onMenuItemSelected. It returns true for the three menu ids even
	 * when feedback is not opened because there is no network, and false for any other id.
	 */
	public final boolean handleMenuItem(int resId) {
		switch (resId) {
			case R.id.menuAbout: {
				aboutDialog.showUrl(MainActivity.this, getString(R.string.aboutUrl));
				return true;
			}
			case R.id.menuFeedback: {
				if (NightSkyWebViewClient.isNetworkAvailable(MainActivity.this)) {
					feedbackDialog.open(MainActivity.this);
				}
				return true;
			}
			case R.id.menuMoreApps: {
				NightSkyWebViewClient.openStore(MainActivity.this);
				return true;
			}
			default: return false;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public void onBackPressed() {
		long currentTime = DateUtil.localNow();
		// With a 2000 ms window, a press at 10000 shows the toast and stores 10000. A press at
		// 11500 passes, since 12000 >= 11500, and leaves the screen, while a press at 12500 would
		// show the toast again.
		if (lastBackPressTime + 2000 >= currentTime) {
			super.onBackPressed();
		} else {
			ToastHelper.showToast(MainActivity.this, R.string.pressBackAgain, 2000);
			lastBackPressTime = currentTime;
		}
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return handleMenuItem(item.getItemId());
	}

	/**
	 * Shows the custom MenuDialog instead; returning false keeps the system menu from being
	 * displayed.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		menuDialog.setOwner(MainActivity.this);
		return false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (pageFlipper != null) {
			pageFlipper.stop();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (pageFlipper != null) {
			pageFlipper.start(helper.handler);
		}
	}
}
