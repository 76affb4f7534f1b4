package valrirel.nightsky.android.widget;

import valrirel.Copyright;

/**
 * Planetarium projections.
 */

@Copyright(value = "Copyright (C) - Northwind Labs 2012")
public enum Projection {
  
  /** Northern hemisphere projection. */ 
  
  NORTHERN,
  
  /** Southern hemisphere projection. */
  
  SOUTHERN,
  
  /** Altitude-azimuth projection. */
  
  ALT_AZM;

}
