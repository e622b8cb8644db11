package kr.valvivo.mart_108;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens. pref and editor are static on the "mart" preferences file, the same file
 * FCM_MessagingService and Certification open themselves.
 */
public class BaseAct extends AppCompatActivity {
    protected BaseApp app;
    public static SharedPreferences pref;
    public static SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (BaseApp) getApplication();
        // Each screen created rebinds these statics. All point at the same "mart" file, so which
        // screen set them last does not change what is read.
        pref = getSharedPreferences("mart", MODE_PRIVATE);
        editor = pref.edit();
    }
}
