/*
 * Shows a dialog listing only the constellations that the planisphere widget reports as having
 * visible stars. populate builds that list from the catalogue, passes both to the star list panel
 * and shows the dialog. The panel reports a pick back to this dialog, which forwards it to the
 * listener given at construction and then closes.
 */
package valrirel.nightsky.android.map;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.util.List;

import com.google.common.collect.Lists;

import valrirel.Copyright;
import valrirel.android.ui.DialogController;
import valrirel.nightsky.android.R;
import valrirel.nightsky.android.widget.PlanesphereWidget;
import valrirel.nightsky.android.widget.SelectionListener;
import valrirel.nightsky.android.widget.StarListPanel;
import valrirel.nightsky.astronomy.Constellation;
import valrirel.nightsky.astronomy.Universe;

@Copyright ("Copyright (C) - Example Apps 2012")
public final class ConstellationPickerDialog extends DialogController implements SelectionListener {

   public ConstellationPickerDialog( SelectionListener listener ) {
      super(R.layout.constellation_picker, R.id.constellation_picker, R.style.InternalDialog);
      this.listener = listener;
   }

   private final StarListPanel starList = new StarListPanel(this);

   @Override
   protected final View setupDialog(Dialog dialog) {
      View base = super.setupDialog(dialog);
      // The panel is bound to the dialog's selector view here; context is the controller's
      // inherited field, not a parameter.
      starList.bind(context, dialog.findViewById(R.id.selector));
      return base;
   }


   public final void populate(Context context, Universe catalog, PlanesphereWidget planes) {
      // When ensureDialog returns false nothing is filtered, handed to the panel or shown.
      if (ensureDialog(context)) {
         // only constellations with visible stars are offered
         List<Constellation> constellations = Lists.newArrayList();
         for (Constellation constellation: (List<Constellation>) catalog.constellations) {
            if (planes.hasVisibleStars(constellation, false)){
               constellations.add(constellation);
            }
         }
         this.starList.setCatalog(catalog);
         this.starList.setFilter(constellations);
         super.show(context);
      }
   }

   // receives the picked constellation
   private SelectionListener listener;

   @Override
   public final void onEntrySelected( Constellation constellation ) {
      if (listener != null)
         listener.onEntrySelected(constellation);
      // The dialog closes after every pick, even when no listener was given.
      dismiss();
   }

}
