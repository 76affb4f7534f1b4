/*
 * Loads the Universe on a background thread for the loader framework. It opens the gzip-compressed
 * asset db/universe.db, checks the header string at its start and hands the rest to UniverseIo. It
 * then adds display names, overlays and lookup names from the kConstellationInfo XML resource. A
 * read failure gives null instead of a Universe, while an error in the XML step is rethrown
 * unchecked.
 */
package valrirel.nightsky.android.universe;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.support.v4.content.AsyncTaskLoader;
import android.util.AttributeSet;
import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;

import valrirel.Copyright;
import valrirel.android.debug.XmlParserCloser;
import valrirel.io.DataStreams;
import valrirel.io.IoUtils;
import valrirel.nightsky.R;
import valrirel.nightsky.astronomy.Constellation;
import valrirel.nightsky.astronomy.ConstellationOverlay;
import valrirel.nightsky.astronomy.Universe;
import valrirel.nightsky.astronomy.UniverseIo;

@Copyright("Copyright (C) - Example Studio 2012")
final class UniverseFileLoader extends AsyncTaskLoader {

    /**
     * Set false when a load starts and true when a cancel is accepted.
     */
    private final AtomicBoolean loaded = new AtomicBoolean();

    public UniverseFileLoader(final Context context) {
        super(context);
    }

    private Universe readUniverse(final DataInput input) throws IOException {
        final UniverseIo io = new UniverseIo();
        final String header = DataStreams.readString(input);

        // A wrong header stops the read before the body is parsed and puts the header text in the
        // message; loadUniverse then returns null.
        if (!io.isHeader(header)) {
            throw new IOException("unsupported universe.db - invalid header - " + header);
        }

        return (io.readUniverse(input));
    }

    private static void loadConstellations(final Resources res, final Universe universe)
    {
      final XmlResourceParser parser = res.getXml(R.xml.kConstellationInfo);
      final String                   tag    = "constellation";

      try {
        final AttributeSet attrs = Xml.asAttributeSet(parser);

        for (;;) {
          // Skips every event except start tags named "constellation" and stops at END_DOCUMENT.
          int eventType = parser.next();

          if (eventType == XmlResourceParser.END_DOCUMENT)
            break;
          else if (eventType != XmlResourceParser.START_TAG || !tag.equals(parser.getName()))
            continue;

          // Indexes refer to positions in R.styleable.Constellation: 0 is the name used for
          // lookup, 1 the overlay resource, 2 the display name, 3 the comma-separated lookup
          // names, and 4 a string passed along with the overlay.
          final TypedArray a = res.obtainAttributes(attrs, R.styleable.Constellation);

          final String name         = a.getString(0);
          final String lookupNames  = a.getString(3);
          final Constellation  element    = universe.constellationByName(name);

          // An entry naming a constellation not in the Universe is skipped entirely.
          if (element != null) {
            final int overlayRes = a.getResourceId(1, 0);

            // A resource id of 0 means no overlay, so the overlay field keeps its current value.
            if (overlayRes != 0) {
              final String vertexRes = a.getString(4);
              element.overlay = ConstellationOverlay.parse(overlayRes, vertexRes);
            }

            element.displayName = a.getString(2);

            // "a,b" adds two lookup keys for the same constellation.
            if (lookupNames != null)  
              for (String lookupName : lookupNames.split(","))
                universe.constellationLookup.put(lookupName, element);
          }

          // Gives the TypedArray back to the framework before the next element is read.
          a.recycle();
        }
      } catch (final Exception ex) {
        // Wrapping the error as unchecked lets it get past loadUniverse's IOException catch, so
        // the whole load fails.
        throw new RuntimeException(ex);
      } finally {
        XmlParserCloser.closeParser(parser);
      }
    }
    
    private Universe loadUniverse() {
      final AssetManager assets   = getContext().getAssets();
      InputStream    instream = null;

      try {
        loaded.set(false);
        instream  = assets.open("db/universe.db");
        // The stream chain is asset, then a 4096-byte buffer, then gunzip. Closing the outermost
        // stream kept in instream closes the whole chain, and this still works if the gzip
        // constructor throws before instream is replaced.
        instream  = new BufferedInputStream(instream, 4096);
        instream  = new GZIPInputStream(instream);
        
        final DataInputStream in       = new DataInputStream(instream);
        final Universe        universe = readUniverse(in);
        loadConstellations(getContext().getResources(), universe);
        return (universe);
      } catch (final IOException ex) {
      } finally {
        IoUtils.closeQuietly(instream);
      }

      // Reached only after an IOException.
      return (null);
    }


    @Override
    public final boolean cancelLoad() {
      final boolean cancelled = super.cancelLoad();

      if (cancelled) {
        loaded.set(true);
      }

      return (cancelled);
    }


    @Override
    public final Object loadInBackground() {
        return (loadUniverse());
    }

}
