/*
 * Tracks device location from the GPS and network providers and keeps a status line in a TextView
 * up to date. start registers this object as a listener, seeds a per-provider cache with last
 * known fixes and reports the best cached fix to the callback; each later fix replaces that
 * provider's cache entry and is reported while searching. Every change posts StatusUpdater to the
 * status view, so refreshStatus runs on that view's thread and rebuilds the text, including a
 * clickable link to the settings when a provider is switched off. stop ends updates but keeps the
 * cache, so hasFix and the status still use old fixes.
 */
package valrirel.nightsky.android.map;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import valrirel.Copyright;
import valrirel.android.text.SpannableUtils;
import valrirel.convert.Convert;
import valrirel.time.DateUtil;

@Copyright(value = "Copyright (C) - Example Corp 2012")
public final class LocationTracker implements LocationListener {
    private static final long UPDATE_INTERVAL_MS = 10000L;
    /**
     * Ten minutes; used both to mark a fix as old in the status text and as the age window when
     * comparing fixes by accuracy.
     */
    private static final long STALE_AGE_MS = 600000L;

    final ClickableSpan settingsLink = new LocationSettingsSpan(this);
    /**
     * Filled once in the constructor from getAllProviders; only providers present here are started
     * or counted as disabled.
     */
    final Set<String> providers = Sets.newHashSet();
    final Context context;
    final TextView statusView;
    final LocationManager locationManager;
    /**
     * One entry per provider name, so a new fix replaces the older one from the same provider.
     */
    private final Map<String, Location> lastLocations = Maps.newHashMap();
    /**
     * Guards start so that repeated calls register the listener only once; also gates callback
     * reports after stop.
     */
    private final AtomicBoolean searching = new AtomicBoolean();
    private final Runnable refreshTask = new StatusUpdater(this);
    private LocationCallback callback;

    public LocationTracker(final Context context, final TextView textView) {
        this.context = context;
        locationManager = Convert.cast(context.getSystemService(Context.LOCATION_SERVICE), LocationManager.class);
        statusView = textView;
        // LinkMovementMethod is what delivers touches on the settings span to
        // LocationSettingsSpan.
        textView.setLinksClickable(true);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        for (final String name : locationManager.getAllProviders()) {
            providers.add(name);
        }
    }

    public final void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public final boolean hasProviders() {
        return !providers.isEmpty();
    }


    public final void start() {
        if (searching.compareAndSet(false, true)) {
            // GPS is asked for updates at most every 10 s, the network provider as often as it
            // delivers; both use a 0 m minimum distance.
            startProvider(LocationManager.GPS_PROVIDER, UPDATE_INTERVAL_MS);
            startProvider(LocationManager.NETWORK_PROVIDER, 0);
            // Reports a cached last-known fix right away, before any new update arrives; nothing
            // is reported if no provider had one.
            notifyCallback();
            scheduleRefresh();
        }
    }

    /**
     * Does nothing for a provider the device lacks, so on a device without GPS only the network
     * provider runs.
     */
    private void startProvider(final String providerName, final long interval) {
        if (providers.contains(providerName)) {
            locationManager.requestLocationUpdates(providerName, interval, 0, this);

            final Location loc = locationManager.getLastKnownLocation(providerName);
            if (loc != null) {
                lastLocations.put(providerName, loc);
            }
        }
    }

    public final void stop() {
        // The cache is left intact, and scheduleRefresh is not called, so the status text keeps
        // its last content.
        searching.set(false);
        locationManager.removeUpdates(this);
    }

    public final boolean hasFix() {
        return bestLocation() != null;
    }

    @Override
    public final void onLocationChanged(final Location location) {
        if (location != null) {
            // Keyed by the fix's own provider name, so this also accepts providers other than the
            // two started here.
            lastLocations.put(location.getProvider(), location);
            if (searching.get()) {
                notifyCallback();
            }
            // The status is refreshed even after stop, so late fixes still update the text.
            scheduleRefresh();
        }
    }

    @Override
    public final void onProviderDisabled(final String provider) {
        scheduleRefresh();
    }

    @Override
    public final void onProviderEnabled(final String provider) {
        scheduleRefresh();
    }

    @Override
    public final void onStatusChanged(final String provider, final int status, final Bundle extras) {
    }

    void openLocationSettings() {
        final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * Builds the status in two parts: a line about the best fix or the lack of one, then a
     * settings line with a clickable link when GPS or network is present but disabled.
     */
    void refreshStatus() {
        final SpannableStringBuilder buffer = new SpannableStringBuilder();

        // A provider missing from the device is never treated as off, so it does not trigger the
        // settings line.
        final boolean gpsOff = providers.contains(LocationManager.GPS_PROVIDER)
                && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        final boolean networkOff = providers.contains(LocationManager.NETWORK_PROVIDER)
                && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        final Location best = bestLocation();
        if (best != null) {
            // Example: with a fix stamped 15 minutes before DateUtil.localNow(), 15 min > 10 min,
            // so the "old location" text is used and the provider name is left out.
            if (best.getTime() < DateUtil.localNow() - STALE_AGE_MS) {
                buffer.append("Using old location from ");
                // formatSameDayTime shows only the time for a fix from today and the date
                // otherwise.
                buffer.append(DateUtils.formatSameDayTime(best.getTime(), DateUtil.localNow(),
                        DateFormat.MEDIUM, DateFormat.SHORT));
            }
            else {
                buffer.append("Received ").append(best.getProvider()).append(" location - ");
                buffer.append(DateUtils.formatSameDayTime(best.getTime(), DateUtil.localNow(),
                        DateFormat.MEDIUM, DateFormat.SHORT));
            }
        }
        else if (providers.isEmpty()) {
            buffer.append("Location is not available");
        }
        else if (gpsOff && networkOff) {
            // all location services are disabled
        }
        else {
            buffer.append("Waiting for location...");
        }

        if (gpsOff || networkOff) {
            // When both providers are off and there is no fix the first part is empty, so the
            // settings line starts without a leading newline.
            if (buffer.length() > 0) {
                buffer.append("\n");
            }
            buffer.append("Some settings disabled - ");
            SpannableUtils.appendSpans(buffer, "click", settingsLink);
            buffer.append(" to modify");
        }
        statusView.setText(buffer);
    }

    /**
     * Starts from the first cached fix and switches to another only if it is more accurate
     * (smaller accuracy radius) and at most 10 minutes older than the current best.
     */
    final Location bestLocation() {
        Location best = null;
        for (final Location loc : lastLocations.values()) {
            if (best == null) {
                best = loc;
            }
            else if (loc.getTime() >= (best.getTime() - STALE_AGE_MS) && loc.getAccuracy() < best.getAccuracy()) {
                best = loc;
            }
        }
        return best;
    }

    /**
     * Does nothing without a callback or without any cached fix.
     */
    private void notifyCallback() {
        if (callback != null) {
            final Location location = bestLocation();
            if (null != location) {
                callback.onLocation(location);
            }
        }
    }

    /**
     * Posting to the status view runs refreshStatus on that view's thread, which LocationManager
     * callbacks and other callers need before touching the TextView.
     */
    public final void scheduleRefresh() {
        statusView.post(refreshTask);
    }
}
