/*
 * Shows a mart's leaflet products in a fragment that swaps its own layout. It first fetches
 * categories into a grid, then replaces that grid with a listing screen that holds a seven-day
 * date strip, filter buttons and a product list or grid. Tab, day and filter clicks set the shared
 * page, pos and url_tmp fields and call ListingUrl, which builds the URL for Listing. Replies fill
 * one list that both the list and the grid adapter show, and scrolling to the bottom asks for the
 * next page. Per-row quantities live in the static Allinfo.count_ad, which Cart posts along with
 * the chosen item, and EventBus messages refresh rows, copy cart totals or rebuild the listing.
 */
package kr.valvivo.mart_108.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kr.valvivo.mart_108.BaseApp;
import kr.valvivo.mart_108.MainActivity;
import kr.valvivo.mart_108.R;
import kr.valvivo.mart_108.adapter.ListAdCate;
import kr.valvivo.mart_108.data.Allinfo;
import kr.valvivo.mart_108.dialog.Cart;
import kr.valvivo.mart_108.eventbus.MessageEvent;
import kr.valvivo.mart_108.util.CartVolley;
import kr.valvivo.mart_108.util.VolleySingleton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the item click for the category grid, the scroll callbacks shared by the listing's
 * list and grid, and MainActivity's back-key listener.
 */
public class frag_ad extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, MainActivity.onKeyBackPressedListener {
    /**
     * InflateSet and cate reassign this to the fragment's root after inflating new content into
     * it, so later findViewById calls search the current layout.
     */
    private View v; // view 객체
    private BaseApp app; // 전역변수
    private View header_adcate;// 카테고리 view 객체

    /**
     * Registers this fragment with MainActivity as the back-key listener whose onBack is called;
     * the cast requires the host to be a MainActivity.
     */
    @Override //  onAttach 이벤트는 프래그먼트가 액티비티 위에 올라 왔을때 실행됩니다.
    public void onAttach(Activity activity) {
        // Fragment가 Activity 위에 올라 왔을때 activity값을 가져옵니다.
        super.onAttach(activity);
        // 이벤트 리스너 초기화
        ((MainActivity) activity).setOnKeyBackPressedListener(this);
    }

    /**
     * The listener is cleared before the activity's onBackPressed runs and is registered again
     * afterwards by calling onAttach, so during that call the activity holds no listener pointing
     * back at this fragment.
     */
    @Override  // OnBack 이벤트 함수
    public void onBack() {
        //Event 처리구간
        MainActivity activity = (MainActivity) getActivity();
        activity.setOnKeyBackPressedListener(null); // 액티비티의 이벤트 함수 초기화
        activity.onBackPressed(); // 액티비티의 onBackPressed 함수 실행
        onAttach(getActivity()); // 이벤트 리스너 재 초기화
    }

    //어답터
    public class ListSort extends ArrayAdapter {
        /**
         * The constructor replaces this with the fragment's own list, so items that Listing adds
         * appear here after notifyDataSetChanged without a new adapter.
         */
        private ArrayList<HashMap> list = new ArrayList<HashMap>();
        private Context con;
        private int resource;
        private BaseApp app;
        /**
         * Copied from Allinfo.service_type; "T" hides the cart box and skips the cart button
         * listener.
         */
        private String type;

        /**
         * A new instance is built on every switch between list and grid, each time with the same
         * data list but a different row layout, list_sort_a or list_sort_b.
         */
        public ListSort(Context con, int resource, ArrayList<HashMap> list, String type) {
            super(con, resource, list);
            this.con = con;
            this.resource = resource;
            this.list = list;
            this.type = type;

            app = BaseApp.getInstance();
        }

        private int clickPos;

        /**
         * Binds one product row. Listeners are set again on every call, so the position each one
         * captures always matches the row a recycled view currently shows.
         */
        @Override // 뷰 띄어주는 함수
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            final ViewHolder holder;

            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 레이아웃 객체 할당
                // Inflating with a null parent drops the row root's layout attributes; the list or
                // grid supplies its own params instead.
                row = inflater.inflate(resource, null);
                holder = new ViewHolder();
                // 초기화
                holder.mImg = (ImageView) row.findViewById(R.id.img);
                holder.cart = (ImageView) row.findViewById(R.id.cart);
                holder.event = (TextView) row.findViewById(R.id.event);
                holder.tv1 = (TextView) row.findViewById(R.id.tv1);
                holder.tv3 = (TextView) row.findViewById(R.id.tv3);
                holder.tv4 = (TextView) row.findViewById(R.id.tv4);
                holder.et1 = (TextView) row.findViewById(R.id.et1);
                holder.cart_box = (LinearLayout) row.findViewById(R.id.cart_box);


                // Each newly inflated row appends list.size() + 1 default quantities of 1 to the
                // shared Allinfo.count_ad, which is read by position in the quantity label and in
                // Cart(). For a list of 20 items, the first new row adds 21 entries and each
                // further new row adds 21 more.
                for (int i = 0; list.size() >= i; i++) {
                    Allinfo.count_ad.add(1);
                }
                row.setTag(holder);

            } else {
                holder = (ViewHolder) row.getTag();
            }
            // A row view used again for a row of a later page pads count_ad up to that row too.
            while (Allinfo.count_ad.size() <= position) Allinfo.count_ad.add(1);

            // viewCart is the fragment's flag, true for today's date or a non-first category; the
            // service-type check below can hide the box again.
            if (viewCart)
                holder.cart_box.setVisibility(View.VISIBLE);
            else
                holder.cart_box.setVisibility(View.GONE);

            // Values are compared as text. A dc_rate of "0" hides the badge, while a missing key
            // becomes "null", which is not "0", so the badge is shown. Leaflet items get a
            // different badge background.
            if (("" + list.get(position).get("dc_rate")).toString().equals("0")) {
                holder.event.setVisibility(View.GONE);
            } else {
                holder.event.setVisibility(View.VISIBLE);
                holder.event.setText(list.get(position).get("dc_rate") + "%");

                if (("" + list.get(position).get("leaflet_status")).toString().equals("Y")) {
                    holder.event.setBackgroundResource(R.mipmap.icon_sale_leaflet);
                } else {
                    holder.event.setBackgroundResource(R.mipmap.icon_sale);
                }

            }

            holder.tv1.setText(list.get(position).get("product_name") + "");


            // A zero original price is made INVISIBLE rather than GONE, so the row keeps the same
            // spacing as rows that show one.
            if (("" + list.get(position).get("dp_price")).equals("0")) {
                holder.tv3.setVisibility(View.INVISIBLE);
            } else {
                holder.tv3.setVisibility(View.VISIBLE);
                // The original price is struck through and grouped with the default locale's
                // separators; for example, 12500 becomes "12,500원" when the separator is a comma.
                // The value must be an integer string, because parseInt throws on anything else.
                holder.tv3.setText(String.format("%,d", Integer.parseInt("" + list.get(position).get("dp_price"))) + "원");
                holder.tv3.setPaintFlags(holder.tv3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // The sale price uses the same grouping and the same integer requirement, but has no
            // currency suffix.
            holder.tv4.setText(String.format("%,d", Integer.parseInt("" + list.get(position).get("price"))));

            // Allinfo.count_ad is read by adapter position.
            try {
                // If the read fails, the empty catch leaves the label's previous text in place.
                holder.et1.setText("" + String.valueOf(Allinfo.count_ad.get(position)));
            } catch (Exception e) {
            }

            // With service type "T" no cart listener is attached. Every row of one adapter has the
            // same type, so a recycled row never carries a listener from the other branch.
            if (type.equals("T")) {
                holder.cart_box.setVisibility(View.GONE);
            } else {
                // 카트담기 버튼 클릭 처리
                holder.cart.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Cart(position);
                    }
                });
            }

            // Tapping the quantity opens the Cart dialog through the activity's framework
            // FragmentManager. It passes className "ad", the shown quantity as su and the row
            // position as pos.
            holder.et1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Cart od = new Cart();
                    Bundle args = new Bundle();
                    args.putString("className", "ad");
                    args.putString("su", holder.et1.getText().toString());
                    args.putInt("pos", position);
                    od.setArguments(args);
                    od.show(getActivity().getFragmentManager(), null);
                }
            });

            // The image and the three text views each open the detail dialog, but only while
            // viewCart is true. A leaflet_status of "Y" selects product type "L" and any other
            // value selects "N"; a missing key makes toString throw.
            holder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // viewCart 일 때만 상세보기 처리
                    if (viewCart) {
                        String product_type = list.get(position).get("leaflet_status").toString().equals("Y") ? "L" : "N";
                        String idx = list.get(position).get("idx").toString();
                        Func_Product_Detail_Dialog(con, product_type, position, idx);
                    }
                }
            });

            holder.tv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // viewCart 일 때만 상세보기 처리
                    if (viewCart) {
                        String product_type = list.get(position).get("leaflet_status").toString().equals("Y") ? "L" : "N";
                        String idx = list.get(position).get("idx").toString();
                        Func_Product_Detail_Dialog(con, product_type, position, idx);
                    }
                }
            });

            holder.tv3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // viewCart 일 때만 상세보기 처리
                    if (viewCart) {
                        String product_type = list.get(position).get("leaflet_status").toString().equals("Y") ? "L" : "N";
                        String idx = list.get(position).get("idx").toString();
                        Func_Product_Detail_Dialog(con, product_type, position, idx);
                    }
                }
            });

            holder.tv4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // viewCart 일 때만 상세보기 처리
                    if (viewCart) {
                        String product_type = list.get(position).get("leaflet_status").toString().equals("Y") ? "L" : "N";
                        String idx = list.get(position).get("idx").toString();
                        Func_Product_Detail_Dialog(con, product_type, position, idx);
                    }
                }
            });

            // Images load asynchronously through Universal Image Loader with the app's shared
            // display options; a missing img key becomes the URI "null".
            ImageLoader.getInstance().displayImage("" + list.get(position).get("img"), holder.mImg, app.getDisplayImageOptions());
            return row;

        }

        /**
         * Holds a row's child views, so findViewById runs only when the row is first inflated.
         */
        class ViewHolder {
            ImageView mImg;
            TextView tv1;
            TextView tv3;
            TextView tv4;
            ImageView cart;
            TextView et1;
            TextView event;
            LinearLayout cart_box;
        }
    }

    //리스트뷰 구성요소 선언
    private ListView lv; // 리스트 뷰
    /**
     * The listing layout contains both the list and the grid; only one is visible at a time,
     * chosen by select_icon_type.
     */
    private GridViewWithHeaderAndFooter gv; // 그리드 뷰
    private GridViewWithHeaderAndFooter cate_gv; // 카테고리 리스트 뷰
    /**
     * Replaced by a new ListSort on every list/grid switch; Listing, Cart and onMessageEvent
     * notify whichever adapter is current.
     */
    private ListSort adapter; // 어답터 객체 선언 , 리스트 content

    private ListAdCate cate_adapter; // 카테고리 어답터 객체 선언

    /**
     * header and footer belong to lv, and header2 and footer2 belong to gv. A view can have only
     * one parent, so the same header layout is inflated twice and the click handlers keep both
     * copies in step.
     */
    private View header;  // 상단 헤더 처리
    private View header2;  // 상단 헤더 처리
    private View footer; // 하단 푸터 처리
    private View footer2; // 하단 푸터 처리
    private TextView sum;
    private TextView won;
    private TextView record_count; // 건수
    /**
     * The last record-count text, kept so a list/grid switch can copy it into the other header's
     * label.
     */
    private String tmp_record_count; // 카피 건수
    private ImageView list_null; // 목록 없음 표시
    private ImageView iv1; // 아이콘_1
    private ImageView iv2; // 아이콘_2
    // 상태 버튼
    private ImageView btn_all; // 전체
    private ImageView btn_always; // 연중
    private ImageView btn_day; // 1일
    private ImageView btn_food; // 식품
    private ImageView btn_life; // 생활

    // 상태 버튼
    private ImageView btn_all_2; // 전체
    private ImageView btn_always_2; // 연중
    private ImageView btn_day_2; // 1일
    private ImageView btn_food_2; // 식품
    private ImageView btn_life_2; // 생활

    /**
     * The filter chosen by the day, always, food and life buttons; product_array_grid reads it to
     * set the icons and the week strip after a grid rebuild.
     */
    private String select_btn_type = "day"; // 기본일때는 1일
    /**
     * "1" shows the ListView and "2" shows the grid; the iv1 and iv2 handlers set it.
     */
    private String select_icon_type = "1"; // 기본일때는 리스트

    ////////////////////날자 처리//////////////////////
    private LinearLayout week_layout; // 주간상품 큰 울타리
    private LinearLayout tell; // 하단 전화 클릭
    /**
     * date holds the seven days from today as year-month-day strings without zero padding, used as
     * the dp_date URL filter. day holds the day of month for each label, and yoil holds the
     * weekday, with index 0 left unset.
     */
    private String[] date = new String[7]; // 데이터 값
    private int day[] = new int[7]; // 일 시작 데이터 배열
    private int yoil[] = new int[7]; // 요일
    private int[] tv_day = new int[7]; // 돔객체 day
    private int[] tv_yoil = new int[7]; // 돔객체 요일
    /**
     * A 1-based page number sent in the listing URL; every new filter resets it to 1 and scrolling
     * to the bottom increments it.
     */
    private int page = 1;
    /**
     * Starts true, so no extra page is requested until a reply with a full page of 20 rows clears
     * it.
     */
    private boolean isLastPage = true;
    /**
     * onScroll sets this when the last item, footer included, is on screen; onScrollStateChanged
     * reads it.
     */
    private boolean atBottom = false;

    // 데이터 처리
    private ArrayList<HashMap> list = new ArrayList<HashMap>();

    ////////////////////날자 처리//////////////////////
    private TextView[] tab; // 탭 & 카테고리 헤더
    /**
     * Category rows from CateListing, each a map of string values; pos indexes this list to pick
     * the category idx for the listing URL.
     */
    private ArrayList<HashMap> cate_list = new ArrayList<HashMap>();
    private ImageView cate;
    private RelativeLayout cart;

    @Override // 프래그먼트 파괴시 처리 동작
    public void onDestroyView() {
        // Unregisters from EventBus to balance the register in onCreateView. It also empties the
        // static quantity list, so the next view starts without old quantities.
        EventBus.getDefault().unregister(this);
        Allinfo.count_ad.clear();
        super.onDestroyView();
    }

    @Override // 프래그먼트 최초 실행시 처리 동작
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.frag_ad, container, false); // 뷰 객체 초기화
        // From here on, onMessageEvent receives posted messages until onDestroyView.
        EventBus.getDefault().register(this); // 이벤트 버스 등록
        app = BaseApp.getInstance(); // 전역변수 객체 초기화
        backStack = false;

        // 카테고리 초기화
        cate_gv = (GridViewWithHeaderAndFooter) v.findViewById(R.id.cate_gv); // 그리드 초기화
        header_adcate = getActivity().getLayoutInflater().inflate(R.layout.header_ad_cate, null, false); // 그리드 편편한 공간 헤더 초기화
        cate_gv.addHeaderView(header_adcate); // 헤더 구성
        cate_adapter = new ListAdCate(getActivity(), R.layout.list_ad, cate_list); // 어답터 객체 생성
        cate_gv.setAdapter(cate_adapter); // 리스트에 어답터 등록
        cate_gv.setOnItemClickListener(this); // 아이템 클릭 시 이벤트 처리 등록


        // Clearing first makes the size check below always true here. Categories are therefore
        // fetched on every view creation, and CateListing's appends start from an empty list.
        cate_list.clear(); // 리스트 전체 초기화
        if (cate_list.size() < 1) {
            CateListing(Allinfo.leaflet_category + "mart_fk/" + Allinfo.mart_fk + "/merchant_fk/" + Allinfo.merchant_fk); // 카테고리 목록 요청
        }

        // 자신의 페이지로 전환처리
        if (Allinfo.redirect_page != null && !Allinfo.redirect_page.equals("")) {
            // Any exception from building the listing here is swallowed. redirect_page is emptied
            // either way, so the redirect is acted on once.
            try {
                InflateSet(0);
                ad_icon_set("day"); // 1일 아이콘 표시
            } catch (Exception e) {
            }

            Allinfo.redirect_page = ""; // 다시원점 복귀 처리
        }

        return v;
    }

    // 카테고리 화면으로 다시 구성
    private void cate() {
        // Rebuilds the category grid inside the existing root view, undoing InflateSet. Unlike
        // onCreateView, it keeps cate_list and fetches only when the list is empty.
        LayoutInflater inflater = LayoutInflater.from(getActivity()); // 레이아웃 객채 생성
        ((ViewGroup) getView()).removeAllViewsInLayout(); // 들어온 Inflater 초기화
        v = inflater.inflate(R.layout.frag_ad, (ViewGroup) getView()); // 카테고리 레이아웃 적용
        backStack = false;

        cate_gv = (GridViewWithHeaderAndFooter) v.findViewById(R.id.cate_gv); // 그리드 초기화
        header_adcate = getActivity().getLayoutInflater().inflate(R.layout.header_ad_cate, null, false); // 그리드 편편한 공간 헤더 초기화
        cate_gv.addHeaderView(header_adcate); // 헤더 구성
        cate_adapter = new ListAdCate(getActivity(), R.layout.list_ad, cate_list); // 어답터 객체 생성
        cate_gv.setAdapter(cate_adapter); // 리스트에 어답터 등록
        cate_gv.setOnItemClickListener(this); // 아이템 클릭 시 이벤트 처리 등록

        if (cate_list.size() < 1) {
            CateListing(Allinfo.leaflet_category + "mart_fk/" + Allinfo.mart_fk + "/merchant_fk/" + Allinfo.merchant_fk); // 카테고리 목록 요청
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The clicked grid position is stored as the category index. It is used both for the URL
        // in ListingUrl and as the tab that InflateSet clicks.
        pos = position; // 현재 위치 넘김
        InflateSet(position); // Inflater 설정 함수 실행
    }

    private void InflateSet(int position) { // Inflater 설정 함수
        // Clears the root view, inflates the listing layout into it and rebuilds headers, adapters
        // and tabs from scratch. position is the tab clicked at the end, and that click starts the
        // first listing request.
        LayoutInflater inflater = LayoutInflater.from(getActivity()); // 레이아웃 객채 생성
        ((ViewGroup) getView()).removeAllViewsInLayout(); // 들어온 Inflater 초기화
        v = inflater.inflate(R.layout.inflat_ad, (ViewGroup) getView()); // 해당 인플레터 적용하기
        backStack = true;

        sum = (TextView) v.findViewById(R.id.sum);
        won = (TextView) v.findViewById(R.id.won);
        cate = (ImageView) v.findViewById(R.id.cate);
        cart = (RelativeLayout) v.findViewById(R.id.cart);

        tell = (LinearLayout) v.findViewById(R.id.tell); // 클릭 처리

        // 서비스 타입이 T 이면 장바구니 관련 표시 숨김
        if (Allinfo.service_type.equals("T")) {
            cate.setVisibility(View.GONE);
            cart.setVisibility(View.GONE);
            sum.setVisibility(View.GONE);
            LinearLayout bottom_bar = (LinearLayout) v.findViewById(R.id.bottom_bar);

            // 특정 마트(mart_convert_fk 70)는 하단 바 숨기기
            if (Allinfo.mart_convert_fk == 70) {
                bottom_bar.setVisibility(View.GONE);
                tell.setVisibility(View.GONE);
            } else {
                bottom_bar.setVisibility(View.VISIBLE);
                tell.setVisibility(View.VISIBLE);
                // 소비자 연락하기
                tell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL opens the dialer with the number filled in; the user still
                        // places the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Allinfo.business_num));
                        startActivity(intent);
                    }
                });
            }


        }


        list_null = (ImageView) v.findViewById(R.id.list_null);
        lv = (ListView) v.findViewById(R.id.lv); // 리스트 뷰 초기화
        lv.setItemsCanFocus(true);
        gv = (GridViewWithHeaderAndFooter) v.findViewById(R.id.gv); // 그리드 초기화
        header = getActivity().getLayoutInflater().inflate(R.layout.header_ad_detail, null, false); // 리스트 편편한 공간 헤더 초기화
        footer = getActivity().getLayoutInflater().inflate(R.layout.footer, null, false); // 리스트 편편한 공간 푸터 초기화
        header2 = getActivity().getLayoutInflater().inflate(R.layout.header_ad_detail, null, false); // 그리드 편편한 공간 헤더 초기화
        footer2 = getActivity().getLayoutInflater().inflate(R.layout.footer, null, false); // 그리드 편편한 공간 푸터 초기화

        // Starts at today, and the loop below moves it forward one day at a time, so Calendar
        // rolls the month and year over, for example from a month's last day to day 1 of the next
        // month.
        GregorianCalendar cal = new GregorianCalendar();
        tv_day = new int[]{R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5, R.id.day6, R.id.day7}; // 넘버 구분
        tv_yoil = new int[]{R.id.yoil1, R.id.yoil2, R.id.yoil3, R.id.yoil4, R.id.yoil5, R.id.yoil6, R.id.yoil7}; // 요일 구분
        int[] week = new int[]{R.id.week1, R.id.week2, R.id.week3, R.id.week4, R.id.week5, R.id.week6, R.id.week7}; // 주간 레이어 클릭 구분


        day[0] = cal.get(Calendar.DAY_OF_MONTH);
        date[0] = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH);
        ((TextView) header.findViewById(tv_day[0])).setText(day[0] + "");
        ((LinearLayout) header.findViewById(week[0])).setOnClickListener(click);

        ((TextView) header2.findViewById(tv_day[0])).setText(day[0] + "");
        ((LinearLayout) header2.findViewById(week[0])).setOnClickListener(click);

        String yoil_str = "";
        // Fills indexes 1 to 6. Index 0, today, gets its day number above but no weekday text
        // here.
        for (int i = 1; 7 > i; i++) {
            cal.add(Calendar.DATE, 1);
            date[i] = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DATE);
            day[i] = cal.get(Calendar.DATE);
            yoil[i] = cal.get(Calendar.DAY_OF_WEEK);

            ((TextView) header.findViewById(tv_day[i])).setText(day[i] + "");
            ((TextView) header2.findViewById(tv_day[i])).setText(day[i] + "");

            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and each value is mapped to
            // its one-letter Korean day name.
            switch (yoil[i]) {
                case 1:
                    yoil_str = "일";
                    break;
                case 2:
                    yoil_str = "월";
                    break;
                case 3:
                    yoil_str = "화";
                    break;
                case 4:
                    yoil_str = "수";
                    break;
                case 5:
                    yoil_str = "목";
                    break;
                case 6:
                    yoil_str = "금";
                    break;
                case 7:
                    yoil_str = "토";
                    break;
            }

            ((TextView) header.findViewById(tv_yoil[i])).setText(yoil_str);
            ((LinearLayout) header.findViewById(week[i])).setOnClickListener(click);

            ((TextView) header2.findViewById(tv_yoil[i])).setText(yoil_str);
            ((LinearLayout) header2.findViewById(week[i])).setOnClickListener(click);
        }

        lv.addHeaderView(header); // 리스트 편편한 공간 헤더 등록
        lv.addFooterView(footer); // 리스트 편편한 공간 푸터 등록

        gv.addHeaderView(header2); // 그리드 편편한 공간 헤더 등록
        gv.addFooterView(footer2); // 그리드 편편한 공간 푸터 등록

        // The list adapter starts on lv only; gv gets an adapter when grid mode is chosen through
        // iv2 or product_array_grid.
        adapter = new ListSort(getActivity(), R.layout.list_sort_a, list, Allinfo.service_type); // 어답터 객체 생성
        lv.setAdapter(adapter); // 리스트에 어답터 등록
        // Both views share the same scroll callbacks, so paging works whichever one is visible.
        lv.setOnScrollListener(this);


        gv.setOnScrollListener(this);

        RelativeLayout cart = (RelativeLayout) v.findViewById(R.id.cart);
        cart.setOnClickListener(click);

        ImageView cate = (ImageView) v.findViewById(R.id.cate);
        cate.setOnClickListener(click);

        // These references start on the list header; the grid handlers point them at header2 when
        // the grid is shown.
        record_count = (TextView) header.findViewById(R.id.record_count);
        iv1 = (ImageView) header.findViewById(R.id.iv1);
        iv2 = (ImageView) header.findViewById(R.id.iv2);
        btn_all = (ImageView) header.findViewById(R.id.btn_all);
        btn_always = (ImageView) header.findViewById(R.id.btn_always);
        btn_day = (ImageView) header.findViewById(R.id.btn_day);
        btn_food = (ImageView) header.findViewById(R.id.btn_food);
        btn_life = (ImageView) header.findViewById(R.id.btn_life);


        btn_all_2 = (ImageView) header2.findViewById(R.id.btn_all);
        btn_always_2 = (ImageView) header2.findViewById(R.id.btn_always);
        btn_day_2 = (ImageView) header2.findViewById(R.id.btn_day);
        btn_food_2 = (ImageView) header2.findViewById(R.id.btn_food);
        btn_life_2 = (ImageView) header2.findViewById(R.id.btn_life);

        week_layout = (LinearLayout) header.findViewById(R.id.week);

        iv1.setOnClickListener(click);
        iv2.setOnClickListener(click);
        btn_all.setOnClickListener(click);
        btn_always.setOnClickListener(click);
        btn_day.setOnClickListener(click);
        btn_food.setOnClickListener(click);
        btn_life.setOnClickListener(click);

        btn_all_2.setOnClickListener(click);
        btn_always_2.setOnClickListener(click);
        btn_day_2.setOnClickListener(click);
        btn_food_2.setOnClickListener(click);
        btn_life_2.setOnClickListener(click);

        CartVolley.CartTotal(getActivity());

        LinearLayout item_bar = (LinearLayout) v.findViewById(R.id.item_bar);

        // One tab per loaded category, indexed like cate_list.
        tab = new TextView[cate_list.size()];
        for (int i = 0; cate_list.size() > i; i++) {
            tab[i] = new TextView(getActivity());
            tab[i].setText("" + cate_list.get(i).get("cate_name")); // 텍스트 처리
            tab[i].setTextSize((float) 17.0); // 텍스트 사이즈 처리
            tab[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tab[i].setPadding(20, 20, 20, 20);
            final int tabIndex = i;
            // Each click restarts paging at page 1 for its category. Tab 0 clicks today in both
            // headers, which runs the week1 handler with its own request, then requests today's
            // listing again and keeps the date suffix for paging. Other tabs turn the cart on and
            // list without a date filter.
            tab[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page = 1;
                    pos = tabIndex;
                    url_tmp = "";
                    if (tabIndex == 0) {

                        ((LinearLayout) header.findViewById(week[0])).performClick();
                        ((LinearLayout) header2.findViewById(week[0])).performClick();
                        ListingUrl("/dp_date/" + date[tabIndex]);
                        url_tmp = "/dp_date/" + date[tabIndex];

                    } else {
                        viewCart = true;
                        ListingUrl("");
                    }

                    TabUI();
                    // TabUI grays every tab first, so only the chosen tab ends up red.
                    tab[tabIndex].setTextColor(getResources().getColor(R.color.font_red));

                    // Tab 0 keeps the week strip visible, because TabUI hid it for every other
                    // tab.
                    if (pos == 0) {
                        week_layout.setVisibility(View.VISIBLE);
                    }


                }
            });
        }

        // position must index a tab. onCreateView, CateListing and the ad_push handler wrap this
        // call in a try.
        tab[position].performClick();


    }


    //각 카테고리 명 화면에 리스팅
    private void CateListing(String url) {
        // Sends a GET for the category list. A "000" code means success, and every JSON value is
        // stored as a string in a map appended to cate_list.
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject ob = new JSONObject(response);
                            if (ob.getString("code").equals("000")) {
                                JSONArray arr = ob.getJSONArray("result");
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj_sub = arr.getJSONObject(i);
                                    HashMap map = new HashMap();
                                    Iterator iterator = obj_sub.keys();
                                    while (iterator.hasNext()) {
                                        String key = (String) iterator.next();
                                        map.put(key, obj_sub.getString(key));
                                    }
                                    // Appends without clearing, so the caller clears cate_list
                                    // before a fresh fetch.
                                    cate_list.add(map);
                                }
                                cate_adapter.notifyDataSetChanged(); // 어답터 초기화 및 검사
                            } else {
                                Toast.makeText(getActivity(), "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                            }

                            cate_adapter.notifyDataSetChanged(); // 어답터 초기화 및 검사

                            try {
                                // Once the categories have arrived, the detail layout for the
                                // first category is built. InflateSet clicks tab[0], so an empty
                                // category list throws here and the exception is swallowed,
                                // leaving the category grid on screen.
                                InflateSet(0);
                                ad_icon_set("day"); // 1일 아이콘 표시
                            } catch (Exception e) {
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only shows a toast, and the category grid stays empty.
                Toast.makeText(getActivity(), "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
            }
        }
        );

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(postRequest);
    }


    /**
     * Builds the leaflet_listing base followed by "merchant_fk/", the merchant,
     * "/leaflet_category/", the category idx, "/page/" and the page, then appends option. With
     * page 2 and option "/dp_date/" plus a date, the URL ends in "/page/2/dp_date/" plus that
     * date. pos must index cate_list.
     */
    private void ListingUrl(String option) {
        if (option.equals("")) {
            option = Allinfo.leaflet_listing + "merchant_fk/" + Allinfo.merchant_fk + "/leaflet_category/" + cate_list.get(pos).get("idx") + "/page/" + page;
        } else {
            option = Allinfo.leaflet_listing + "merchant_fk/" + Allinfo.merchant_fk + "/leaflet_category/" + cate_list.get(pos).get("idx") + "/page/" + page + option;
        }

        Listing(option);
    }


    /**
     * The filter suffix of the current listing, passed to ListingUrl again when scrolling asks for
     * the next page; it is empty for a category listing without a date.
     */
    private String url_tmp;
    /**
     * Index of the current category in cate_list and in tab.
     */
    private int pos;


    /**
     * Turns all five filter icons off in both headers, then lights the one named by type; an
     * unknown type leaves them all off.
     */
    private void ad_icon_set(String type) {
        btn_all.setImageResource(R.drawable.all);
        btn_day.setImageResource(R.drawable.day);
        btn_always.setImageResource(R.drawable.always);
        btn_food.setImageResource(R.drawable.food);
        btn_life.setImageResource(R.drawable.life);

        btn_all_2.setImageResource(R.drawable.all);
        btn_day_2.setImageResource(R.drawable.day);
        btn_always_2.setImageResource(R.drawable.always);
        btn_food_2.setImageResource(R.drawable.food);
        btn_life_2.setImageResource(R.drawable.life);

        if (type.equals("all")) {
            btn_all.setImageResource(R.drawable.all_on);
            btn_all_2.setImageResource(R.drawable.all_on);
        }
        if (type.equals("day")) {
            btn_day.setImageResource(R.drawable.day_on);
            btn_day_2.setImageResource(R.drawable.day_on);
        }
        if (type.equals("always")) {
            btn_always.setImageResource(R.drawable.always_on);
            btn_always_2.setImageResource(R.drawable.always_on);
        }
        if (type.equals("food")) {
            btn_food.setImageResource(R.drawable.food_on);
            btn_food_2.setImageResource(R.drawable.food_on);
        }
        if (type.equals("life")) {
            btn_life.setImageResource(R.drawable.life_on);
            btn_life_2.setImageResource(R.drawable.life_on);
        }
    }

    /**
     * Acts only in grid mode ("2"). With "base" it rebuilds the grid adapter and moves the iv1,
     * iv2, week_layout and record_count references to the grid header. It then sets the week strip
     * and icons from select_btn_type, and any exception is swallowed.
     */
    public void product_array_grid(String type) {
        try {
            // 아이콘 이랑 도우미 아이콘 끼워 넣기
            if (select_icon_type.equals("2")) {
                // 그리드 전환
                if (type.equals("base")) {
                    lv.setVisibility(View.GONE);
                    gv.setVisibility(View.VISIBLE);
                    adapter = new ListSort(getActivity(), R.layout.list_sort_b, list, Allinfo.service_type); // 어답터 객체 생성
                    gv.setAdapter(adapter); // 리스트에 어답터 등록
                    adapter.notifyDataSetChanged(); // 어답터 초기화 및 검사
                    // 객체 초기화
                    iv1 = (ImageView) header2.findViewById(R.id.iv1);
                    iv2 = (ImageView) header2.findViewById(R.id.iv2);
                    week_layout = (LinearLayout) header2.findViewById(R.id.week);
                    record_count = (TextView) header2.findViewById(R.id.record_count);
                    record_count.setText(tmp_record_count); // 건수
                    // 클릭 아이콘 변경
                    iv1.setImageResource(R.mipmap.btn_align_list_nor);
                    iv2.setImageResource(R.mipmap.btn_align_gallery_press);
                    iv1.setOnClickListener(click); // 클릭 이벤트 등록
                }

                //상태 아이콘
                if (select_btn_type.equals("day")) {
                    // Only the day filter keeps the seven-day strip visible; every other filter
                    // hides it.
                    week_layout.setVisibility(View.VISIBLE);
                    ad_icon_set("day"); // 1일 아이콘 표시
                } else if (select_btn_type.equals("always")) {
                    week_layout.setVisibility(View.GONE);
                    ad_icon_set("always"); // 연중 아이콘 표시
                } else if (select_btn_type.equals("food")) {
                    week_layout.setVisibility(View.GONE);
                    ad_icon_set("food"); // 식품 아이콘 표시
                } else if (select_btn_type.equals("life")) {
                    week_layout.setVisibility(View.GONE);
                    ad_icon_set("life"); // 생활 아이콘 표시
                } else {
                    week_layout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
        }

    }

    private void TabUI() {
        // Hides the date strip for any category but the first and grays all tabs; the caller
        // colours the chosen tab afterwards.
        if (pos != 0) {
            week_layout.setVisibility(View.GONE);
        }

        for (int i = 0; tab.length > i; i++) {
            tab[i].setTextColor(getResources().getColor(R.color.font_gray));
        }
    }

    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // A new page is requested only when scrolling stops at the bottom (onScroll), until
        // Listing() has seen the last page.
        if (scrollState == SCROLL_STATE_IDLE && atBottom && !isLastPage) {
            // page is raised before the request, and url_tmp keeps the current date filter, so the
            // next page continues the listing already shown.
            page++;
            ListingUrl(url_tmp);
        }
    }

    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For a ListView the counts include the header and footer. With one header, 20 products
        // and one footer, totalItemCount is 22, and atBottom turns true once the first visible
        // item plus the visible count reaches 22.
        atBottom = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
    }


    /**
     * True while the listing layout is shown and false while the category grid is.
     */
    private boolean backStack = false;

    /**
     * Sends a GET for one page and merges it into list. The page field is read when the reply
     * arrives, not when the request was made.
     */
    private void Listing(String option) {
        StringRequest postRequest = new StringRequest(Request.Method.GET, option,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject ob = new JSONObject(response);
                            if (ob.getString("code").equals("000")) {

                                // 페이지 처리 초기화 처리
                                if (page == 1) {
                                    // Page 1 replaces the current items and puts every stored
                                    // quantity back to 1. Any later page is appended to the same
                                    // list that both the list and grid adapters display.
                                    list.clear();
                                    Collections.fill(Allinfo.count_ad, 1);
                                }

                                JSONArray arr = ob.getJSONArray("result");

                                // The server page size is taken to be 20. A page with fewer than
                                // 20 rows sets the flag to true, and a full page sets it to false.
                                if (arr.length() < 20) {
                                    isLastPage = true;
                                } else {
                                    isLastPage = false;
                                }

                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj_sub = arr.getJSONObject(i);
                                    HashMap map = new HashMap();
                                    Iterator iterator = obj_sub.keys();
                                    // An item is kept unless its status is "N" or its img is empty
                                    // or contains img_no.gif. Dropped items still count toward the
                                    // 20 rows used for isLastPage.
                                    boolean isData = true;
                                    while (iterator.hasNext()) {
                                        String key = (String) iterator.next();
                                        if (key.equals("status") && obj_sub.getString(key).toString().equals("N")) isData = false;
                                        if (key.equals("img") && obj_sub.getString(key).toString().contains("img_no.gif")) isData = false;
                                        if (key.equals("img") && obj_sub.getString(key).toString().equals("")) isData = false;
                                        map.put(key, obj_sub.getString(key));
                                    }

                                    if (isData)
                                        list.add(map);
                                }

                                // list_null shows when nothing is left after filtering, including
                                // a page 1 reply whose items were all dropped.
                                if (list.size() < 1) {
                                    list_null.setVisibility(View.VISIBLE);
                                } else {
                                    list_null.setVisibility(View.GONE);
                                }

                                record_count.setText(tmp_record_count);
                                // The count comes from the server's record_count, not from
                                // list.size(), so it can differ from the rows shown; for example,
                                // "45" gives "상품 45개". The text is saved for list/grid switches.
                                tmp_record_count = "상품 " + ob.getString("record_count") + "개";
                                record_count.setText(tmp_record_count);
                                adapter.notifyDataSetChanged(); // 어답터 초기화 및 검사

                            } else {
                                Toast.makeText(getActivity(), "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                            }

                            adapter.notifyDataSetChanged(); // 어답터 초기화 및 검사


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
            }
        }
        );

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(postRequest);
    }

    /**
     * One listener serves the cart and category buttons, both headers' filter buttons and
     * list/grid icons, and all seven day cells, dispatched by view id. Both headers share ids, so
     * a click in either header runs the same case.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                //장바구니 보기
                case R.id.cart:

                    // The cart and category buttons hand off to MainActivity, so the host must be
                    // a MainActivity.
                    MainActivity act = (MainActivity) getActivity();
                    act.CartClick(); // 장바구니 클릭시 이벤트처리

                    break;
                case R.id.cate:

                    MainActivity act1 = (MainActivity) getActivity();
                    act1.Func_Pre_Order_list_Dialog();

                    break;
                ///////////////////////////////전단 리스트/////////////////////////////////////

                // 전단 전체보기 이벤트 처리
                case R.id.btn_all:
                    // The icon lights at once, the activity's Leaflet_View runs 250 ms later, and
                    // 1000 ms after that the icon turns off again. Handler() binds to the UI
                    // thread's looper here, so both runnables run on that thread.
                    btn_all.setImageResource(R.drawable.all_on);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity activity = (MainActivity) getActivity();
                            activity.Leaflet_View(); // 동작 처리

                            new Handler().postDelayed(new Runnable() { // 지연 가능을 사용함
                                @Override
                                public void run() {
                                    btn_all.setImageResource(R.drawable.all);
                                }
                            }, 1000);
                        }
                    }, 250);


                    break;
                case R.id.iv1:
                    /* 테이블 전환 처리 */
                    select_icon_type = "1";
                    // List mode puts a new ListSort with the list row layout on lv and moves the
                    // icon, week and count references back to the list header, copying the saved
                    // count text.
                    gv.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                    adapter = new ListSort(getActivity(), R.layout.list_sort_a, list, Allinfo.service_type); // 어답터 객체 생성
                    lv.setAdapter(adapter); // 리스트에 어답터 등록
                    adapter.notifyDataSetChanged(); // 어답터 초기화 및 검사
                    // 객체 초기화
                    iv1 = (ImageView) header.findViewById(R.id.iv1);
                    iv2 = (ImageView) header.findViewById(R.id.iv2);
                    week_layout = (LinearLayout) header.findViewById(R.id.week);
                    record_count = (TextView) header.findViewById(R.id.record_count);
                    record_count.setText(tmp_record_count); // 건수
                    // 클릭 아이콘 변경
                    iv1.setImageResource(R.mipmap.btn_align_list_press);
                    iv2.setImageResource(R.mipmap.btn_align_gallery_nor);
                    iv2.setOnClickListener(click); // 클릭 이벤트 등록


                    break;

                case R.id.iv2:
                    select_icon_type = "2";
                    // Grid mode mirrors the list case with list_sort_b on gv and header2;
                    // product_array_grid("") then only updates the week strip and filter icons.
                    lv.setVisibility(View.GONE);
                    gv.setVisibility(View.VISIBLE);
                    adapter = new ListSort(getActivity(), R.layout.list_sort_b, list, Allinfo.service_type); // 어답터 객체 생성
                    gv.setAdapter(adapter); // 리스트에 어답터 등록
                    adapter.notifyDataSetChanged(); // 어답터 초기화 및 검사
                    // 객체 초기화
                    iv1 = (ImageView) header2.findViewById(R.id.iv1);
                    iv2 = (ImageView) header2.findViewById(R.id.iv2);
                    week_layout = (LinearLayout) header2.findViewById(R.id.week);
                    record_count = (TextView) header2.findViewById(R.id.record_count);
                    record_count.setText(tmp_record_count); // 건수
                    // 클릭 아이콘 변경
                    iv1.setImageResource(R.mipmap.btn_align_list_nor);
                    iv2.setImageResource(R.mipmap.btn_align_gallery_press);
                    iv1.setOnClickListener(click); // 클릭 이벤트 등록

                    product_array_grid(""); // 테이블 그리드 초기화

                    break;

                // 1일 전단
                case R.id.btn_day:
                    // Each filter button also picks a category: day, always, food and life rebuild
                    // the listing for tabs 0 to 3, so cate_list needs at least that many entries.
                    // InflateSet attaches the adapter to the list only, so
                    // product_array_grid("base") then reapplies grid mode if it was chosen.
                    select_btn_type = "day";
                    InflateSet(0);
                    ad_icon_set("day"); // 1일 아이콘 표시
                    product_array_grid("base"); // 어답터 초기화 및 검사

                    break;

                // 연중 전단
                case R.id.btn_always:
                    select_btn_type = "always";
                    InflateSet(1);
                    ad_icon_set("always"); // 연중 아이콘 표시
                    product_array_grid("base"); // 어답터 초기화 및 검사

                    break;

                // 식품 전단
                case R.id.btn_food:
                    select_btn_type = "food";
                    InflateSet(2);
                    ad_icon_set("food"); // 식품 아이콘 표시
                    product_array_grid("base"); // 어답터 초기화 및 검사

                    break;

                // 생활 전단
                case R.id.btn_life:
                    select_btn_type = "life";
                    InflateSet(3);
                    ad_icon_set("life"); // 생활 아이콘 표시
                    product_array_grid("base"); // 어답터 초기화 및 검사

                    break;


                // 날자 처리
                case R.id.week1:
                    // Among the day cells, only today turns viewCart back on after WeekUI clears
                    // it, so cart buttons and detail taps work only for today's listing.
                    WeekUI();
                    ((TextView) header.findViewById(tv_day[0])).setTextColor(getResources().getColor(R.color.font_red));
                    ((TextView) header.findViewById(tv_yoil[0])).setTextColor(getResources().getColor(R.color.font_red));

                    ((TextView) header2.findViewById(tv_day[0])).setTextColor(getResources().getColor(R.color.font_red));
                    ((TextView) header2.findViewById(tv_yoil[0])).setTextColor(getResources().getColor(R.color.font_red));


                    page = 1;
                    viewCart = true;

                    url_tmp = "/dp_date/" + date[0];

                    ListingUrl("/dp_date/" + date[0]);

                    break;

                case R.id.week2:
                    // Later days leave viewCart false, and WeekUI clears it as well, so rows show
                    // without cart boxes and taps open no detail dialog.
                    viewCart = false;
                    WeekUI();
                    ((TextView) header.findViewById(tv_day[1])).setTextColor(getResources().getColor(R.color.font_red));
                    ((TextView) header.findViewById(tv_yoil[1])).setTextColor(getResources().getColor(R.color.font_red));

                    ((TextView) header2.findViewById(tv_day[1])).setTextColor(getResources().getColor(R.color.font_red));
                    ((TextView) header2.findViewById(tv_yoil[1])).setTextColor(getResources().getColor(R.color.font_red));


                    page = 1;
                    url_tmp = "/dp_date/" + date[1];
                    ListingUrl("/dp_date/" + date[1]);
                    break;

                case R.id.week3:
                    viewCart = false;
                    WeekUI();
                    ((TextView) header.findViewById(tv_day[2])).setTextColor(getResources().getColor(R.color.font_red));
                    ((TextView) header.findViewById(tv_yoil[2])).setTextColor(getResources().getColor(R.color.font_red));

                    ((TextView) header2.findViewById(tv_day[2])).setTextColor(getResources().getColor(R.color.font_red));
                    ((TextView) header2.findViewById(tv_yoil[2])).setTextColor(getResources().getColor(R.color.font_red));


                    page = 1;
                    url_tmp = "/dp_date/" + date[2];

                    ListingUrl("/dp_date/" + date[2]);

                    break;
                case R.id.week4:
                    viewCart = false;
                    WeekUI();
                    ((TextView) header.findViewById(tv_day[3])).setTextColor(getResources().getColor(R.color.font_red));
                    ((TextView) header.findViewById(tv_yoil[3])).setTextColor(getResources().getColor(R.color.font_red));

                    ((TextView) header2.findViewById(tv_day[3])).setTextColor(getResources().getColor(R.color.font_red));
                    ((TextView) header2.findViewById(tv_yoil[3])).setTextColor(getResources().getColor(R.color.font_red));


                    page = 1;
                    url_tmp = "/dp_date/" + date[3];

                    ListingUrl("/dp_date/" + date[3]);

                    break;
                case R.id.week5:
                    viewCart = false;
                    WeekUI();
                    ((TextView) header.findViewById(tv_day[4])).setTextColor(getResources().getColor(R.color.font_red));
                    ((TextView) header.findViewById(tv_yoil[4])).setTextColor(getResources().getColor(R.color.font_red));

                    ((TextView) header2.findViewById(tv_day[4])).setTextColor(getResources().getColor(R.color.font_red));
                    ((TextView) header2.findViewById(tv_yoil[4])).setTextColor(getResources().getColor(R.color.font_red));


                    page = 1;
                    url_tmp = "/dp_date/" + date[4];

                    ListingUrl("/dp_date/" + date[4]);

                    break;
                case R.id.week6:
                    viewCart = false;
                    WeekUI();
                    ((TextView) header.findViewById(tv_day[5])).setTextColor(getResources().getColor(R.color.font_red));
                    ((TextView) header.findViewById(tv_yoil[5])).setTextColor(getResources().getColor(R.color.font_red));

                    ((TextView) header2.findViewById(tv_day[5])).setTextColor(getResources().getColor(R.color.font_red));
                    ((TextView) header2.findViewById(tv_yoil[5])).setTextColor(getResources().getColor(R.color.font_red));


                    page = 1;
                    url_tmp = "/dp_date/" + date[5];

                    ListingUrl("/dp_date/" + date[5]);

                    break;
                case R.id.week7:
                    // Like the other later days, this case relies on WeekUI to leave viewCart
                    // false.
                    WeekUI();
                    ((TextView) header.findViewById(tv_day[6])).setTextColor(getResources().getColor(R.color.font_red));
                    ((TextView) header.findViewById(tv_yoil[6])).setTextColor(getResources().getColor(R.color.font_red));

                    ((TextView) header2.findViewById(tv_day[6])).setTextColor(getResources().getColor(R.color.font_red));
                    ((TextView) header2.findViewById(tv_yoil[6])).setTextColor(getResources().getColor(R.color.font_red));


                    page = 1;
                    url_tmp = "/dp_date/" + date[6];

                    ListingUrl("/dp_date/" + date[6]);

                    break;

            }
        }

    };
    /**
     * Turns on the cart box and the product-detail taps in rows. Day cells, tabs and WeekUI set
     * it, and ListSort.getView and its click listeners read it.
     */
    private boolean viewCart = true;

    private void WeekUI() {
        // Clears viewCart and grays all seven day and weekday labels in both headers; each day
        // case then colours its own cell red.
        viewCart = false;
        for (int i = 0; tv_day.length > i; i++) {
            ((TextView) header.findViewById(tv_day[i])).setTextColor(getResources().getColor(R.color.font_gray));
            ((TextView) header.findViewById(tv_yoil[i])).setTextColor(getResources().getColor(R.color.font_gray));

            ((TextView) header2.findViewById(tv_day[i])).setTextColor(getResources().getColor(R.color.font_gray));
            ((TextView) header2.findViewById(tv_yoil[i])).setTextColor(getResources().getColor(R.color.font_gray));

        }
    }


    private void Cart(final int pos) {
        // pos must be a valid index in both list and count_ad; getView pads count_ad for every row
        // it has shown.
        final HashMap item = list.get(pos);
        final int ea = Allinfo.count_ad.get(pos);
        // POSTs the item as form fields from getParams. On a "000" reply the row's quantity goes
        // back to 1, the cart total is refreshed and the rows are redrawn so the label shows 1.
        StringRequest postRequest = new StringRequest(Request.Method.POST, Allinfo.set_cart_normal_leaflet,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject ob = new JSONObject(response);
                            if (ob.getString("code").equals("000")) {
                                Allinfo.count_ad.set(pos, 1);
                                CartVolley.CartTotal(getActivity());
                                Toast.makeText(getActivity(), "장바구니에 등록되었습니다.", Toast.LENGTH_SHORT).show();
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getActivity(), "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getActivity(), "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                        Log.d("nah", error.toString());
                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>(); // 파라메터 초기화
                params.put("mart_fk", Allinfo.mart_fk); // 마트 번호 넘김
                params.put("merchant_fk", Allinfo.merchant_fk); // 가맹점고유번호 넘김
                params.put("hp", Allinfo.hp); // 회원 핸드폰번호 넘김
                // The item and its quantity were read when Cart was called, so a listing reply
                // that refills list before this request is sent does not change them.
                params.put("product_fk", item.get("idx") + ""); // 상품번호 넘김
                params.put("ea", String.valueOf(ea)); //수량

                // Same rule as the row taps: a leaflet_status of "Y" is sent as product_type "L",
                // and anything else as "N".
                if (item.get("leaflet_status").toString().equals("Y")) {
                    params.put("product_type", "L");
                } else {
                    params.put("product_type", "N");
                }

                return params;
            }
        };

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(postRequest);
    }


    @Subscribe
    public void onMessageEvent(final MessageEvent event) {
        // "ad" redraws the rows, "ad_total" copies Allinfo.total_price into sum and
        // Allinfo.record_count into won, and "ad_push" rebuilds the listing at category 0. Before
        // the listing exists, adapter, sum and won are null, and the resulting exception is
        // swallowed.
        try {
            if (event.message.equals("ad")) {
                adapter.notifyDataSetChanged();
            } else if (event.message.equals("ad_total")) {
                sum.setText(Allinfo.total_price);
                won.setText(Allinfo.record_count);
            } else if (event.message.equals("ad_push")) {
                InflateSet(0);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Holds the most recently shown detail dialog; the ok and cancel handlers dismiss it through
     * this field.
     */
    public AlertDialog Product_Detail_Dialog = null;

    public void Func_Product_Detail_Dialog(Context con, String type, final int position, final String idx) {
        // Shows a dialog with a WebView of the product page and ok and cancel buttons. Ok adds the
        // row at position to the cart with its current quantity; any exception from Cart is
        // swallowed, so the dialog still closes.
        final Context c = con;
        LinearLayout layout = (LinearLayout) View.inflate(c, R.layout.pre_order_list, null);

        final WebView webview = (WebView) layout.findViewById(R.id.webview);
        ImageButton btn_ok = (ImageButton) layout.findViewById(R.id.btn_ok);
        ImageButton btn_cancel = (ImageButton) layout.findViewById(R.id.btn_cancel);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Cart(position);// 장바구니 추가 처리 동작

                } catch (Exception e) {
                }

                Product_Detail_Dialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Product_Detail_Dialog.dismiss();


            }
        });

        // 여기서 부터 웹뷰 세팅입니다.
        webview.getSettings().setJavaScriptEnabled(true);
        // Pinch zoom works without on-screen zoom buttons, and wide viewport plus overview mode
        // fit the page to the screen width.
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(false);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setUseWideViewPort(true);

        // 세부 웹뷰 설정
        webview.getSettings().setDomStorageEnabled(true);
        webview.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setJavaScriptEnabled(true);
        // The page URL carries the member phone, mart, merchant, product idx and product type "L"
        // or "N" as query parameters, appended as given.
        webview.loadUrl(Allinfo.Url + "html/work_system/product_detail/product_detail.php?hp=" + Allinfo.hp + "&mart_fk=" + Allinfo.mart_fk + "&merchant_fk=" + Allinfo.merchant_fk + "&idx=" + idx + "&product_type=" + type);
        // Setting a WebViewClient keeps navigation from the page inside this WebView instead of
        // handing links to another app.
        webview.setWebViewClient(new WebViewClientClass1());


        Product_Detail_Dialog = new AlertDialog.Builder(c).create();
        Product_Detail_Dialog.setView(layout);
        // Cancelable lets the back key close the dialog without going through either button.
        Product_Detail_Dialog.setCancelable(true);

        Window window = Product_Detail_Dialog.getWindow();
        // A transparent window background leaves only the inflated layout visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Product_Detail_Dialog.show();

    }

    /*WebView 설정 클래스 */
    private class WebViewClientClass1 extends WebViewClient {
    }

}
