/*
 * Runs the sky map screen: a planisphere widget plus controls for location, date and time, grid
 * detail, magnitude, haze, zoom and compass. applyToActivity builds the location adapter, binds
 * every view and selects spinner position 0. onLoadPreferences restores locations, mode and
 * toggles, and onEditPreferences writes them back. Clicks reach onEvent, which switches on the
 * view id, while spinner selections end in selectMode, whose branch sets tracking, panel
 * visibility and the widget's projection. onResume and onPause start and stop the sensor and
 * tracker, and scheduleRefresh posts a refresh for the next minute boundary.
 */
package valrirel.nightsky.android.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.location.Location;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import valrirel.Copyright;
import valrirel.convert.Convert;
import valrirel.envelope.IntMath;
import valrirel.time.DateUtil;
import valrirel.android.debug.ToastHelper;
import valrirel.android.events.AdapterEventSource;
import valrirel.android.events.EventSource;
import valrirel.android.events.EventType;
import valrirel.android.hardware.OrientationListener;
import valrirel.android.hardware.OrientationSensor;
import valrirel.android.keyboard.KeyboardUtils;
import valrirel.android.ui.ViewUtils;
import valrirel.android.widget.SimpleSlider;
import valrirel.android.widget.ViewSelectionListener;
import valrirel.nightsky.android.AppPreferences;
import valrirel.nightsky.android.BaseActivity;
import valrirel.nightsky.android.R;
import valrirel.nightsky.android.datetime.DateTimePanel;
import valrirel.nightsky.android.datetime.NavigationPanel;
import valrirel.nightsky.android.universe.ConstellationGroup;
import valrirel.nightsky.android.universe.UniverseListener;
import valrirel.nightsky.android.widget.PlanesphereWidget;
import valrirel.nightsky.android.widget.SelectionListener;
import valrirel.nightsky.android.widget.WebHelpOverlay;
import valrirel.nightsky.astronomy.Constellation;
import valrirel.nightsky.astronomy.Sexagesimal;
import valrirel.nightsky.astronomy.Universe;

@Copyright ("Copyright (C) - Example Apps 2012")
public class MapActivity extends BaseActivity implements
        OrientationListener,
        ViewSelectionListener,
        UniverseListener,
        PointSelectionListener,
        LocationCallback,
        SelectionListener {

   /**
    * The star catalogue, once loaded.
    */
   private Universe universe;

   // =======================================================================
   // User interface
   // =======================================================================
   private CompoundButton helpButton;
   // The three toggles choose which information panel shows (coordinates, date and time, or help
   // text); highlightPanel and onViewSelected keep the toggles and panels in step.
   private CompoundButton majorLinesButton;
   private CompoundButton minorLinesButton;
   private View detailPanel;
   private View minorLinesPanel;
   private View majorLinesPanel;
   private RadioGroup modeGroup;
   private TextView helpText;

   // Lists the entries of locationAdapter; its selected position is the mode number that
   // selectMode switches on.
   private Spinner modeSpinner;
   // Present only in some layouts; when it is null, highlightPanel hides and shows the input
   // groups instead of sliding between panels.
   private SimpleSlider slider;

   private MapPointAdapter locationAdapter;

   // One dialog reused for every removal: onPointRemoved replaces its title, message and positive
   // button each time.
   private AlertDialog dialog;

   // Null until bindCompassViews finds it, so callbacks that may arrive earlier check it first.
   PlanesphereWidget planesphere;

   private CompoundButton compassButton;
   private CompoundButton hazeButton;
   private CompoundButton zoomButton;

   private SeekBar magnitudeBar;

   private final OrientationSensor orientationSensor = new OrientationSensor();

   private final NavigationPanel navigationPanel = new NavigationPanel(
         this);

   private final DateTimePanel dateTimePanel = new DateTimePanel(
         this);

   private final PointEditDialog locationEditor = new PointEditDialog(
         this);

   private final WebHelpOverlay helpOverlay = new WebHelpOverlay();

   private final ConstellationPickerDialog constellationPicker = new ConstellationPickerDialog(
         this);

   // Cycled by the show_grid click and stored under mapDetail.
   private GridLevel detail = GridLevel.MAJOR_LINES;

   // Created in bindViews, so it stays null on a screen where applyToActivity has not run.
   private LocationTracker locationTracker;

   // Posted on the widget by scheduleRefresh with a delay that lands on the next minute boundary.
   private final Runnable refreshTask = new RefreshRunnable(this);

   private void setMagnitude (int mag) {
      // Turns the seek bar progress into the widget's magnitude limit through IntMath.ratioLerpInt
      // with the arguments 25, 70 and 100; the cast keeps only the low eight bits of the int
      // result.
      byte value = (byte) IntMath.ratioLerpInt(
            25,
            70,
            mag,
            100.0F);
      planesphere.setMagnitudeLimit(value);
   }

   // newMode is a spinner position. With changed false the call comes from code, so the spinner is
   // moved first; with changed true the spinner already shows that position. Positions 0 and 1
   // stop tracking and hide the detail panel and toggles, setting only the projection kind.
   // Position 2 starts the tracker and shows everything. Any higher position shows everything
   // without tracking.
   private void selectMode ( int newMode,
                             boolean changed ) {
      planesphere.clearHighlight();
      if (!changed)
         modeSpinner.setSelection(newMode);
      // The selected entry supplies the projection kind in every branch and the coordinates from
      // position 2 upward.
      MapPoint location = Convert.cast(modeSpinner
            .getSelectedItem(), MapPoint.class);
      switch (newMode) {
      case 0:
      case 1:
         locationTracker.stop();
         setMapVisible(false);
         setControlsVisible(false);
         planesphere.setProjectionMode(location.kind);
         break;
      case 2:
      {
         // Position 2 is the only branch that starts the location tracker; every other branch
         // stops it.
         locationTracker.start();
         setMapVisible(true);
         setControlsVisible(true);
         navigationPanel.setPosition(location.getAltitude(), location.getAzimuth());
         planesphere.setProjectionMode(location.kind);
         planesphere.setLocation(
               location.getAltitude().toDecimal(),
               location.getAzimuth().toDecimal());
         // performClick runs the button's click handling as a tap would.
         majorLinesButton.performClick();
      }
         break;
      default:
         locationTracker.stop();
         setMapVisible(true);
         setControlsVisible(true);
         navigationPanel.setPosition(location.getAltitude(), location.getAzimuth());
         planesphere.setProjectionMode(location.kind);
         planesphere.setLocation(
               location.getAltitude().toDecimal(),
               location.getAzimuth().toDecimal());
         // For these positions the coordinate panel is forced only when help is checked, which
         // moves the view away from the help text; otherwise the current panel stays.
         if (helpButton != null && helpButton.isChecked()) {
            majorLinesButton.performClick();
         }
         break;
      }
   }

   // Static entry point through which a listener that holds the activity reaches the private
   // highlightPanel.
   static void onPanelChecked ( MapActivity activity,
                            int mode ) {
      activity.highlightPanel(mode);
   }

   // Always asks for the toast, unlike the silent restore in onLoadPreferences.
   static void onCompassToggled ( MapActivity activity,
                            boolean enabled ) {
      activity.setSensorsEnabled(enabled, true);
   }

   // A null level keeps the current one, which is applied too (at the first start nothing is
   // stored); the widget is redrawn either way.
   private void setDetail ( GridLevel newDetail ) {
      if (newDetail != null) {
         detail = newDetail;
      }
      detail.applyTo(planesphere);
      planesphere.postInvalidate();
   }

   // The toast appears only when the sensor is being switched on and toast is true.
   private void setSensorsEnabled ( boolean enabled,
                                    boolean toast ) {
      if (enabled) {
         if (toast)
            ToastHelper.showToast(this,
                  R.string.message_compass_moved, 2000);
         orientationSensor.start();
      } else {
         orientationSensor.stop();
      }
   }

   // With a slider, this slides to the panel whose id matches mode, and an unmatched id changes
   // nothing. Without one, a group stays visible if its id equals mode or its toggle is null, and
   // is gone otherwise. For example, mode equal to R.id.help with both line toggles present hides
   // the coordinate and date inputs and leaves the help text visible.
   private void highlightPanel (
         final int mode ) {
      int major = View.VISIBLE;
      int minor = View.VISIBLE;
      int help = View.VISIBLE;

      if (slider != null) {
         if (mode == R.id.major_lines) {
            slider.showView(majorLinesPanel);
         } else if (mode == R.id.minor_lines) {
            slider.showView(minorLinesPanel);
         } else if (mode == R.id.help) {
            slider.showView(helpText);
         }
      } else {
         // A missing toggle keeps its group visible, so a layout without these toggles never loses
         // the inputs.
         if (R.id.major_lines != mode) {
            major = (majorLinesButton == null) ? View.VISIBLE : View.GONE;
         }
         if (R.id.minor_lines != mode) {
            minor = (minorLinesButton == null) ? View.VISIBLE : View.GONE;
         }
         if (R.id.help != mode) {
            help = (helpButton == null) ? View.VISIBLE : View.GONE;
         }

         navigationPanel.longitudeInput.setVisible(major);
         navigationPanel.latitudeInput.setVisible(major);
         // In the no-slider layout the keyboard is hidden and the date and time refreshed on every
         // panel switch.
         KeyboardUtils.hideKeyboard(navigationPanel.activity, null);
         dateTimePanel.update();
         dateTimePanel.dateEditor.setVisible(minor);
         dateTimePanel.timeEditor.setVisible(minor);
         helpText.setVisibility(help);
      }
   }

   // =======================================================================
   // Location and sensors
   // =======================================================================

   private void bindViews ( Activity context ) {
      // Must run after locationAdapter is created in applyToActivity, because the adapter gains
      // the location entry here and is set on the spinner.
      navigationPanel.latitudeInput.bind(context.findViewById(R.id.latitude));
      navigationPanel.latitudeInput.setListener(navigationPanel);
      navigationPanel.longitudeInput.bind(context.findViewById(R.id.longitude));
      navigationPanel.longitudeInput.setListener(navigationPanel);
      dateTimePanel.dateEditor.bind(context.findViewById(R.id.date));
      dateTimePanel.timeEditor.bind(context.findViewById(R.id.time));
      // May be null; applyToActivity checks it before ticking it.
      dateTimePanel.nowCheckbox = ViewUtils.findBoundViewAs(
            Checkable.class,
            dateTimePanel.helper,
            context,
            R.id.now_checkbox);
      dateTimePanel.update();
      modeSpinner = ViewUtils.findViewAs(
            Spinner.class,
            context,
            R.id.map_mode);
      modeGroup = ViewUtils.findViewAs(
            RadioGroup.class,
            context,
            R.id.mode_group);
      majorLinesButton = ViewUtils.findViewAs(
            CompoundButton.class,
            context,
            R.id.major_lines);
      minorLinesButton = ViewUtils.findViewAs(
            CompoundButton.class,
            context,
            R.id.minor_lines);
      helpButton = ViewUtils.findViewAs(
            CompoundButton.class,
            context,
            R.id.help);
      detailPanel = context.findViewById(R.id.detail_panel);
      majorLinesPanel = context.findViewById(R.id.major_lines_panel);
      minorLinesPanel = context.findViewById(R.id.minor_lines_panel);
      helpText = ViewUtils.findViewAs(
            TextView.class,
            context,
            R.id.help_text);
      // The tracker is given helpText and reports fixes back through onLocation via the callback
      // set next.
      locationTracker = new LocationTracker(this, helpText);
      locationTracker.setCallback(this);
      locationTracker.scheduleRefresh();
      // The device-location entry is added only when the tracker finds a provider.
      if (locationTracker.hasProviders()) {
         locationAdapter.addLocationItem();
      }
      // Clicks on these views reach onEvent, which switches on the view id.
      ViewUtils.findClickableView(helper, context, R.id.clear_locations);
      ViewUtils.findClickableView(helper, context, R.id.show_grid);
      ViewUtils.findClickableView(helper, context, R.id.zoom_mode);
      ViewUtils.findClickableView(helper, context, R.id.constellations);
      ViewUtils.findClickableView(helper, context, R.id.dismiss);
      ViewUtils.findClickableView(helper, context, R.id.open_panel);
      // Finding the slider here decides which path highlightPanel takes for the rest of the
      // screen's life.
      if ((slider = ViewUtils.findViewAs(
            SimpleSlider.class,
            context,
            R.id.slider)) != null) {
         slider.disableWrapAround();
         slider.setOnViewSelectedListener(this);
      }
      if (modeSpinner != null) {
         modeSpinner.setAdapter(locationAdapter);
         // Selections go to the event helper; the adapterView case in onEvent is the one that
         // calls selectMode with changed true.
         modeSpinner.setOnItemSelectedListener(AdapterEventSource.of(helper, 0));
      }
      if (modeGroup != null) {
         modeGroup.setOnCheckedChangeListener(new RadioCheckListener(this));
      }
   }

   static void onMagnitudeProgress ( MapActivity activity,
                            int progress ) {
      activity.setMagnitude(progress);
   }

   // =======================================================================
   // User interface
   // =======================================================================
   private void setSliderShown ( boolean visible ) {
      // Does nothing in layouts without a slider.
      if (slider != null) {
         if (!visible) {
            slider.setVisibility(View.GONE);
         } else {
            slider.setVisibility(View.VISIBLE);
         }
      }
   }

   private void setCompassMode (
         boolean enabled,
         boolean toast ) {
      // The help page follows the mode: explore_nearby text when enabled, the star wheel page
      // otherwise.
      helpOverlay.setUrl(
            enabled ? getString(R.string.explore_nearby)
                  : getString(R.string.star_wheel_html));
      planesphere.setInverted(enabled);
      planesphere.postInvalidate();
      if (toast) {
         if (enabled) {
            ToastHelper.showToast(this,
                  R.string.message_compass_to_zoom, 6000);
         } else
            ToastHelper.showToast(this,
                  R.string.message_drag_to_rotate, 6000);
      }
   }

   // The sensor is initialised first so that hasCompass can decide whether the compass toggle is
   // shown. This runs before selectMode in applyToActivity, which needs planesphere.
   private void bindCompassViews ( Activity context ) {
      orientationSensor.init(context);
      planesphere = ViewUtils.findViewAs(
            PlanesphereWidget.class,
            context,
            R.id.planesphere);
      compassButton = ViewUtils.findViewAs(
            CompoundButton.class,
            context,
            R.id.compass_mode);
      // Zoom and haze are bound through the helper, so their clicks reach the zoom_mode and
      // haze_mode cases of onEvent.
      zoomButton = ViewUtils.findBoundViewAs(
            CompoundButton.class,
            helper,
            context,
            R.id.zoom_mode);
      hazeButton = ViewUtils.findBoundViewAs(
            CompoundButton.class,
            helper,
            context,
            R.id.haze_mode);
      magnitudeBar = ViewUtils.findViewAs(
            SeekBar.class,
            context,
            R.id.magnitude_bar);

      if (compassButton != null) {
         compassButton
               .setVisibility(orientationSensor.hasCompass() ? View.VISIBLE
                     : View.GONE);
         // The compass toggle has its own listener and drives the sensor, not setCompassMode.
         compassButton
               .setOnCheckedChangeListener(new ToggleListener(this));
         planesphere.setToggleButton(compassButton);
      }
      if (orientationSensor != null) {
         orientationSensor.enableSmoothing();
         orientationSensor.setListener(this);
      }
      if ((magnitudeBar = ViewUtils.findViewAs(
            SeekBar.class,
            context,
            R.id.magnitude_bar)) != null) {
         magnitudeBar
               .setOnSeekBarChangeListener(new ProgressListener(
                     this));
         // A middle starting value; onLoadPreferences replaces it when the stored magnitude is 0
         // or more.
         magnitudeBar.setProgress(50);
      }
   }

   private void setControlsVisible ( boolean visible ) {
      if (majorLinesButton != null) {
         majorLinesButton.setVisibility(visible ? View.VISIBLE : View.GONE);
      }
      if (minorLinesButton != null) {
         minorLinesButton.setVisibility(visible ? View.VISIBLE : View.GONE);
      }
      if (helpButton != null) {
         // The help toggle also needs a location provider; locationTracker must already exist if
         // this button is present.
         helpButton.setVisibility(visible
               && locationTracker.hasProviders() ? View.VISIBLE : View.GONE);
      }
   }

   private void setHazeVisible ( boolean visible,
                                 boolean toast ) {
      planesphere.setShowGlow(visible);
      planesphere.postInvalidate();
      if (toast) {
         if (visible) {
            ToastHelper.showToast(this,
                  R.string.switch_on_drag_to_move, 2000);
         } else {
            // Switching haze off with a toast requested cancels any showing toast instead of
            // showing a new one.
            ToastHelper.cancelCurrent();
         }
      }
   }

   private void setMapVisible ( boolean visible ) {
      detailPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
   }

   // Matches by identity, not equality. It returns false and leaves the spinner alone when the
   // point is not in the adapter. When the position changes, the spinner's selection event leads
   // to selectMode.
   private boolean selectLocation ( MapPoint selectedPoint ) {
      boolean selected = false;
      planesphere.clearHighlight();
      int count = locationAdapter.getCount();
      for (int i = 0; i < count; i++) {
         MapPoint at = locationAdapter.getItemAt(i);
         if (selectedPoint == at) {
            modeSpinner.setSelection(i);
            selected = true;
            break;
         }
      }
      return selected;
   }

   /**
    * Refreshes the clock and schedules the next refresh at the start of the
    * next minute.
    */
   final void scheduleRefresh () {
      long period = DateUtil.MINUTE_MILLIS;
      long now = DateUtil.localNow();
      // now % period lies in 0 to period-1, so offset lies in 1 to period. For example, with
      // period 60000 and now 125000, the remainder is 5000 and offset is 55000, so the refresh
      // fires at 180000, the next minute boundary.
      long offset = period - (now % period);
      if (offset <= 0)
         offset = period;

      if (dateTimePanel.useCurrentTime)
         dateTimePanel.update();
      // Without a widget nothing is posted, so no further refresh follows from this call.
      if (planesphere != null)
         planesphere.postDelayed(refreshTask,
               offset);

      // locationTracker is created in bindViews; a screen that skipped applyToActivity (waiting for
      // the stored orientation) has none, as onPause allows.
      if (locationTracker != null)
         locationTracker.scheduleRefresh();
   }

   // Returns whether the overlay was showing, which tells onKeyDown whether back was used up.
   private boolean dismissHelp () {
      boolean showing = helpOverlay.isShowing();
      if (showing) {
         helpOverlay.hide();
      }
      return showing;
   }

   private void selectCurrentLocation () {
      int i = locationAdapter.showAddItemRow();
      modeSpinner.setSelection(i);
   }

   @Override
   public final Object onEvent ( EventSource source,
                                  EventType event,
                                  Object... params ) {
      // Every case falls through to super.onEvent after the switch, so the base class sees each
      // event too.
      switch (source.id) {
      case R.id.adapterView: {
         selectMode(
               modeSpinner.getSelectedItemPosition(),
               true);
         break;
      }

      case R.id.clear_locations: {
         // Opens the location editor to create a point, seeded with the selected entry and a name
         // the adapter makes unique from new-location.
         String title = locationAdapter.uniqueName("new-location");
         locationEditor.showCreate(Convert.cast(
               modeSpinner.getSelectedItem(),
               MapPoint.class), title);
         break;
      }
      case R.id.zoom_mode: {
         // The zoom toggle drives setCompassMode, which inverts the widget and swaps the help
         // page.
         setCompassMode(zoomButton.isChecked(), true);
         break;
      }
      case R.id.dismiss: {
         setSliderShown(false);
         break;
      }
      case R.id.constellations: {
         constellationPicker.populate(this, universe, planesphere);
         break;
      }
      case R.id.open_panel: {
         setSliderShown(true);
         break;
      }
      case R.id.show_grid: {
         // GridLevel.next gives the level after the current one; setDetail stores, applies and
         // redraws it.
         setDetail(GridLevel.next(detail));
         break;
      }
      case R.id.haze_mode: {
         setHazeVisible(hazeButton.isChecked(), true);
         break;
      }
      }
      return super.onEvent(source, event, params);
   }

   @Override
   public final void onOrientationChanged ( float observedAngle ) {
      // Sensor readings may arrive before the widget is bound, so they are dropped until then.
      if (planesphere != null)
         planesphere.setDialRotation(observedAngle);
   }

   public final void setTime ( long millis ) {
      if (planesphere != null)
         planesphere.setTime(millis);
   }

   @Override
   protected final void applyToActivity (
         Activity activity ) {
      // Order matters. The adapter must exist before bindViews fills it and sets it on the
      // spinner, and both bind steps must finish before selectMode touches the spinner and widget.
      activity.setContentView(R.layout.map_activity);
      locationAdapter = new MapPointAdapter(this);
      locationAdapter.useDropDownLayout();
      locationAdapter.setListener(this);

      // The builder's null listeners just close the dialog; onPointRemoved later replaces the
      // positive button with a deleting one.
      dialog = new AlertDialog.Builder(activity)
            .setCancelable(true)
            .setNegativeButton(
                  android.R.string.cancel,
                  null)
            .setPositiveButton(
                  android.R.string.ok,
                  null)
            .create();

      String html = getString(R.string.star_wheel_html);
      helpOverlay.attach(this, activity.findViewById(R.id.map_layout), html);

      bindViews(activity);
      bindCompassViews(activity);
      // Position 0 stops tracking and hides the detail panel and toggles.
      selectMode(0, false);
      // The clock follows the current time, so each scheduled refresh updates it.
      dateTimePanel.useCurrentTime = true;
      if (dateTimePanel.nowCheckbox != null)
         dateTimePanel.nowCheckbox.setChecked(true);
      dateTimePanel.update();
      initDisplay();
   }

   @Override
   protected final void onEditPreferences (
         SharedPreferences.Editor editor ) {
      // A screen that skipped applyToActivity (waiting for the stored orientation) keeps the stored
      // settings: its defaults would replace the grid level and the help flag.
      if (modeSpinner == null)
         return;
      // Each optional view is written only when bound; mapShowHelp is always written from the
      // overlay state.
      AppPreferences.putValue("mapDetail", editor, detail);
      if (modeSpinner != null)
         editor.putString(
               "mapMode",
               Convert.toText(modeSpinner
                     .getSelectedItem()));
      if (magnitudeBar != null)
         editor.putInt(
               "mapMagnitude",
               magnitudeBar.getProgress());
      if (compassButton != null)
         editor.putBoolean(
               "compassMode",
               compassButton.isChecked());
      if (hazeButton != null)
         editor.putBoolean(
               "mapHaze",
               hazeButton.isChecked());
      if (zoomButton != null)
         editor.putBoolean(
               "mapZoomMode",
               zoomButton.isChecked());
      // serialize writes the list in the form that loadItems reads back on load.
      if (locationAdapter != null)
         editor.putString(
               "locations",
               locationAdapter.serialize());
      // The dial angle is stored even with the compass on, but load applies it only when the
      // compass is off.
      if (planesphere != null)
         editor.putFloat(
               "mapOrientationAngle",
               planesphere.getDialRotation());
      editor.putBoolean(
            "mapShowHelp",
            helpOverlay.isShowing());
   }

   @Override
   protected final void onLoadPreferences (
         SharedPreferences prefs ) {
      // Locations are restored first so that the stored mode text can be matched against the
      // restored list.
      String locations = prefs
            .getString("locations", null);
      if (locations != null) {
         locationAdapter.loadItems(locations);
      }
      int modePosition = AppPreferences.indexOfPreference("mapMode",
            prefs, locationAdapter);
      // without a stored mode, start in the located mode when location is available
      if (modePosition < 0 && locationTracker != null
            && locationTracker.hasProviders()) {
         modePosition = 2;
      }
      // A negative position means the stored mode was not found. For example, position 2 with a
      // fix shows the help panel and without one the coordinate panel; any higher position shows
      // the coordinate panel; 0 and 1 leave the panel unchanged.
      if (modePosition == 2) {
         highlightPanel(locationTracker.hasFix() ? R.id.help
               : R.id.major_lines);
      } else if (modePosition > 2) {
         highlightPanel(R.id.major_lines);
      }
      // Neither a stored mode nor location: the first entry, as at start (-1 selects nothing).
      selectMode(Math.max(modePosition, 0), false);
      setDetail(GridLevel.fromName(prefs.getString(
            "mapDetail", null)));
      // Defaults on first run: zoom on, haze on, compass off, each applied without a toast.
      zoomButton.setChecked(prefs.getBoolean(
            "mapZoomMode", true));
      setCompassMode(zoomButton.isChecked(), false);
      hazeButton.setChecked(prefs.getBoolean(
            "mapHaze", true));
      setHazeVisible(hazeButton.isChecked(), false);
      compassButton.setChecked(prefs.getBoolean(
            "compassMode", false));
      setSensorsEnabled(compassButton.isChecked(), false);
      // NaN marks a missing angle; with the compass on, the sensor sets the rotation instead.
      if (!compassButton.isChecked()) {
         float angle = prefs.getFloat(
               "mapOrientationAngle",
               Float.NaN);
         if (!Float.isNaN(angle))
            planesphere.setDialRotation(angle);
      }
      // -1 marks a missing value, while 0 is a valid progress and is restored.
      int magnitude = prefs.getInt("mapMagnitude", -1);
      if (magnitude >= 0) {
         magnitudeBar.setProgress(magnitude);
      }
      // Help opens unless a stored false says otherwise.
      if (prefs.getBoolean("mapShowHelp", true)) {
         helpOverlay.show(false);
      }

   }

   @Override
   public final void onLocation ( Location geolocation ) {
      // A null fix is ignored. Otherwise the device entry always takes the new coordinates, but
      // the inputs and widget follow only while that entry is selected.
      if (geolocation != null) {
         MapPoint mapPoint = locationAdapter.getCurrentLocationItem();
         mapPoint.setCoordinates(
               geolocation.getLongitude(),
               geolocation.getLatitude());
         if (modeSpinner.getSelectedItem() == mapPoint) {
            navigationPanel.setPosition(
                  mapPoint.getAltitude(),
                  mapPoint.getAzimuth());
            planesphere.setLocation(
                  geolocation.getLongitude(),
                  geolocation.getLatitude());
         }
      }
   }

   @Override
   public final void onPointSelected ( MapPoint toEdit ) {
      // A null point opens no editor.
      if (toEdit != null)
         this.locationEditor.showEdit(toEdit);
   }

   /**
    * Adds a new location to the list, stores the list and selects the new
    * location.
    */
   public final void addLocation ( String title,
                                   Sexagesimal latitude,
                                   Sexagesimal longitude ) {
      MapPoint point = locationAdapter.addCustomItem(
            title,
            latitude,
            longitude);
      savePreferences();
      // selectLocation matches by identity, so the point the adapter returned must be the one
      // passed.
      selectLocation(point);
   }

   /**
    * Called when a constellation has been picked from the constellation list.
    * 
    * @param constellation
    *           the constellation which has been picked.
    */
   @Override
   public final void onEntrySelected ( Constellation constellation ) {
      // The same visibility test the picker filters on; when it fails, the toast names the
      // constellation and the current selection stays.
      boolean found = planesphere.hasVisibleStars(constellation, false);
      if (!found) {
         ToastHelper.showToast(
               this,
               getString(R.string.no_constellation_stars_visible,
                     "Constellation " + constellation.name),
               3000);
      } else {
         planesphere.setSelectedConstellation(constellation);
      }
   }

   /**
    * Handles the result of the location dialog.
    */
   public final void editLocation ( Sexagesimal longitude,
                                    Sexagesimal latitude,
                                    boolean edited ) {
      // The widget moves whether or not edited is set. An edit also stores the coordinates on the
      // adapter's add entry and selects its row.
      planesphere.setLocation(longitude.toDecimal(), latitude.toDecimal());
      if (edited) {
         MapPoint location = locationAdapter.getAddItem();
         location.setCoordinates(longitude, latitude);
         int index = locationAdapter.showAddItemRow();
         modeSpinner.setSelection(index);
      }
   }

   public final void renameLocation ( MapPoint location,
                                      String title ) {
      // renameItem returns the entry that now stands for the point; it is reselected only if the
      // renamed point was selected.
      MapPoint equivalentLocation = locationAdapter
            .renameItem(location, title);
      if (modeSpinner.getSelectedItem() == location) {
         selectLocation(equivalentLocation);
      }
      savePreferences();
   }

   public final void removeLocation ( MapPoint selectedPoint ) {
      // Asked before the removal, after which the spinner no longer holds the point.
      boolean wasSelected = modeSpinner.getSelectedItem() == selectedPoint;
      locationAdapter.removeItem(selectedPoint);
      if (wasSelected) {
         // Falls back to the first entry once the selected one is gone.
         MapPoint point = locationAdapter.getItemAt(0);
         selectLocation(point);
      }
      savePreferences();
   }

   @Override
   public final void onUniverseLoaded ( Universe result ) {
      // universe stays null until this callback, and populate in the picker receives whatever it
      // holds then.
      ConstellationGroup.initGroups(this, result);
      this.universe = result;
      planesphere.setSkyMap(result);
   }

   @Override
   public final void onPointRemoved (
         MapPoint selectedPoint ) {
      if (selectedPoint != null) {
         // The positive button is rebuilt for each request, so the dialog always deletes the
         // latest point shown.
         String message = String.format(
               getString(R.string.are_you_sure_you_want_to_remove___),
               selectedPoint.name);
         String ok = getString(android.R.string.ok);
         dialog.setTitle(R.string.remove_location);
         dialog.setMessage(message);
         dialog.setButton(
               AlertDialog.BUTTON_POSITIVE,
               ok,
               new DeletePointListener(this,
                     selectedPoint));
         dialog.show();
      }
   }

   @Override
   public boolean onKeyDown ( int keyCode,
                              KeyEvent event ) {
      boolean handled = false;
      // back closes the help overlay first
      if (KeyEvent.KEYCODE_BACK == keyCode && dismissHelp()) {
         return true;
      }
      handled = super.onKeyDown(keyCode, event);
      return handled;
   }

   @Override
   protected void onPause () {
      super.onPause();
      // Both checks allow a screen on which applyToActivity never ran.
      if (locationTracker != null) {
         locationTracker.stop();
      }
      if (orientationSensor != null)
         orientationSensor.stop();
   }

   @Override
   protected void onResume () {
      super.onResume();
      // The sensor restarts only if the compass toggle is checked.
      if (compassButton != null) {
         if (compassButton.isChecked())
            orientationSensor.start();
      }
      if (modeSpinner != null) {
         Object item = modeSpinner.getSelectedItem();
         // The tracker restarts only while the device-location entry is selected; it exists
         // whenever modeSpinner does, since bindViews creates both.
         if (item == locationAdapter.getCurrentLocationItem()) {
            locationTracker.start();
         }
      }
      // Restarts the once-a-minute refresh, since the widget's pending post is not renewed while
      // paused.
      scheduleRefresh();
   }

   @Override
   public final void onViewSelected ( View view ) {
      // The slider reports the panel now in view, and the matching toggle is checked so that the
      // buttons follow the sliding.
      if (modeGroup != null) {
         // a click on one of the information panels checks its radio button
         if (view == majorLinesPanel) {
            if (majorLinesButton != null)
               majorLinesButton.setChecked(true);
         } else if (view == minorLinesPanel) {
            if (minorLinesButton != null)
               minorLinesButton.setChecked(true);
         } else if (view == helpText) {
            if (helpButton != null)
               helpButton.setChecked(true);
         }
      }
   }

}
