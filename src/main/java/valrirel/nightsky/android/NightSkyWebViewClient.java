/*
 * Routes links tapped inside the app's WebView pages. Web links open in an external viewer after a
 * connectivity check; custom schemes start the lookup, image or map screens, open the store
 * listing, or compose a feedback email. shouldOverrideUrlLoading strips each scheme prefix and
 * passes the rest on as intent data or a recipient; true keeps the WebView from loading the link
 * itself, while null or unmatched URLs return false and load normally.
 */
package valrirel.nightsky.android;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import valrirel.Copyright;
import valrirel.collections.ArrayBuilders;
import valrirel.convert.Convert;
import valrirel.android.debug.ToastHelper;
import valrirel.android.ui.IntentLauncher;
import valrirel.nightsky.android.learn.ImageActivity;
import valrirel.nightsky.android.lookup.LookupActivity;
import valrirel.nightsky.android.map.MapActivity;

@Copyright("Copyright (C) - Example Studio 2012")
public final class NightSkyWebViewClient extends WebViewClient {
   /**
    * shouldOverrideUrlLoading tests these same literals and strips them by fixed lengths, 9 for
    * lookup, 8 for image and 5 for mail, so changing a prefix means changing those counts too.
    */
   private static final String packageName = "YOUR_APP_ID";
   private static final String httpPrefix = "http://";
   private static final String httpsPrefix = "https://";
   private static final String lookupPrefix = "lookup://";
   private static final String imagePrefix = "image://";
   private static final String mapPrefix = "map://";
   private static final String ratePrefix = "rate://";
   private static final String mailPrefix = "mail:";
   private final Context context;


   public NightSkyWebViewClient(Context context) {
      this.context = context;
   }

   /**
    * Returns false and shows the link-unavailable toast when there is no active network or it is
    * not connected.
    */
   public static boolean isNetworkAvailable(Context context) {
      boolean available = true;
      try {
         NetworkInfo info = Convert.cast(context.getSystemService("connectivity"), ConnectivityManager.class).getActiveNetworkInfo();
         if(info == null || !info.isConnected()) {
            ToastHelper.showToast(context, R.string.linkUnavailable, 4000);
            available = false;
         } else {
            available = true;
         }
      } catch (Throwable e) {
         // connectivity is assumed when it cannot be determined
      }

      return available;
   }

   /**
    * True only when a network is available and the view intent started; a throw from
    * startActivity, e.g. with no app to handle it, returns false without a toast.
    */
   public static boolean openExternalLink(Context context, String url) {
      boolean opened = true;

      try {
         if(isNetworkAvailable(context)) {
            Uri uri = Uri.parse(url);
            context.startActivity(new Intent("android.intent.action.VIEW", uri));
            return opened;
         }
      } catch (Throwable e) {
      }

      return false;
   }

   /**
    * Returns true even on failure, so the WebView never tries to load the rate link itself.
    */
   public static boolean openStore(Context context) {
      try {
         Intent intent = new Intent("android.intent.action.VIEW");
         intent.setData(Uri.parse("market://details?id=YOUR_APP_ID"));
         context.startActivity(intent);
      } catch (Throwable e) {
         ToastHelper.showToast(context, R.string.linkUnavailable, 4000);
      }

      return true;
   }

   public static boolean openLookup(Context context, String target) {
      Uri uri = Uri.parse(target);
      Intent intent = new Intent(context, LookupActivity.class);
      intent.setData(uri);
      context.startActivity(intent);
      return true;
   }

   private static boolean openMap(Context context) {
      IntentLauncher.launchActivity(context, MapActivity.class);
      return true;
   }

   private static boolean openImage(Context context, String target) {
      Uri uri = Uri.parse(target);
      Intent intent = new Intent(context, ImageActivity.class);
      intent.setData(uri);
      context.startActivity(intent);
      return true;
   }

   /**
    * Opens a chooser for a plain-text email to the given address, with a fixed subject and a body
    * prefilled with the device model and OS release; any failure shows the link-unavailable toast.
    */
   private static boolean sendFeedbackEmail(Context context, String address) {
      try {
         String model = Build.MODEL;
         String release = Build.VERSION.RELEASE;
         Intent intent = new Intent("android.intent.action.SEND");
         intent.putExtra("android.intent.extra.EMAIL", (String[])ArrayBuilders.objects(new String[]{address}));
         intent.putExtra("android.intent.extra.SUBJECT", "Master Night-Sky - feedback");
         intent.putExtra("android.intent.extra.TEXT", "Device=" + model + "/Release=" + release + "\n\n");
         intent.setType("text/plain");
         context.startActivity(Intent.createChooser(intent, "Send Email"));
      } catch (Throwable e) {
         ToastHelper.showToast(context, R.string.linkUnavailable, 4000);
      }

      return true;
   }

   @Override
   public final boolean shouldOverrideUrlLoading(WebView view, String url) {
      boolean handled = true;
      if(url != null) {
         // openExternalLink's result is ignored: true is returned even when it fails, so the
         // WebView still does not load the page.
         if(url.startsWith("http://") || url.startsWith("https://")) {
            openExternalLink(this.context, url);
            return handled;
         }

         if(url.startsWith("lookup://")) {
            return openLookup(this.context, url.substring(9));
         }

         if(url.startsWith("image://")) {
            return openImage(this.context, url.substring(8));
         }

         // Anything after the prefix is ignored.
         if(url.startsWith("map://")) {
            return openMap(this.context);
         }

         if(url.startsWith("rate://")) {
            return openStore(this.context);
         }

         if(url.startsWith("mail:")) {
            return sendFeedbackEmail(this.context, url.substring(5));
         }
      }

      return false;
   }
}
