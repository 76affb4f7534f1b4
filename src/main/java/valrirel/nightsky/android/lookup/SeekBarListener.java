/*
 * Turns slider moves into a magnitude limit: each progress value is mapped through
 * IntMath.ratioLerpInt to a byte, which is written to the activity's sky widget and shown in its
 * label as tenths of a magnitude.
 */
package valrirel.nightsky.android.lookup;

import android.widget.SeekBar;

import valrirel.android.events.AdapterEventSource;
import valrirel.envelope.IntMath;

//=============================================================================
final class SeekBarListener extends AdapterEventSource
{
  //---------------------------------------------------------------------------
  final LookupActivity activity;
  
  //---------------------------------------------------------------------------
  SeekBarListener( final LookupActivity activity ) {
    this.activity = activity;
  } // SeekBarListener()
  
  
  /**
   * byUser is ignored, so programmatic setProgress calls from LookupActivity update the widget
   * just as drags do.
   */
  @Override public final void onProgressChanged( final SeekBar bar, final int value, final boolean byUser ) {
    // convert to magnitude
    final byte magnitude = (byte) IntMath.ratioLerpInt( 25, 70, value, 100f );    
    this.activity.skyWidget.setMagnitudeLimit( magnitude );
    // The byte counts tenths, so a value of 45 is shown as "4.5 mag".
    this.activity.magnitudeLabel.setText( String.format( "%.1f mag", magnitude / 10f ) );
  } // onProgressChanged()

} // class SeekBarListener
//=============================================================================
