/*
 * Shows a popup for a received push message. The message fields come from static Allinfo fields
 * when the object is built, or from saved state after a recreation. onCreate increases the badge
 * count kept in the default SharedPreferences, wakes the screen over the lock screen when asked,
 * and fills the views. On the lock screen a 15-second timer relaunches the popup through
 * AlarmManager unless the user touched it first. The OK button relaunches StartActivity and ends
 * the process. restart copies the fields back into Allinfo because the new instance reads them
 * from there when it is built.
 */
package kr.valvivo.mart_108.act;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.valvivo.mart_108.StartActivity;
import kr.valvivo.mart_108.BaseApp;
import kr.valvivo.mart_108.MP;
import kr.valvivo.mart_108.R;
import kr.valvivo.mart_108.data.Allinfo;
import kr.valvivo.mart_108.util.RatioImageView;

public class PushAct extends Activity {
    /**
     * These initializers copy Allinfo's current values when the instance is created. onCreate
     * overwrites them only when there is saved state.
     */
    private String _redirect_page = Allinfo.redirect_page;
    private String _title = Allinfo.title;
    private String _reg_date = Allinfo.reg_date;
    private String _contents = Allinfo.contents;
    private String _mart_name = Allinfo.mart_name;
    private String _merchant_name = Allinfo.merchant_name;
    private String _web_upload_path = Allinfo.web_upload_path;
    private Button x, ok;
    private BaseApp app;
    /**
     * Static, so the wake lock outlives this instance. It is acquired with a timeout and is never
     * released by name here.
     */
    public static PowerManager.WakeLock mWakeLock;
    /**
     * Set by touches on the scroll view and by either button, and read by the 15-second timer
     * runnable.
     */
    public boolean Touch_Check = false;
    /**
     * Created on the main thread, so posted runnables run there. onDestroy clears it.
     */
    private final Handler handler = new Handler();

    public static SharedPreferences sharedPref1;

    /**
     * Saves the seven message strings under the same keys that onCreate reads back after a
     * recreation.
     */
    protected void onSaveInstanceState(Bundle outState) {
        Log.e("TEST", "A:" + _mart_name);
        outState.putString("redirect_page", _redirect_page);
        outState.putString("title", _title);
        outState.putString("reg_date", _reg_date);
        outState.putString("contents", _contents);
        outState.putString("mart_name", _mart_name);
        outState.putString("merchant_name", _merchant_name);
        outState.putString("web_upload_path", _web_upload_path);
        super.onSaveInstanceState(outState);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the order screens, a recreated popup restores its message rather than closing.
        if (savedInstanceState != null) {
            _redirect_page = savedInstanceState.getString("redirect_page");
            _title = savedInstanceState.getString("title");
            _reg_date = savedInstanceState.getString("reg_date");
            _contents = savedInstanceState.getString("contents");
            _mart_name = savedInstanceState.getString("mart_name");
            _merchant_name = savedInstanceState.getString("merchant_name");
            _web_upload_path = savedInstanceState.getString("web_upload_path");
        }
        Log.e("TEST", "B:" + _mart_name);

        sharedPref1 = PreferenceManager.getDefaultSharedPreferences(this);
        // The count is stored as a decimal string, so a stored "4" becomes 5. updateIconBadge
        // saves it back before broadcasting.
        int push_num = Integer.parseInt(sharedPref1.getString("push_count", "")) + 1;
        updateIconBadge(getApplicationContext(), push_num);

        // Registers this instance as the application's current popup activity.
        BaseApp.pop_activity = this;
        Intent intent = getIntent();
        String lockscreen_status = intent.getStringExtra("lockscreen_status");
        // view_position "1" shows the window over the keyguard and dismisses the keyguard. The
        // relaunch from restart passes "0", so the new instance skips this branch and the timer.
        if (intent.getStringExtra("view_position").equals("1")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            setContentView(R.layout.popup);
            PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
            // The flags turn the screen on bright, wake the device when acquired, and keep the
            // screen on briefly after release. The tag is built from MP.NOTIFICATION_ID.
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE, MP.NOTIFICATION_ID + "WAKEUP");
            // A timed acquire releases itself after 15000 ms, the same delay as the relaunch timer
            // below.
            mWakeLock.acquire(15000);
        }
        // On the lock screen, if no touch or button press happens within 15 seconds, the popup
        // relaunches itself without lock-screen flags 100 ms later; closing it first (onDestroy)
        // drops the relaunch.
        if (lockscreen_status.equals("1")) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (Touch_Check == false) restart(100);
                }
            }, 15000);
        }

        // activity_push becomes the content in every case, replacing the popup layout set above,
        // and every findViewById below searches in it.
        setContentView(R.layout.activity_push);
        app = (BaseApp)getApplication();
        x = (Button)findViewById(R.id.x);
        ok = (Button)findViewById(R.id.ok);
        x.setOnClickListener(click);
        ok.setOnClickListener(click);
        if (_redirect_page != null) {
            if (_redirect_page.equals("1")) { }
            else if (_redirect_page.equals("2")) { }
            else if (_redirect_page.equals("3")) { }
        }
        RatioImageView title_img = (RatioImageView)findViewById(R.id.title_image);
        // Atten_use waits on a network request. A reply of "1" shows the title image, and anything
        // else, including "" after a failure, hides it.
        if (Atten_use().equals("1")) {
            title_img.setVisibility(View.VISIBLE);
        } else { title_img.setVisibility(View.GONE);}

        TextView mart_name = (TextView)findViewById(R.id.mart_name);
        TextView title = (TextView)findViewById(R.id.title);
        TextView reg_date = (TextView)findViewById(R.id.reg_date);
        TextView contents = (TextView)findViewById(R.id.contents);
        mart_name.setText("(광고)"+_mart_name+" "+_merchant_name);
        title.setText(_title);
        reg_date.setText(_reg_date);
        contents.setText(_contents);
        // The image loads asynchronously from web_upload_path, using the application's shared
        // display options.
        ImageLoader.getInstance().displayImage(_web_upload_path,(RatioImageView)findViewById(R.id.img),app.getDisplayImageOptions());

        ScrollView sc = (ScrollView)findViewById(R.id.scrollView);
        // Returning false lets the scroll view still handle the touch. Any down or up event marks
        // the popup as touched, which stops the relaunch.
        sc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Touch_Check = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        Touch_Check = true; // 터치가 있어서 이 로직을 타는경우 true 로 변경;
                        break;
                }
                return false;
            }
        });
    }

    protected void onDestroy() {
        // Removes every pending runnable, including the 15-second relaunch check.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Writes the fields back into Allinfo, then schedules a new PushAct delay milliseconds later
     * and closes this one. The new instance's field initializers pick up the written values. The
     * RTC alarm type does not wake a sleeping device, and FLAG_CANCEL_CURRENT replaces an earlier
     * identical pending intent.
     */
    public void restart(int delay) {
        Allinfo.redirect_page = _redirect_page;
        Allinfo.title = _title;
        Allinfo.reg_date = _reg_date;
        Allinfo.contents = _contents;
        Allinfo.mart_name = _mart_name;
        Allinfo.merchant_name = _merchant_name;
        Allinfo.web_upload_path = _web_upload_path;

        Intent intent = new Intent(getApplicationContext(), PushAct.class);
        intent.putExtra("lockscreen_status","0");
        intent.putExtra("view_position","0");
        PendingIntent restartIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delay, restartIntent);
        try {
            finish();
        }
        catch (Exception e) {
        }
    }

    /**
     * execute().get() blocks the caller until the background download finishes, and onCreate calls
     * it on the main thread. Any exception leaves "" as the result, and the result is trimmed
     * before it is compared.
     */
    public String Atten_use() {
        String test = "";
        String web_Attendance = Allinfo.Url + "html/work_system/attendance_use.php?mart_fk=" + Allinfo.mart_fk +
                "&merchant_fk=" + Allinfo.merchant_fk + "&hp=" + Allinfo.hp;
        try {
            test = new WebGetTask().execute(web_Attendance).get();
            test = test.trim();
        } catch (Exception e) { }
        return test;
    }

    /**
     * Schedules StartActivity with the same "0" extras, delay milliseconds later, through an RTC
     * alarm. It then closes this activity and ends the process.
     */
    public void restart_main(int delay) {
        Intent intent = new Intent(getApplicationContext(), StartActivity.class);
        intent.putExtra("lockscreen_status","0");
        intent.putExtra("view_position","0");
        PendingIntent restartIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delay, restartIntent);
        try {
            finish();
            // The process is ended after the alarm is set, so StartActivity starts in a fresh process 100
            // ms later.
            System.exit(0);
        }
        catch (Exception e) {
        }
    }

    /**
     * Both buttons set Touch_Check, so the timer runnable will not relaunch the popup. x only
     * closes it, while ok restarts the app.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.x:
                    Touch_Check = true; // 이것은 확인이든 x든 하나를 누를 경우 리스타트를 해주지 않는다.
                    finish();
                    break;
                case R.id.ok:
                    Touch_Check = true; // 이것은 확인이든 x든 하나를 누를 경우 리스타트를 해주지 않는다.
                    restart_main(100);
                    break;
            }
        }
    };

    /**
     * Runs downloadUrl off the main thread. An IOException becomes a fixed message string, which
     * is not "1", so Atten_use then hides the title image. onPostExecute does nothing, because the
     * caller takes the result through get().
     */
    public class WebGetTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String ... urls) {
            try {
                return downloadUrl(urls[0]);
            }catch (IOException e) {
                return "Unable to retrieve web page. URL may be invalid.";
            }
        }
        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Opens a GET connection with a 15-second connect timeout and a 10-second read timeout, reads
     * up to 500 characters, and always closes the stream in finally.
     */
    public String downloadUrl(String myurl) throws IOException {
        InputStream is = null;

        try {
            URL url = new URL(myurl);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();
            // For a status of 400 or above, getInputStream throws an IOException, which WebGetTask
            // turns into its fixed message.
            conn.getResponseCode();
            is = conn.getInputStream();
            String contentAsString = readIt(is, 500);
            return contentAsString;
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    public String readIt(InputStream stream, int len) throws IOException, UnsupportedEncodingException {
        Reader reader = null;
        reader = new InputStreamReader(stream, "UTF-8");
        char[] buffer = new char[len];
        reader.read(buffer);
        return new String(buffer);
    }

    /**
     * Uses the static sharedPref1, so it works only after onCreate has set it. commit() writes the
     * count synchronously, before the badge broadcast is sent.
     */
    public static void updateIconBadge(Context context, int num) {
        Log.e("TEST", "Badge Count : " +  num); sharedPref1.edit().putString("push_count",Integer.toString(num)).commit(); // 현재 push_count 저장하고 있음.

        // The broadcast carries the count, the package name and the launcher class name, so a
        // receiver can find which launcher icon to badge.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", num);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // The badge is tied to the StartActivity launcher class of this package.
        intent.putExtra("badge_count_class_name", context.getPackageName() + ".StartActivity");
        context.sendBroadcast(intent);
    }
}
