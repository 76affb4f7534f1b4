/*
 * Lets the user pick a constellation and view it in a sky widget, with a slider for the magnitude
 * limit, a details button that cycles line styles, an overlay toggle, and a help page in a web
 * view. applyToActivity wires the views. The chosen constellation comes from the sky widget's
 * selection listener through onEntrySelected, from the intent data, or from saved preferences.
 * Because the catalog arrives separately, the wanted name is kept in constellationId and shown by
 * whichever of onLoadPreferences and onUniverseLoaded finds both it and the universe present. The
 * web panel and list panel swap visibility, and back steps through web history before returning to
 * the list.
 */
package valrirel.nightsky.android.lookup;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import valrirel.Copyright;
import valrirel.android.events.EventSource;
import valrirel.android.events.EventType;
import valrirel.android.ui.ViewUtils;
import valrirel.convert.Strings;
import valrirel.envelope.IntMath;
import valrirel.nightsky.android.AppPreferences;
import valrirel.nightsky.android.BaseActivity;
import valrirel.nightsky.android.NightSkyWebViewClient;
import valrirel.nightsky.android.R;
import valrirel.nightsky.android.universe.ConstellationGroup;
import valrirel.nightsky.android.universe.UniverseListener;
import valrirel.nightsky.android.widget.ConstellationWidget;
import valrirel.nightsky.android.widget.SelectionListener;
import valrirel.nightsky.android.widget.StarListPanel;
import valrirel.nightsky.astronomy.Constellation;
import valrirel.nightsky.astronomy.Universe;

//=============================================================================
@Copyright(
  value = "Copyright (C) - Example Studio 2012" )
public class LookupActivity extends BaseActivity implements UniverseListener, SelectionListener 
{ 
  //---------------------------------------------------------------------------
  // sub-views
  ConstellationWidget skyWidget;
  /**
   * skyWidget and magnitudeLabel are package-private because SeekBarListener writes to them
   * directly.
   */
  TextView magnitudeLabel;

  private View webPanel;
  private WebView webView;
  private View listPanel;
  private View imageButton;
  private View infoButton;
  private View detailsButton;
  private SeekBar magnitudeBar;
  
  /**
   * Built with this activity and given the catalog in onUniverseLoaded.
   */
  private final StarListPanel skyController = new StarListPanel( this );
  
  // restored fields
  private Universe universe;
  private Constellation constellation;
  /**
   * Name of the constellation to show, which may be set before the universe exists; it is resolved
   * once both are present.
   */
  private String constellationId;
  /**
   * Default style used until onLoadPreferences restores a saved one or the details button cycles
   * it.
   */
  private SkyDetail lineStyle = SkyDetail.MINOR_LINES;
  
  //---------------------------------------------------------------------------
  private void setMagnitude( final int value ) {
    // convert to magnitude
    final byte magnitude = (byte) IntMath.ratioLerpInt( 25, 70, value, 100f );
    this.skyWidget.setMagnitudeLimit( magnitude );
    this.magnitudeLabel.setText( String.format( "%.1f mag", magnitude / 10f ) );
  } // setMagnitude()

  //---------------------------------------------------------------------------
  private void setLineStyle( final SkyDetail detail ) {
    // A null detail leaves the current style and the widget untouched.
    if ( detail != null ) {
      this.lineStyle = detail;
      detail.applyTo( this.skyWidget );
    }
  } // setLineStyle()

  //---------------------------------------------------------------------------
  private void initWebView( final Activity activity ) {
    this.webPanel = activity.findViewById( R.id.lookup_view_web_panel );
    this.webView = ViewUtils.findViewAs( WebView.class, activity, R.id.lookup_view_web );
    // configure web-view and suppress history
    this.webView.setBackgroundColor( Color.TRANSPARENT );
    this.webView.clearHistory();
  
    final WebSettings settings = this.webView.getSettings();
    settings.setMinimumFontSize( 16 );
    settings.setLightTouchEnabled( true );
    
    // bind actions to buttons
    ViewUtils.findClickableView( this.helper, activity, R.id.flip_home_button             );
  } // initWebView()
      
  //---------------------------------------------------------------------------
  private void showConstellation( final Constellation constellation ) {
    // A null selection is ignored and leaves the current constellation and panels as they were.
    if ( constellation != null ) {
      this.constellation = constellation;
      // The name, not the object, is what onEditPreferences saves and what a later universe load
      // looks up again.
      this.constellationId = constellation.name;

      this.skyWidget.setConstellation( this.universe, constellation );
      ViewUtils.setVisibilityOfAll( View.VISIBLE,
          this.magnitudeBar,
          this.magnitudeLabel,
          this.listPanel
        );
      // Selecting a constellation always returns to the list, hiding any open help page.
      showList();

      this.detailsButton.setVisibility( View.VISIBLE );
      
      // show image button if an image is available
      final boolean hasImage = constellation.overlay != null;
      // The image button toggles the highlight overlay, so it is hidden when there is no
      // overlay.
      this.imageButton.setVisibility( hasImage ? View.VISIBLE : View.GONE );
      
      // Each new constellation starts with the overlay off, so the image button's toggle begins
      // from the same state.
      this.skyWidget.setHighlightOverlay( false );
      // The info button appears only when displayName is set, since showDetailPage appends it
      // to the page URL.
      this.infoButton.setVisibility( constellation.displayName == null ? View.GONE : View.VISIBLE );
    }
  } // showConstellation()

  //---------------------------------------------------------------------------
  private boolean stepBack() {
    boolean eaten = false;

    // Only an open web panel consumes the step; with the list showing, this returns false.
    if ( this.webPanel.getVisibility() == View.VISIBLE ) {
      // wind back web-views through history or return use to the constellation list
      if ( this.webView.canGoBack() ) {
        this.webView.goBack();
      }
      else {
        // With no history left, the web panel closes and the list shows instead.
        showList();
      }
      eaten = true;
    }

    return eaten;
  } // stepBack()
  
  //---------------------------------------------------------------------------
  @Override protected final void applyToActivity( final Activity activity ) {
    activity.setContentView( R.layout.lookup_view );

    this.skyController.bind( activity, activity.findViewById( R.id.lookup_view_panel ) );
    this.webPanel = activity.findViewById( R.id.lookup_view_web_panel );
    this.webView = ViewUtils.findViewAs( WebView.class, activity, R.id.lookup_view_web );
    // configure web-view and suppress history
    this.webView.setBackgroundColor( Color.TRANSPARENT );
    this.webView.setWebViewClient( new NightSkyWebViewClient( this ) );
    this.webView.clearHistory();
  
    final WebSettings settings = this.webView.getSettings();
    settings.setMinimumFontSize( 16 );
    settings.setLightTouchEnabled( true );
    
    // bind actions to buttons
    ViewUtils.findClickableView( this.helper, activity, R.id.flip_home_button             );

    this.listPanel = activity.findViewById( R.id.lookup_view_list_panel );

    if ( ( this.skyWidget = ViewUtils.findViewAs( ConstellationWidget.class,
                                                  activity, R.id.lookup_view_sky
                                                ) ) != null 
        )
    {
      // The activity receives the widget's selections through onEntrySelected.
      skyWidget.setSelectionListener( this );
    }

    // bind actions to buttons
    this.detailsButton = ViewUtils.findBoundViewAs( View.class, this.helper, activity, R.id.lookup_button_details );
    this.imageButton = ViewUtils.findBoundViewAs( View.class, this.helper, activity, R.id.lookup_button_image    );
    this.infoButton = ViewUtils.findBoundViewAs( View.class, this.helper, activity, R.id.lookup_button_info     );

    this.webPanel = activity.findViewById( R.id.lookup_view_web_panel );

    // setup slider bar
    if ( ( this.magnitudeBar = ViewUtils.findViewAs( SeekBar.class, activity, R.id.lookup_magnitude_bar  ) ) != null ) {
      this.magnitudeLabel = ViewUtils.findViewAs( TextView.class, activity, R.id.lookup_magnitude_label );
      this.magnitudeBar.setOnSeekBarChangeListener( new SeekBarListener( this ) );
  
      // Setting progress reports a change to SeekBarListener when the value differs, so the widget
      // limit and label follow the bar from the start.
      this.magnitudeBar.setProgress( 50 );
    }
    
    initDisplay();
  } // applyToActivity()

  //---------------------------------------------------------------------------
  @Override protected final void onEditPreferences( final SharedPreferences.Editor editor ) {
    // save id of last selected constellation
    if ( this.constellation == null ) {
      // Removing the key when nothing is selected stops a stale constellation being restored next
      // time.
      editor.remove( "lookupConstellation" );
    }
    else {
      editor.putString( "lookupConstellation", this.constellation.name );
    }
    
    // save others...
    if ( this.magnitudeBar != null ) {
      // The raw slider progress is stored, not the derived magnitude, so restoring it through
      // setProgress recomputes the magnitude.
      editor.putInt( "lookupMagnitude", this.magnitudeBar.getProgress() );
    }
    
    AppPreferences.putValue( "lookupDetail", editor, this.lineStyle );
  } // onEditPreferences()

  //---------------------------------------------------------------------------
  @Override protected final void onLoadPreferences( final SharedPreferences prefs ) {

    // constellation passed in the intent data...
    
    final Intent intent = getIntent();
    // Intent data takes precedence over the saved selection.
    if ( intent != null && Strings.isNotBlank( intent.getDataString() ) ) {
      this.constellationId = intent.getDataString();
    }
    else {
      // last selected constellation...
      this.constellationId = prefs.getString( "lookupConstellation", null );
    }
    // If the catalog has not loaded yet, showing waits for onUniverseLoaded, which uses the same
    // constellationId.
    if ( this.universe != null && this.constellationId != null ) {
      showConstellation( this.universe.constellationByName( this.constellationId ) );
    }

    // setup sky style
    setLineStyle( SkyDetail.fromName( prefs.getString( "lookupDetail", null ) ) );

    // setup slider bar
    final int previousValue = prefs.getInt( "lookupMagnitude", -1 );
    // -1 means nothing was saved, leaving the bar at the 50 set in applyToActivity.
    if ( previousValue >= 0 ) {
      this.magnitudeBar.setProgress( previousValue );
    }
  } // onLoadPreferences()

  //---------------------------------------------------------------------------
  @Override public final void onUniverseLoaded( final Universe catalog ) {
    // Groups are initialised from the catalog before it is stored and passed to the list panel.
    ConstellationGroup.initGroups( this, catalog );
    this.universe = catalog;
    this.skyController.setCatalog( catalog  );
    // A name taken earlier from the intent or preferences is resolved now that the catalog exists.
    if ( this.constellationId != null ) {
      showConstellation( catalog.constellationByName( this.constellationId ) );
    }
  } // onUniverseLoaded()
  
  //---------------------------------------------------------------------------
  @Override public final void onEntrySelected( final Constellation selection ) {
    showConstellation( selection );
  } // onEntrySelected()

  //---------------------------------------------------------------------------
  private void toggleOverlay() {
    // Flips the widget's own flag, so the activity keeps no copy of the overlay state.
    final boolean flag = this.skyWidget.isHighlightOverlay();
    this.skyWidget.setHighlightOverlay( !flag );
  } // toggleOverlay()

  //---------------------------------------------------------------------------
  private void showDetailPage() {
    // displayName, the page file name, is appended to the help_jail_path prefix.
    final String jail = getString( R.string.help_jail_path );
    // Relies on constellation being set; showConstellation makes the info button visible only
    // after assigning it and only when displayName is non-null.
    this.webView.loadUrl( jail + this.constellation.displayName );
    // Clearing history on each detail page limits what the canGoBack check in stepBack can walk
    // back through.
    this.webView.clearHistory();
    // INVISIBLE rather than GONE keeps each panel's space in the layout while the other one shows.
    this.listPanel.setVisibility( View.INVISIBLE );
    this.webPanel.setVisibility( View.VISIBLE );
  } // showDetailPage()
  
  //---------------------------------------------------------------------------
  private void showList() {
    this.webPanel.setVisibility( View.INVISIBLE );
    this.listPanel.setVisibility( View.VISIBLE );
  } // showList()

  //---------------------------------------------------------------------------
  /** Back key winds the web panel back through its history or returns to the list. */
  @Override public boolean onKeyDown( final int keyCode, final KeyEvent event ) {
    boolean eaten = false;
    // Back is consumed only when stepBack acts on an open web panel; otherwise the base class
    // handles it.
    if ( ( KeyEvent.KEYCODE_BACK == keyCode ) && stepBack() ) {
        eaten = true;
    }
    else {
      eaten = super.onKeyDown( keyCode, event );
    }
    return eaten;
  } // onKeyDown()

  //---------------------------------------------------------------------------
  @Override public final Object onEvent( final EventSource source, final EventType type, final Object... params ) {
    // Every event, handled here or not, is also passed on to super.onEvent.
    switch ( source.id ) {
      case R.id.flip_home_button:
        // The flip home button ignores stepBack's result, so it does nothing when the list is
        // already showing.
        stepBack();
        break;

      case R.id.lookup_button_details:
        // Cycles the line style through SkyDetail.next, wrapping from FULL back to AXIS.
        setLineStyle( SkyDetail.next( this.lineStyle ) );
        break;
        
      case R.id.lookup_button_image:
        toggleOverlay();
        break;
        
      case R.id.lookup_button_info  :
        showDetailPage();
        break;
            
    } // switch()
    return super.onEvent( source, type, params );
  } // onEvent()

  //---------------------------------------------------------------------------
} // class LookupActivity
//=============================================================================
