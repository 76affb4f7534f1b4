package valrirel.nightsky.android.widget;

import valrirel.Copyright;
import valrirel.nightsky.astronomy.Constellation;

/**
 * <code>SelectionListener</code>.
 */

@Copyright(value = "Copyright (C) - Northwind Labs 2012")
public interface SelectionListener {
  /**
   * A entry was selected (e.g., a single tap in the UI).
   * @param entry The selected Constellation entry
   */
  
  void onEntrySelected(Constellation entry);
}
