package valrirel.nightsky.android.widget;

import valrirel.nightsky.android.NightSkyWebViewClient;

/**
 * Opens the lookup page for the selected constellation if this task is still
 * the pending long press of the widget.
 */

final class WidgetRefreshTask
  implements Runnable {
  
  final PlanesphereWidget widget;
  
  WidgetRefreshTask(final PlanesphereWidget widget) {
    this.widget = widget;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  
  @Override 
  public final void run() {
    
    // This compares identity with the widget's pending long press. A newer press replaces that
    // field, so an older task that runs late does nothing.
    if (this.widget.selectedConstellation != null && this.widget.pendingLongPress == this) {
      NightSkyWebViewClient.openLookup(this.widget.getContext(), this.widget.selectedConstellation.name);
    }
  }
  
}
