/*
 * An Application subclass that holds the app's shared global state as public static fields, which
 * other classes read and write directly. The fields start from defaults such as "OFF", "NORMAL",
 * "" or 0. Static helpers exit the process, format the current time, show a toast, read the app's
 * version and package name, and find the package of the top task. One instance method returns the
 * device phone number in a normalised form. FCM_MessagingService reads NOTIFICATION_ID as the base
 * for its notification IDs.
 */
package kr.valvivo.mart_108;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MP extends Application {

    /**
     * FCM_MessagingService adds mart_fk to this base to get a per-mart notification ID.
     */
    public static int NOTIFICATION_ID = 19012500;

    public static MediaPlayer Bell_OK;
    /**
     * A boxed Boolean, so unlike a primitive it could also hold null; it starts false.
     */
    public static Boolean Last_Send= false;

    /**
     * A database name and two CREATE statements. Both statements use IF NOT EXISTS, so running
     * them on an existing database leaves the tables and their rows unchanged.
     */
    public static String dbName = "lms_list";
    /**
     * lms_send_list pairs a phone number with a registration time; lms_standby_list pairs a phone
     * number with a send check and a send result. Every column is text.
     */
    public static String createTable_lms_send_list = "create table IF NOT EXISTS lms_send_list (phone_number text, regtime text);";
    public static String createTable_lms_standby_list = "create table IF NOT EXISTS lms_standby_list (phone_number text, send_check text, send_result text);";
    /**
     * Context.MODE_PRIVATE makes the database file readable only by this app.
     */
    public static int dbMode = Context.MODE_PRIVATE;
    /**
     * db and database are separate static handles; each stays null until something opens a
     * database into it.
     */
    public static SQLiteDatabase db;

    public static String TDevice_Status = "OFF";

    public static String TAgree_Result = "0";

    /**
     * The base server address; it ends with a slash.
     */
    public static String TConnect_Base = "https://www.app-server.example/";

    public static String TMain_Tel = "";
    public static String TSub_Tel = "";

    /**
     * Ten numbered subject fields, 01 to 10, each starting as "".
     */
    public static String TPackage_Subject_Execute_01 = "";
    public static String TPackage_Subject_Execute_02 = "";
    public static String TPackage_Subject_Execute_03 = "";
    public static String TPackage_Subject_Execute_04 = "";
    public static String TPackage_Subject_Execute_05 = "";
    public static String TPackage_Subject_Execute_06 = "";
    public static String TPackage_Subject_Execute_07 = "";
    public static String TPackage_Subject_Execute_08 = "";
    public static String TPackage_Subject_Execute_09 = "";
    public static String TPackage_Subject_Execute_10 = "";

    /**
     * Ten numbered name fields match the subject fields above, plus an unnumbered
     * TPackage_Name_Execute.
     */
    public static String TPackage_Name_Execute_01 = "";
    public static String TPackage_Name_Execute_02 = "";
    public static String TPackage_Name_Execute_03 = "";
    public static String TPackage_Name_Execute_04 = "";
    public static String TPackage_Name_Execute_05 = "";
    public static String TPackage_Name_Execute_06 = "";
    public static String TPackage_Name_Execute_07 = "";
    public static String TPackage_Name_Execute_08 = "";
    public static String TPackage_Name_Execute_09 = "";
    public static String TPackage_Name_Execute_10 = "";
    public static String TPackage_Name_Execute = "";

    public static String TMCC = "";
    public static String TSerial = "";

    public static String T모델명 = "";
    public static String TAndroid_Ver = "";
    public static String TSDK_No = "";

    /**
     * The resolution values are kept as strings and start as "0", not "".
     */
    public static String T해상도_가로 = "0";
    public static String T해상도_세로 = "0";

    public static String Status_NFC_Beam = "OFF";

    public static String Rooted_Status = "OFF";

    public static String Receive_Part = "";

    public static String select_phone_number = "";
    public static String select_nick_name = "";
    public static String select_pisn = "";
    public static String select_model_name = "";
    public static String select_android_ver = "";
    public static String select_serial = "";
    public static String select_reso_hori = "";
    public static String select_reso_vert = "";
    public static String select_resolution = "";
    public static String select_sdk_no = "";
    public static String select_mcc = "";

    public static boolean Order_Process = false;

    public static String order_pisn = "";



    public static String Receive_Run_Package_Name = "";
    public static String Receive_Status_Reboot = "OFF";
    public static String Receive_Status_NFC_Beam = "OFF";
    public static String Receive_Execute_Package = "";

    public static String Receive_Network_Status = "";
    public static String Receive_Network_Public_IP = "";

    public static String Receive_Network_WiFi_IP = "";
    public static String Receive_Network_WiFi_SSID = "";
    public static String Receive_Network_WiFi_Mac = "";
    public static String Receive_Network_Bluetooth_Mac = "";

    public static String Receive_Battery_Status = "";
    public static String Receive_Battery_Level = "";
    public static String Receive_Battery_Plug = "";
    public static String Receive_Battery_Voltage = "";
    public static String Receive_Battery_Temperature = "";
    public static String Receive_Battery_Health = "";

    public static String Receive_Status_Screen = "OFF";
    public static String Receive_Status_Mobile = "OFF";
    public static String Receive_Status_WiFi = "OFF";
    public static String Receive_Status_Rotate = "OFF";
    public static String Receive_Status_NFC = "OFF";
    public static String Receive_Status_Volume = "NORMAL";
    public static String Receive_Status_GPS = "OFF";
    public static String Receive_Status_Bluetooth = "OFF";
    public static String Receive_Status_Sync = "OFF";

    public static String Execute_Package = "";

    public static String Battery_Status = "";
    public static String Battery_Level = "";
    public static String Battery_Plug = "";
    public static String Battery_Voltage = "";
    public static String Battery_Temperature = "";
    public static String Battery_Health = "";

    public static String Network_Status = "";
    public static String Network_Public_IP = "";

    public static String Network_WiFi_IP = "";
    public static String Network_WiFi_SSID = "";
    public static String Network_WiFi_Mac = "";
    public static String Network_Bluetooth_Mac = "";

    public static String Status_Run_Package_Name = "";
    public static String Status_Reboot = "OFF";
    public static String Status_Screen = "OFF";
    public static String Status_Mobile = "OFF";
    public static String Status_NFC = "OFF";
    public static String Status_Volume = "NORMAL";
    public static String Status_Rotate = "OFF";
    public static String Status_Sync = "OFF";


    public static boolean FCM_Order_Receive = false;

    public static String Ring_Mode = "NORMAL";

    public static String Send_GPS_Net_Part = "";
    public static String MyPhoneNumber = "";
    public static String Send_Email = "";
    public static String Send_Phone = "";

    /**
     * These int counters start at 0.
     */
    public static int T위치정보서비스상태 = 0;
    public static int T위치정보갱신상태 = 0;
    public static int T위치전송횟수 = 0;

    public static int TCount = 0;
    public static int BatteryStatus = 0;

    /**
     * StartTime and EndTime are declared together and both start at 0.
     */
    public static long StartTime, EndTime;

    /**
     * Static handles to system services and network state; each is null until assigned.
     */
    public static WifiManager wManager;
    public static ConnectivityManager connMgr;
    public static NetworkInfo mobile;
    public static NetworkInfo wifi;

    public static LocationManager lm;

    public static String Sync_Button_Status = "OFF";
    public static String Mobile_Button_Status = "OFF";
    public static String Screen_Rotation_Button= "OFF";

    /**
     * Uninitialised static booleans such as this one, Auto_Receive, mms_send_status and screenOff
     * start false.
     */
    public static boolean Work_Device;

    public static String Status_Battery_Level = "";

    public static String Public_IP = "";

    public static String Status_Bluetooth = "OFF";
    public static String Status_WiFi = "OFF";
    public static String Status_GPS = "OFF";
    public static String Status_WiFi_Conn = "OFF";

    public static String IP_WiFi = "";
    public static String Mac_WiFi = "";
    public static String SSID_WiFi = "";
    public static String SSID_Status = "";

    public static String Mac_BlueTooth = "";

    /**
     * A static Context shared across the app; it is null until assigned.
     */
    public static Context TContext;

    /**
     * Starts true, unlike most flags in this class.
     */
    public static boolean Send_Process = true;

    public static String Control_Part = "Control";

    public static String REG_ID = "";

    public static String pisn = "";
    public static String user_id = "";
    public static String user_pw = "";
    public static String user_nick = "";


    public static String Package_List_Activity = "실행종료";
    public static String Use_List_Activity = "실행종료";


    public static boolean Sentence_Dialog_Activity = false;

    public static String Location_Language = "ko";


    public static int ring_volume_val = 0;
    public static int noti_volume_val = 0;
    public static int music_volume_val = 0;

    public static int ring_count = 0;

    public static String event_time= "";
    public static String user_number= "";
    public static String receive_number= "";
    public static String partner_number= "";
    public static String partner_name= "";
    public static String phone_sms_mms_part= "";

    public static String PREF_TIME_START = "";
    public static String PREF_TIME_END = "";

    public static String PREF_TIME_START_PART ="";


    public static boolean Auto_Receive;
    public static String Auto_Receive_Number="";

    public static String query = "";

    /**
     * A static Cursor shared by all callers; it is null until a query result is stored in it.
     */
    public static Cursor c = null;

    public static SQLiteDatabase database;

    public static boolean mms_send_status;

    /**
     * Holds a boolean as the text "true" rather than as a boolean.
     */
    public static String Tinternet_check="true";
    /**
     * T_MSC and T_Proxy start null and T_Port starts at 0, unlike most string fields here, which
     * start as "".
     */
    public static String T_MSC;
    public static int T_Port;
    public static String T_Proxy;
    public static String TPasswd = "0000";

    public static boolean screenOff;

    /**
     * Custom_Title_Left and TPrg_Name both start as "Push Start".
     */
    public static String Custom_Title_Left = "Push Start";
    public static String Custom_Title_Right = "";

    public static String TPrg_Name = "Push Start";
    public static String TPkg_Name = "";
    public static String TPkg_Ver = "";

    public static String Device_Ver = "";
    public static String Device_Name = "";

    public static String Expire_Date = "";

    public static SharedPreferences sharedPref;

    public static String Phone_Number = "";

    /**
     * These three strings start null, not "".
     */
    public static String TUserMailAddr;
    public static String TUserMailType;
    public static String TUserPasswd;
    public static String TA제목 = "";

    public static int DBAllCount = 0;
    public static int DBReadCount = 0;
    public static int DBReadCountTotal = 0;

    /**
     * ID_1 to ID_14 hold consecutive ints from 2 to 15, so ID_n equals n + 1.
     */
    public static int ID_1 = 2;
    public static int ID_2 = 3;
    public static int ID_3 = 4;
    public static int ID_4 = 5;
    public static int ID_5 = 6;
    public static int ID_6 = 7;
    public static int ID_7 = 8;
    public static int ID_8 = 9;
    public static int ID_9 = 10;
    public static int ID_10 = 11;
    public static int ID_11 = 12;
    public static int ID_12 = 13;
    public static int ID_13 = 14;
    public static int ID_14 = 15;

    public static AudioManager am = null;

    public static String TReceive_Search_Status = "";

    public static boolean TSearch_Status = false;

    public static boolean TData_Load_Possible = false;

    /**
     * These are boxed Double values starting at 0.0; they can also be set to null.
     */
    public static Double T직전_GPS_Lat = 0.0;
    public static Double T직전_GPS_Lng = 0.0;

    public static Double T직전_WiFi_Lat = 0.0;
    public static Double T직전_WiFi_Lng = 0.0;

    public static Double T직전_Net_Lat = 0.0;
    public static Double T직전_Net_Lng = 0.0;

    public static boolean Target_Status_Receive = false;

    public static String Target_Status_Battery = "";

    public static String addr_0 = "";
    public static String addr_1 = "";
    public static String addr_2 = "";
    public static String addr_3 = "";
    public static String addr_4 = "";

    public static String T주소 = "";

    public static int mStop = 0;
    public static int mStop_status = 0;

    public static boolean GCM_Order_Receive = false;

    public static String Query = "";


    public static String Last_Net_Lat = "";
    public static String Last_Net_Lng = "";

    public static String Search_Part = "";

    public static String GCM_Order = "";
    public static String GCM_Message = "";

    public static String GCM_regid = "";
    public static String GCM_Mail = "";

    public static String GCM_My_Phone = "";
    public static String GCM_Order_Phone = "";

    public static String Wifi_Status = "OFF";

    public static boolean Widget_Flash_Status = false;


    public static Intent intent_LocationService;


    /**
     * killProcess ends this process at once, so no lifecycle callbacks such as onDestroy run.
     */
    public static void Program_Exit() {
        //실행 종료
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    /**
     * The result has the form "yyyy-MM-dd HH:mm:ss", for example "2000-01-31 13:05:09". Date and
     * time are read from one Date, so both name the same moment, even at midnight.
     */
    public static String Now_Date_Time() {

        String Now;
        String Now_Date;
        String Now_Time;
        Date date = new Date();

        // New SimpleDateFormat instances are created on each call because the class is not
        // thread-safe. They use the device's default locale and time zone.
        Now_Date = new SimpleDateFormat("yyyy-MM-dd").format(date);
        Now_Time = new SimpleDateFormat("HH:mm:ss").format(date);

        Now = Now_Date + " " + Now_Time;

        return Now;
    }

    /**
     * Toast.makeText needs a thread with a Looper, which is normally the main thread.
     */
    public static void MsgBox(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Returns this app's versionName, or null when the package lookup throws
     * NameNotFoundException.
     */
    public static String getVersionName(Context context) {
        String curVersion = null;
        try {

            curVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {

        }
        return curVersion;
    }

    /**
     * Returns the package name read from this app's PackageInfo, or null if the lookup throws.
     */
    public static String getProgramName(Context context) {
        String curpacksname = null;
        try {

            curpacksname = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;


        } catch (PackageManager.NameNotFoundException e) {

        }
        return curpacksname;
    }


    /**
     * Returns the package of the top activity in the most recent task, or "" when no task is
     * reported. From API 21 getRunningTasks only reports the caller's own tasks.
     */
    public static String GetTask(Context ctxt) {

        String PackageName;

        ActivityManager am = (ActivityManager) ctxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        // Without this guard, get(0) on an empty list would throw IndexOutOfBoundsException.
        if (taskList.isEmpty()) return "";

        PackageName = taskList.get(0).topActivity.getPackageName();

        return PackageName;
    }

    /**
     * An instance field, unlike the static state above; it starts null.
     */
    public WifiManager.WifiLock wifiLock = null;

    /**
     * The number is normalised by turning the "+82" prefix into "0" and stripping "+", spaces and
     * dashes. For example, "+82 10-1234-5678" becomes "01012345678". When getLine1Number gives
     * no number (no SIM, or the carrier does not provide it), the result is "".
     */
    @SuppressLint("MissingPermission")
    public String GetMyPhoneNumber(){
        TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        InputMethodManager iManage = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // getLine1Number is called again for the return value, so the null check and the result
        // come from separate calls.
        if (mgr.getLine1Number() == null) return "";
        // "+82" must be replaced before "+" is stripped. "+821012345678" becomes "01012345678",
        // but stripping "+" first would give "821012345678", which no longer contains "+82".
        return mgr.getLine1Number().replace("+82", "0").replace("+", "").replace(" ", "").replace("-", "");
    }

}
