/*
 * Handles Firebase Cloud Messaging events: each new registration token is saved to the "mart"
 * shared preferences, and each data message becomes a notification. onMessageReceived reads seven
 * string fields from the message data and passes them to sendNotification. sendNotification builds
 * the notification and copies the fields into static Allinfo fields. Only when the "push"
 * preference is true does it also close MainActivity's dialogs, open PushAct and post the
 * notification. Package_Info runs at the start of each sendNotification call and stores the
 * package name in the static Package_Name.
 */
package kr.valvivo.mart_108;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import kr.valvivo.mart_108.act.PushAct;
import kr.valvivo.mart_108.data.Allinfo;

public class FCM_MessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyGcmListenerService";
    public static String Package_Name = "";
    private BaseApp app;
    private Context context;

    public FCM_MessagingService() {

    }

    @Override
    public void onNewToken(String s) {
        Log.d ( "FCM_TOKEN" , s );
        // commit writes synchronously, so the token is on disk when this returns; each new token
        // overwrites the previous one under the "token" key.
        getSharedPreferences ( "mart" , Context.MODE_PRIVATE ).edit ( ).putString ( "token" , s ).commit ( );
    }

    //---------- 에러 무시하기 위하여 적용
    @SuppressLint("WrongThread")
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.e ( "TEST" , "푸시수신됨" );

        // Each get returns null when the sender left that key out, and nulls pass through
        // unchanged; a missing "contents", for example, gives the content text " null".
        String mart_name = message.getData ( ).get ( "mart_name" );
        String merchant_name = message.getData ( ).get ( "merchant_name" );
        String title = message.getData ( ).get ( "title" );
        String contents = message.getData ( ).get ( "contents" );
        String reg_date = message.getData ( ).get ( "reg_date" );
        String redirect_page = message.getData ( ).get ( "redirect_page" );
        String web_upload_path = message.getData ( ).get ( "web_upload_path" );

        sendNotification ( mart_name , merchant_name , title , contents , reg_date , redirect_page , web_upload_path );
    }

    private void sendNotification(String mart_name , String merchant_name , String title , String contents , String reg_date , String redirect_page , String web_upload_path) {
        int notifyID;

        Package_Info ( );

        // This gives one notification slot per mart: for mart_fk "108" it is 108 + 19012500 =
        // 19012608, so a later message for the same mart replaces the one shown instead of
        // stacking. If mart_fk is not a decimal int, parseInt throws NumberFormatException and
        // nothing is shown.
        notifyID = Integer.parseInt ( Allinfo.mart_fk ) + MP.NOTIFICATION_ID;

        NotificationManager notificationManager = (NotificationManager) getSystemService ( Context.NOTIFICATION_SERVICE );
        Intent intentActivity = new Intent ( getApplicationContext ( ) , StartActivity.class );


        // The intent carries FLAG_ACTIVITY_SINGLE_TOP, FLAG_ACTIVITY_CLEAR_TOP and
        // FLAG_ACTIVITY_NEW_TASK together.
        intentActivity.addFlags ( Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intentActivity.addFlags ( Intent.FLAG_ACTIVITY_NEW_TASK );
        // Request code 0 with FLAG_UPDATE_CURRENT makes every one of these notifications share a
        // single PendingIntent that opens StartActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity ( getApplicationContext ( ) , 0 , intentActivity , PendingIntent.FLAG_UPDATE_CURRENT );

        // Both managers come from the same getSystemService call; the channel is created through
        // this one and the notification is posted through notificationManager.
        NotificationManager manager = (NotificationManager) getSystemService ( Context.NOTIFICATION_SERVICE );
        NotificationCompat.Builder builder;
        NotificationChannel channel = null;
        Uri defaultSoundUri = RingtoneManager.getDefaultUri ( RingtoneManager.TYPE_NOTIFICATION );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 a notification needs a channel. Its id and visible name are both
                // "mart_" plus mart_fk, for example "mart_108". Creating a channel whose id
                // already exists keeps the settings the user chose, so this runs on every message.
                channel = new NotificationChannel ( "mart_" + Allinfo.mart_fk , "mart_" + Allinfo.mart_fk , NotificationManager.IMPORTANCE_HIGH );
                manager.createNotificationChannel ( channel );
                builder = new NotificationCompat.Builder ( this , channel.getId ( ) );
            } else {
                builder = new NotificationCompat.Builder ( this );
            }


            // The brand comparison is case-sensitive, so only the exact lowercase "samsung"
            // selects the colour icon.
            if (Build.BRAND.equals ( "samsung" )) {
                builder.setSmallIcon ( R.drawable.notify_icon_color );
            } else {
                builder.setSmallIcon ( R.drawable.notify_icon );
            }

            builder.setLargeIcon ( BitmapFactory.decodeResource ( getApplicationContext ( ).getResources ( ) , R.mipmap.ic_launcher ) );
            builder.setContentTitle ( title );
            builder.setStyle ( new NotificationCompat.BigTextStyle ( ).bigText ( contents ) );
            // The collapsed text gets a leading space; the expanded BigTextStyle view shows
            // contents without it.
            builder.setContentText ( " " + contents );


            builder.setAutoCancel ( true );
            builder.setSound ( defaultSoundUri );
            builder.setNumber ( 3 );
            builder.setOngoing ( false );
        } else {
            builder = new NotificationCompat.Builder ( getApplicationContext ( ) ); // 21 미만에서의 빌더생성자 변경

            builder.setSmallIcon ( R.mipmap.ic_launcher );
            builder.setLargeIcon ( BitmapFactory.decodeResource ( getApplicationContext ( ).getResources ( ) , R.mipmap.ic_launcher ) );
            builder.setContentTitle ( title );
            builder.setStyle ( new NotificationCompat.BigTextStyle ( ).bigText ( contents ) );
            builder.setContentText ( " " + contents );
            builder.setAutoCancel ( true );
            builder.setSound ( defaultSoundUri ); // 기본 알림음으로 설정
            builder.setOngoing ( false ); // true : 사용자가 알림을 지울 수 없다
        }

        // The pattern waits 0 ms and then vibrates for 500 ms. It applies on every API level.
        builder.setVibrate ( new long[]{0 , 500} );

        // These static fields are written for every received message, before the push preference
        // is checked and whatever its value.
        Allinfo.mart_name = mart_name;
        Allinfo.merchant_name = merchant_name;
        Allinfo.title = title;
        Allinfo.contents = contents;
        Allinfo.reg_date = reg_date;
        Allinfo.redirect_page = redirect_page;
        Allinfo.web_upload_path = web_upload_path;


        // "push" defaults to false, so until true is stored, messages update Allinfo but show no
        // notification and open no screen.
        boolean push = getSharedPreferences ( "mart" , Context.MODE_PRIVATE ).getBoolean ( "push" , false );

        if (push) {

            // Each dismiss has its own try so that a dialog that is null or already closed does
            // not stop the others or the push screen.
            try {
                MainActivity.Start_Popup_Dialog.dismiss ( );
            } catch (Exception e) {
            }

            try {
                MainActivity.Pre_Order_List_Dialog.dismiss ( );
            } catch (Exception e) {

            }

            try {
                MainActivity.Leaflet_View_Dialog.dismiss ( );
            } catch (Exception e) {
            }

            try {
                // main_activity is static, so this closes the main screen even though the app
                // field is never assigned in this class.
                app.main_activity.finish();
            } catch (Exception e) {
            }


            KeyguardManager km = (KeyguardManager) getSystemService ( Context.KEYGUARD_SERVICE );

            // PushAct gets lockscreen_status "1" while the keyguard is showing and "0" otherwise,
            // and view_position "1" in both cases. FLAG_ACTIVITY_NEW_TASK is required because
            // startActivity is called from a service.
            if (km.inKeyguardRestrictedInputMode ( )) {
                Intent intent1 = new Intent ( getApplicationContext ( ) , PushAct.class );
                intent1.putExtra ( "lockscreen_status" , "1" );
                intent1.putExtra ( "view_position" , "1" );
                intent1.setFlags ( Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
                startActivity ( intent1 );
            } else {
                Intent intent1 = new Intent ( getApplicationContext ( ) , PushAct.class );
                intent1.putExtra ( "lockscreen_status" , "0" );
                intent1.putExtra ( "view_position" , "1" );
                intent1.setFlags ( Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
                startActivity ( intent1 );

            }

            // The notification is posted only after PushAct has been started.
            builder.setContentIntent ( pendingIntent );
            notificationManager.notify ( notifyID , builder.build ( ) );

        }
    }

    public void Package_Info() {
        PackageInfo i = null;
        try {
            i = getPackageManager ( ).getPackageInfo ( getPackageName ( ) , 0 );
        } catch (PackageManager.NameNotFoundException e) {
        }
        Package_Name = i.packageName;
    }


}
