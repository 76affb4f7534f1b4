/*
 * Shows help pages in a web view, switched by three styled toggle buttons for stars, planets and
 * constellations. applyToActivity inflates the layout, sets up the web view, and builds a
 * pressed/checked background for each button before registering it with modeGroup. Events from the
 * bound buttons reach onEvent, which maps the source id to a page through showInfo, and loadPage
 * loads that page and saves preferences. onEditPreferences stores the checked button's id under
 * "learnMode" so onLoadPreferences can reselect it and reload its page, falling back to stars. The
 * back key steps back inside the web view while it has history.
 */
package valrirel.nightsky.android.learn;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CompoundButton;

import valrirel.Copyright;
import valrirel.android.events.EventSource;
import valrirel.android.events.EventType;
import valrirel.android.platform.Platform;
import valrirel.android.ui.ViewUtils;
import valrirel.android.widget.RadioButtonGroup;
import valrirel.collections.ArrayBuilders;
import valrirel.convert.Convert;
import valrirel.nightsky.android.AppPreferences;
import valrirel.nightsky.android.BaseActivity;
import valrirel.nightsky.android.NightSkyWebViewClient;
import valrirel.nightsky.android.R;
import valrirel.nightsky.android.theme.PaintStyles;

//=============================================================================
@Copyright(
  value = "Copyright (C) - Example Studio 2012" )
public class LearnActivity extends BaseActivity
{
  //---------------------------------------------------------------------------
  private final Platform platform = Platform.getInstance();
  /**
   * The client is built with the activity itself and is attached to the web view found in
   * applyToActivity.
   */
  private final NightSkyWebViewClient webClient = new NightSkyWebViewClient( this );
  /**
   * Holds the mode buttons that styleButton registers; its checked button is what
   * onEditPreferences saves.
   */
  private final RadioButtonGroup modeGroup = new RadioButtonGroup();

  private WebView webView;
  private PaintStyles gradientFactory;
  private CompoundButton defaultToggle;
  private Drawable baseDrawable;

  //---------------------------------------------------------------------------
  private void showInfo( final int buttonResource ) {
    // Any id other than planets or constellations, including the stars button, falls to the
    // default and loads the stars page.
    switch ( buttonResource ) {
      case R.id.learn_button_planets:        loadPage( getString( R.string.help_planets_path        ) ); break;
      case R.id.learn_button_constellations: loadPage( getString( R.string.help_constellations_path ) ); break;
      default                              : loadPage( getString( R.string.help_stars_path          ) ); break;
    }
  } // showInfo()
  
  //---------------------------------------------------------------------------
  private void styleButton( final Resources res, final View view, final int resource,
                            final int ... colours
                          )
  {
    // A missing view is skipped entirely, so it gets no style and is never added to modeGroup.
    if ( view != null ) {
      // style backgrounds
      final Drawable gradient = this.gradientFactory.createGradient( colours );
      final Drawable backColour = this.gradientFactory.createPanelBackground();
      final Drawable iconImage= res.getDrawable( resource );
      
      // Unpressed look, layered bottom to top: the gradient, the shared drawable in baseDrawable,
      // then the icon; baseDrawable must already be loaded, which applyToActivity does before the
      // first call.
      final LayerDrawable button = new LayerDrawable( new Drawable[] { 
        gradient, baseDrawable, iconImage                                     
      } );
      // The pressed or checked look drops the gradient and base for a plain panel background under
      // the same icon.
      final LayerDrawable buttonHighlight = new LayerDrawable( new Drawable[] { 
        backColour, iconImage                                            
      } );
      
      // StateListDrawable uses the first entry whose states match, and the empty state set matches
      // every state, so the default entry must be added last or it would hide the highlight.
      final StateListDrawable stateStyle = new StateListDrawable();
      stateStyle.addState( ArrayBuilders.ints( android.R.attr.state_pressed ), buttonHighlight );
      stateStyle.addState( ArrayBuilders.ints( android.R.attr.state_checked ), buttonHighlight );
      stateStyle.addState( ArrayBuilders.ints(), button );
      
      this.platform.getDeviceServices();
      view.setBackgroundDrawable( stateStyle );

      // register as radio button
      this.modeGroup.addButton( Convert.cast( view, CompoundButton.class ) );
    }
  } // styleButton()
  
  //---------------------------------------------------------------------------
  private void initWebView( final Activity activity ) {
    if ( ( this.webView = ViewUtils.findViewAs( WebView.class, activity, R.id.learn_view_web ) ) != null ) {
      this.webView.setBackgroundColor( Color.TRANSPARENT );
      this.webView.setWebViewClient( this.webClient );
      this.webView.clearHistory();
    
      final WebSettings settings = this.webView.getSettings();
      settings.setMinimumFontSize( 18 );
      settings.setLightTouchEnabled( true );
    }
  } // initWebView()
  
  //---------------------------------------------------------------------------
  @Override protected final void applyToActivity( final Activity activity ) {
    // style backgrounds
    this.gradientFactory = PaintStyles.create( activity );
    activity.setContentView( R.layout.learn_view );
    // The web view gets a transparent background so the layout shows through, the shared client,
    // and a minimum font size of 18.
    if ( ( this.webView = ViewUtils.findViewAs( WebView.class, activity, R.id.learn_view_web ) ) != null ) {
      this.webView.setBackgroundColor( Color.TRANSPARENT );
      this.webView.setWebViewClient( this.webClient );
      this.webView.clearHistory();
    
      final WebSettings settings = this.webView.getSettings();
      settings.setMinimumFontSize( 18 );
      settings.setLightTouchEnabled( true );
    }
    
    // build up latest button styles
    final Resources res = activity.getResources();
    // Must be assigned before the styleButton calls below, which read it.
    this.baseDrawable = res.getDrawable( R.drawable.button_background );
    
    // Each colour pair is passed as varargs to createGradient. A top byte of 0xFF makes the
    // colour fully opaque.
    styleButton( res, activity.findViewById( R.id.learn_button_stars ),
                 R.drawable.stars_icon,
                 0xFF809080, 0xFF708070
               );
    
    styleButton( res, activity.findViewById( R.id.learn_button_planets ),
                 R.drawable.planets_icon,
                 0xFFA0A080, 0xFF606040
               );
    
    styleButton( res, activity.findViewById( R.id.learn_button_constellations ),
                 R.drawable.constellations_icon,
                 0xFF804090, 0xFF706080
               );
    
    // bind actions to buttons
    this.defaultToggle = ViewUtils.findBoundViewAs( CompoundButton.class, this.helper, activity, R.id.learn_button_stars  );
    // Clicks on planets and constellations reach onEvent, and showInfo picks the page from
    // the source id.
    ViewUtils.findClickableView( this.helper, activity, R.id.learn_button_planets        );                
    ViewUtils.findClickableView( this.helper, activity, R.id.learn_button_constellations );                
  } // applyToActivity()
  
  //---------------------------------------------------------------------------
  @Override public final Object onEvent( final EventSource source, final EventType type, final Object ... params ) {
    // Every event, whatever its type, reloads a page chosen from the source id before being passed
    // on to the base class.
    showInfo( source.id );

    return super.onEvent( source, type, params );
  } // onEvent()
  
  //---------------------------------------------------------------------------
  @Override protected final void onEditPreferences( final SharedPreferences.Editor editor ) {
    // save last selected button mode
    AppPreferences.putViewId( "learnMode", editor, this.modeGroup.getCheckedButton() );
  } // onEditPreferences()
  
  //---------------------------------------------------------------------------
  @Override protected final void onLoadPreferences( final SharedPreferences prefs ) {
    // get last selected button mode & show help
    final int prevButton = prefs.getInt( "learnMode", -1 );
    // Only a stored non-negative id takes this branch; the -1 default means no mode was saved.
    if ( prevButton >= 0 ) {
      final View btn = findViewById( prevButton );
      this.modeGroup.selectButton( Convert.cast( btn, CompoundButton.class ) );
      // The stored id goes straight to showInfo, so an id that is neither planets nor
      // constellations shows the stars page.
      showInfo( prevButton );
    }
    else {
      // default
      this.modeGroup.selectButton( this.defaultToggle );
      // With nothing saved, the stars button held in defaultToggle is checked and its page is
      // shown.
      showInfo( R.id.learn_button_stars );
    }
  } // onLoadPreferences()
  
  //---------------------------------------------------------------------------
  private void loadPage( final String pagePath ) {
    this.webView.loadUrl( pagePath );
    // Clearing history on each topic load limits what the canGoBack check in onKeyDown can step
    // back through.
    this.webView.clearHistory();
    // Preferences are saved on every page change, including the change made while restoring them
    // in onLoadPreferences.
    savePreferences();
  } // loadPage()
  
  //---------------------------------------------------------------------------
  /** Pass back key presses to the web-view if it can go backwards. */
  @Override public boolean onKeyDown( final int keyCode, final KeyEvent event ) {
    boolean eaten = false;
    // Back is consumed only while the web view has history; otherwise, and for every other key,
    // the base class decides.
    if ( ( KeyEvent.KEYCODE_BACK == keyCode ) && this.webView.canGoBack() ) {
        this.webView.goBack();
        eaten = true;
    }
    else {
      eaten = super.onKeyDown( keyCode, event );
    }
    return eaten;
  } // onKeyDown()
  
} // class LearnActivity
//=============================================================================
