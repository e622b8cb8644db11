/*
 * Holds app-wide state as public static fields: the fixed mart id, user and session values filled
 * in while the app runs, shared result lists and maps, and the server endpoint strings. Endpoints
 * are built once at class load, by appending to the base Url, then to Api, then to one group
 * prefix each, so every path keeps the base chosen at that moment. Any code can read or overwrite
 * any field, and NewClear empties only the listing buffer and the merchant map.
 */
package kr.valvivo.mart_108.data;

import java.util.ArrayList;
import java.util.HashMap;

public class Allinfo {
    public static String  package_name = "kr.valvivo.mart_108" ;
    public static int mart_convert_fk = 108 ;
    /**
     * Computed once from mart_convert_fk at class load, giving "108"; assigning mart_convert_fk
     * later leaves this string unchanged.
     */
    public static String mart_fk = Integer.toString(mart_convert_fk);

    public static String business_num ="" ;
    public static String service_type ="" ;
    public static String merchant_fk ="" ;
    public static String  name =""   ;
    public static String  user_name =""   ;
    public static String  push_alram =""   ;

    public static String  hp =""   ;
    public static int  now_frag = 0   ;

    public static String  token =""   ;
    public static String  total_price =""   ;
    public static String  record_count =""   ;
    public static String mart_name ="" ;
    public static String merchant_name ="" ;
    public static String title =""   ;
    public static String contents =""   ;
    public static String  reg_date =""   ;
    public static String  redirect_page =""   ;
    public static String  web_upload_path =""   ;

    /**
     * Unlike the string fields around it, this one has no initializer and stays null until
     * something assigns it.
     */
    static public String count_cart ;

    static public boolean Time_Sale_Use = true ;
    static public String Coupon_Barcode = "" ;
    static public String Coupon_Passwd = "" ;
    static public String Attendance_use = "1" ;

    /**
     * The base address comes from the mart.server system property and falls back to the built-in
     * default; static initializers run in textual order, so this must stay above every field that
     * appends to it.
     */
    public static String Url = System.getProperty("mart.server", "https://shop-server.example/") ;
    /**
     * Reassigning Url after class load does not rebuild Api or any endpoint derived from it.
     */
    public static String Api = Url + "api/" ;

    public static String User = Api + "users/" ;
    public static String representation = User + "representation" ;
    public static String get_res_info = User + "get_res_info";
    public static String set_user_info = User + "set_user_info";
    public static String get_coupon_info = User + "get_coupon_info";
    public static String barcode_register = User + "barcode_register";
    public static String attendance = User + "attendance/" ;
    public static String get_attendance = User + "get_attendance/";

    public static String Mart = Api+"mart/" ;
    /**
     * Built on User, not Mart, although it sits among the mart endpoints.
     */
    public static String get_sign_info = User+"isuser" ;
    /**
     * Paths ending in a slash take a value after them; appending mart_fk here gives the base
     * followed by api/mart/get_mart_info/mart_fk/108.
     */
    public static String get_mart_info = Mart+"get_mart_info/mart_fk/";
    public static String get_merchant_info = Mart+"get_merchant_info/merchant_fk/";
    public static String get_mart_terms = Mart+"get_mart_terms/";
    public static String get_introducer = User+"get_introducer/";

    public static String product = Api+"product/" ;
    public static String leaflet_category = product + "leaflet_category/" ;
    public static String listing = product + "listing/" ;
    public static String Search_listing = product + "search_listing/" ;
    public static String leaflet_listing = product + "leaflet_listing/" ;
    public static String leaflet_listing_111 = product + "leaflet_listing_111/" ;
    public static String timesale_listing = product + "timesale_listing/merchant_fk/" ;

    public static String set_cart = product + "set_cart/" ;
    public static String set_cart_normal_leaflet = product + "set_cart_normal_leaflet/" ;
    public static String order_listing = product + "order_listing/" ;
    public static String get_order_detail = product + "get_order_detail/" ;
    public static String order_save = product + "order_save"  ;


    public static String event =  Api+"board/listing/brd/event/merchant_fk/";
    public static String notice = Api+"board/listing/brd/notice/";
    public static String faq = Api+"board/listing/brd/faq/";
    public static String push = Api+"board/listing/brd/push/";

    public static String Introducer_fk = ""  ;

    /**
     * These collections use raw HashMap types, so their entries carry no declared key or value
     * types.
     */
    public static ArrayList<HashMap> tmpArray = new ArrayList<>();
    public static ArrayList<HashMap> tmpArray_Introducer = new ArrayList<>();
    public static ArrayList<HashMap> tmpCart = new ArrayList<>();
    public static HashMap merchant_info = new HashMap();
    public static ArrayList<Integer> count_Search = new ArrayList<>();
    public static ArrayList<Integer> count_CategoryDetail = new ArrayList<>();

    public static ArrayList<Integer> count_ad = new ArrayList<>();
    public static ArrayList<Integer> count_home = new ArrayList<>();
    public static ArrayList<Integer> count_sale = new ArrayList<>();

    /**
     * Empties tmpArray and merchant_info only; tmpCart, tmpArray_Introducer, the count lists and
     * all string fields keep their contents.
     */
    public static void NewClear()
    {
        Allinfo.tmpArray.clear();
        Allinfo.merchant_info.clear();
    }

}
