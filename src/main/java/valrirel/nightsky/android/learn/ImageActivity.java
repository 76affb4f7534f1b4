/*
 * Displays a single image chosen by whoever starts the activity: applyToActivity inflates the
 * layout and finds the image widget, then onLoadPreferences reads the launching intent's data
 * string and hands it to that widget as an asset path.
 */
package valrirel.nightsky.android.learn;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import valrirel.Copyright;
import valrirel.android.ui.ViewUtils;
import valrirel.convert.Strings;
import valrirel.nightsky.android.BaseActivity;
import valrirel.nightsky.android.R;
import valrirel.nightsky.android.widget.ImageWidget;

//=============================================================================
@Copyright(
  value = "Copyright (C) - Example Studio 2012" )
public class ImageActivity extends BaseActivity
{
  //---------------------------------------------------------------------------
  // sub-views
  private ImageWidget imageWidget;

  //---------------------------------------------------------------------------
  @Override protected final void applyToActivity( final Activity activity ) {
    activity.setContentView( R.layout.image_view );
    // onLoadPreferences uses this field without a null check, so it relies on this lookup having
    // run and succeeded first.
    this.imageWidget = ViewUtils.findViewAs( ImageWidget.class, activity, R.id.image_view_image );
  } // applyToActivity()
  
  //---------------------------------------------------------------------------
  @Override protected final void onLoadPreferences( final SharedPreferences prefs ) {
    final Intent intent = getIntent();
    // A missing intent or a blank data string leaves the widget with whatever image the layout
    // gave it.
    if ( intent != null && Strings.isNotBlank( intent.getDataString() ) ) {
      this.imageWidget.setAssetPath( intent.getDataString() );
    }
  } // onLoadPreferences()

} // class ImageActivity
//=============================================================================
