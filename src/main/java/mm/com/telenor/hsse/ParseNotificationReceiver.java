/*
 * Turns a Parse push broadcast into a system notification. It reads a JSON payload, uses its title
 * and message, and chooses the activity a tap opens from the "action" and "url" fields. If the
 * payload is not valid JSON or lacks any of those four keys, a JSONException is caught and no
 * notification is shown. The app-open analytics call runs in either case.
 */
package mm.com.telenor.hsse;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.parse.ParseAnalytics;
import com.parse.ParseBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseNotificationReceiver extends ParseBroadcastReceiver {


    /**
     * These fields are overwritten on each broadcast received.
     */
    NotificationCompat.Builder mBuilder;
    Intent resultIntent;
    /**
     * Every notification uses this id, so a new one replaces any still on screen.
     */
    int notificationId = 1;
    Uri notifySound;

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            JSONObject json = new JSONObject(intent.getExtras().getString("com.parse.Data"));
            String targetActivity = json.getString("action");
            String notificationText = json.getString("message");
            String targetPageUrl = json.getString("url");
            String notificationTitle = json.getString("title");




            notifySound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mBuilder.setContentText(notificationText);
            mBuilder.setContentTitle(notificationTitle);

            mBuilder.setSound(notifySound);
            mBuilder.setAutoCancel(true);

            // Routing works like this: action "activity" with url "update" opens
            // CheckUpdateActivity, and any other url opens HomeActivity. Any other action opens
            // HomeActivity with the url passed as an extra, for example
            // {"action":"page","url":"news"} gives a PAGE_URL of "news".
            if(targetActivity.equals("activity"))
            {
                if(targetPageUrl.equals("update"))
                {
                    resultIntent = new Intent(context,CheckUpdateActivity.class);

                }
                else {
                    resultIntent = new Intent(context, HomeActivity.class);
                }

            }
            else {
                resultIntent = new Intent(context, HomeActivity.class);

                // The literal text "null", not a JSON null, marks that there is no page to pass.
                if (!targetPageUrl.equals("null")) {
                    resultIntent.putExtra("mm.com.telenor.hsse.PAGE_URL", targetPageUrl);
                }

            }




            // With request code 0 and FLAG_UPDATE_CURRENT, a later notification for the same
            // activity replaces the extras of the earlier pending intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingIntent);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            mNotificationManager.notify(notificationId, mBuilder.build());

        } catch (JSONException e) {
        }
        // This call sits outside the try, so it also runs when parsing the payload failed.
        ParseAnalytics.trackAppOpenedInBackground(intent);
    }
}
