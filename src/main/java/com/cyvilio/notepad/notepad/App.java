/*
 * Creates the notification channel when the application process starts, so notifications posted
 * with CHANNEL_ID have a channel on Android 8.0 and later.
 */
package com.cyvilio.notepad.notepad;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

public class App extends Application{

    public static final String CHANNEL_ID="channel1";


    @Override
    public void onCreate() {
        super.onCreate();

        createNotificationChannel();

    }
    private void createNotificationChannel() {

        // Notification channels exist only from API 26 (O); older versions skip this and need
        // none.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel channel1=new NotificationChannel(CHANNEL_ID, "Channel 1", NotificationManager.IMPORTANCE_DEFAULT);
            channel1.setDescription("This is channel 1");
            NotificationManager manager=getSystemService(NotificationManager.class);

            if(manager != null){
                manager.createNotificationChannel(channel1);
            }

        }

    }
}
