/*
 * Five drawing presets for the constellation widget, cycled by next and looked up by name through
 * fromName; applyTo copies a preset's flags onto the widget and requests a redraw.
 */
package valrirel.nightsky.android.lookup;

import valrirel.Copyright;
import valrirel.convert.Finders;
import valrirel.nightsky.android.widget.ConstellationWidget;

//=============================================================================
@Copyright(
  value = "Copyright (C) - Example Studio 2012" )
enum SkyDetail
{
	//---------------------------------------------------------------------------
	AXIS        ( false, false, false, false, false, false ),
	/**
	 * The six arguments fill, in order, showNames, showMajorLines, showMinorLines, showBoundaries,
	 * showLabels and showOutlines.
	 */
	NAMES       (  true, false, false, false,  true, false ),
	MAJOR_LINES (  true,  true, false,  true,  true, false ),
	MINOR_LINES (  true, false,  true,  true,  true, false ),
	FULL        (  true, false,  true,  true,  true,  true );
  
  /**
   * values() returns a fresh array on each call, so it is cached once here; its order is
   * declaration order, which next relies on.
   */
  private static final SkyDetail[] allStyles = SkyDetail.values();

  final boolean showAxes;
  final boolean showNames;
  final boolean showMajorLines;
  final boolean showMinorLines;
  final boolean showBoundaries;
  final boolean showLabels;
  final boolean showOutlines;

	//---------------------------------------------------------------------------
  private SkyDetail(
    final boolean showNames, final boolean showMajorLines, final boolean showMinorLines, 
    final boolean showBoundaries, final boolean showLabels, final boolean showOutlines 
  ) {
    // This is not a constructor argument, so every preset, AXIS included, turns lines on in
    // applyTo.
    this.showAxes = true;
    this.showNames = showNames;
    this.showMajorLines = showMajorLines;
    this.showMinorLines = showMinorLines;
    this.showBoundaries = showBoundaries;
    this.showLabels = showLabels;
    this.showOutlines = showOutlines;
  } // SkyDetail()

  //---------------------------------------------------------------------------
  public static SkyDetail fromName( final String name ) {
    // LookupActivity passes in the string saved under "lookupDetail", and setLineStyle discards a
    // null result.
    return Finders.findEnum( name, allStyles );
  } // fromName()
  
  //---------------------------------------------------------------------------
  public static SkyDetail next( final SkyDetail curStyle ) {
    // Worked cycle: MINOR_LINES has ordinal 3 and gives FULL at index 4; FULL gives (4 + 1) % 5 =
    // 0, which is AXIS; null also starts at AXIS.
    final int index = ( curStyle == null? 0 : ( curStyle.ordinal() + 1 ) % allStyles.length );
    return allStyles[ index ];
  } // next()
  
  //---------------------------------------------------------------------------
  public final void applyTo( final ConstellationWidget skyWidget )
  {
    // Flags are not paired with setters by name: showMajorLines drives setShowStars,
    // showMinorLines drives setShowAlternateStars, showNames drives setShowStarDots, showLabels
    // drives setShowStarNames, and showOutlines drives setShowOtherConstellations.
    skyWidget.setShowLines           ( this.showAxes        );
    skyWidget.setShowOutline         ( this.showBoundaries  );
    skyWidget.setShowStars           ( this.showMajorLines  );
    skyWidget.setShowAlternateStars  ( this.showMinorLines  );
    skyWidget.setShowStarDots        ( this.showNames       );
    skyWidget.setShowStarNames       ( this.showLabels      );
    skyWidget.setShowOtherConstellations( this.showOutlines );
     
    // postInvalidate queues a redraw and can be called off the UI thread.
    skyWidget.postInvalidate();
  } // applyTo()
  
	//---------------------------------------------------------------------------
} // enum SkyDetail
//=============================================================================
