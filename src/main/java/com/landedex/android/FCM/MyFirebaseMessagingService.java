/*
 * Receives Firebase Cloud Messaging data messages, reads the part of the "Message" value before
 * the first "~" as JSON, and stores its type, typeid and base_url in AppPreferences. A logged-in
 * user with role ID "3" or "4" gets a high-priority notification that opens HomeActivity with type
 * and typeid as extras. For any logged-in user, a type of "2" also sends a local "videocall"
 * broadcast carrying typeid. Text that is not JSON becomes a plain notification whether or not
 * anyone is logged in. An inner AsyncTask downloads an image URL into a Bitmap off the main
 * thread.
 */
package com.landedex.android.FCM;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.landedex.android.HomeActivity;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessagingServ";
    String type="";
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try {
            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {



                // Only the text before the first "~" is used; for "{...}~extra" the piece "extra"
                // is ignored. A missing "Message" key makes get return null, and split then throws
                // into the outer catch, so nothing is shown.
                String [] messagee=remoteMessage.getData().get("Message").split("~");

                Log.d(MyFirebaseMessagingService.class.getName(), "" + messagee[0]);

                if (messagee!=null && messagee.length>0) {

                        try {
                            // All five keys are required, because getString throws on a missing
                            // one. A payload that is valid JSON but lacks a key lands in the catch
                            // below, which shows nothing for it.
                            JSONObject jsonObject=  new JSONObject(messagee[0]);
                            String msg=jsonObject.getString("message");
                            String typeid=jsonObject.getString("typeid");
                            String type=jsonObject.getString("type");
                            String baseurl=jsonObject.getString("base_url");
                            String image=jsonObject.getString("image");

                            // Only these three values are stored; message and image are used, or
                            // not, within this call alone.
                            AppPreferences.setData(getApplicationContext(),"type",type);
                            AppPreferences.setData(getApplicationContext(),"typeid",typeid);
                            AppPreferences.setData(getApplicationContext(),"base_url",baseurl);

                            // The role check gates only the notification, while the type "2"
                            // broadcast goes to any logged-in user whatever the role.
                            if (AppPreferences.isUserLoggedIn(getApplicationContext())) {
                                if (AppPreferences.getRoleID(getApplicationContext()).equals("4")||AppPreferences.getRoleID(getApplicationContext()).equals("3")) {
                                    sendNotification(msg, type, typeid);
                                }
                                if (type.equalsIgnoreCase("2")){
                                    sendMessage(typeid);
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Payload is not JSON: show it as plain text
                            try {
                                // Parsing again separates text that is not JSON from other
                                // failures. Missing keys, or an error thrown by the preference or
                                // notification calls, still leave valid JSON, so no fallback
                                // notification is posted for them.
                                new JSONObject(messagee[0]);
                            } catch (Exception notJson) {
                                sendNotification(messagee[0],"","");
                            }

                        }

                    }

            }

        } catch (Exception e) {
            // Reached when the "Message" key is absent or the fallback notification itself fails;
            // the message is dropped after the stack trace.
            e.printStackTrace();
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody,String type,String typeid) {

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // CLEAR_TOP with SINGLE_TOP reuses a HomeActivity already at the top and delivers the
        // intent to it; if it sits lower in the task, the activities above it are finished.
        Intent intent = new Intent(getApplicationContext(),HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The plain-text fallback passes empty strings here, so HomeActivity then gets "" for both
        // extras.
        intent.putExtra("typeid", typeid);
        intent.putExtra("type", type);
        // Extras are not part of PendingIntent identity, so each notification gets its own
        // request code and the current extras are written into the PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationManager notificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            String channelId = "101";

            // Channels exist only from API 26 on. Creating channel "101" again changes only its
            // name and description, so importance, lights and vibration take effect the first
            // time, and the description follows the latest message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                CharSequence name = "Notification";
                String description = messageBody;
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
                mChannel.setDescription(description);
                mChannel.enableLights(true);
                // The pattern waits 0 ms, vibrates 1000 ms, pauses 500 ms, then vibrates 1000 ms
                // again.
                mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                mChannel.enableVibration(true);
                notificationManager.createNotificationChannel(mChannel);

            }

                NotificationCompat.Builder mBuilder;
                mBuilder =new NotificationCompat.Builder(this,channelId)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(getString(R.string.app_name))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentText(messageBody)
                        .setContentIntent(pendingIntent)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(NotificationCompat.PRIORITY_MAX);

                Notification n = mBuilder.build();



                // The ID is random in 1..1000000, so each notification normally gets its own entry
                // instead of replacing the last one; an equal ID would replace it.
                notificationManager.notify(new Random().nextInt(1000000) + 1, n);

    }


    /**
     * Only receivers registered in this process through LocalBroadcastManager for the "videocall"
     * action get typeid.
     */
    private void sendMessage(String typeid) {
        Intent intent = new Intent("videocall");

        intent.putExtra("typeid", typeid);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
    /**
     * Takes the image URL in its constructor instead of through execute's params, which
     * doInBackground does not read.
     */
    public class generatePictureStyleNotification extends AsyncTask<String, Void, Bitmap> {

        private Context mContext;
        private String message;
        private String title;
        private String imageUrl;

        public generatePictureStyleNotification(Context context, String title, String message, String imageUrl) {
            super();
            this.mContext = context;
            this.title = title;
            this.message = message;
            this.imageUrl = imageUrl;
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            InputStream in;
            try {
                // On a worker thread it opens the URL, connects and decodes the response body;
                // decodeStream returns null when the bytes are not an image it can decode.
                URL url = new URL(this.imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                in = connection.getInputStream();
                Bitmap myBitmap = BitmapFactory.decodeStream(in);
                return myBitmap;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached after a malformed URL or an I/O failure, so callers get null rather than an
            // exception.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
        }
    }







}
