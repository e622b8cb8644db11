/*
 * Shows one merchant's details and a map marker at its location. onCreate fills the text views
 * from the shared Allinfo.merchant_info map and then chooses coordinates. It uses the stored
 * addr_lat and addr_lng when they are present and parse; otherwise getLatLng geocodes the joined
 * address over the web, and geoPoint does the same lookup with the platform Geocoder. Each path
 * assigns lat and lng before asking the map fragment for its map, so onMapReady reads coordinates
 * that are already set. The header buttons close the screen, and the call button opens the dialer
 * with the stored number.
 */
package kr.valvivo.mart_108.act;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;

import kr.valvivo.mart_108.R;
import kr.valvivo.mart_108.data.Allinfo;
import kr.valvivo.mart_108.util.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapsAct extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Kept only so onMapReady can place the marker and move the camera on it.
     */
    private GoogleMap mMap;
    /**
     * Written by whichever lookup path succeeds and read by onMapReady; as fields they hold 0.0
     * until a path assigns them.
     */
    private double lat;
    private double lng;

    /**
     * Both header buttons share this listener, so back and close behave the same and just end the
     * screen.
     */
    private View.OnClickListener inClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance finishes at once instead of rebuilding its views from the static
        // merchant data.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_maps);
        LayoutSet();
        // String concatenation turns a missing addr1 or addr2 into the text "null". This joined
        // string feeds both the address view and any geocoding fallback.
        String merInfo = Allinfo.merchant_info.get("addr1") + " " + Allinfo.merchant_info.get("addr2");

        ((TextView) findViewById(R.id.owner_name)).setText(""+Allinfo.merchant_info.get("owner"));
        ((TextView) findViewById(R.id.company_num)).setText(""+Allinfo.merchant_info.get("business_num"));
        ((TextView) findViewById(R.id.name)).setText(""+Allinfo.merchant_info.get("mart_name") + " "+Allinfo.merchant_info.get("name"));
        ((TextView) findViewById(R.id.addr)).setText(merInfo);
        ((TextView) findViewById(R.id.time)).setText(""+Allinfo.merchant_info.get("open_time"));
        ((TextView) findViewById(R.id.tel)).setText(""+Allinfo.merchant_info.get("tel"));

        // Stored coordinates are tried only when addr_lat is non-empty, and any exception in the
        // try falls back to geocoding. For example, addr_lat "37.5" with addr_lng "" makes
        // Double.valueOf throw, so getLatLng runs with the address text.
        if(!Allinfo.merchant_info.get("addr_lat").toString().equals("") && !Allinfo.merchant_info.get("addr_lat").toString().equals(null)){
            try {
                lat = Double.valueOf(Allinfo.merchant_info.get("addr_lat").toString());
                lng = Double.valueOf(Allinfo.merchant_info.get("addr_lng").toString());

                // The map is requested only after both coordinates are assigned, because the
                // callback reads lat and lng as soon as it fires.
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                mapFragment.getMapAsync(this);
            } catch (Exception e) {
                getLatLng(merInfo);
            }
        } else {
            getLatLng(merInfo);
        }

    }
    /**
     * Sets the header title and wires the header buttons and the call button; it must run after
     * setContentView so the views exist.
     */
    private void LayoutSet() {
        View inc = findViewById(R.id.inc);
        TextView tv = (TextView) inc.findViewById(R.id.title);
        tv.setText("마트정보");
        ImageView left = (ImageView) inc.findViewById(R.id.back);
        ImageView right = (ImageView) inc.findViewById(R.id.close);
        left.setOnClickListener(inClick);
        right.setOnClickListener(inClick);

        TextView btn = (TextView) findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+Allinfo.merchant_info.get("tel")));
                startActivity(i);
            }
        });
    }

    /**
     * Takes only the best match (limit 1) and sets the coordinates from it before requesting the
     * map. When there is no match, nothing is shown, and an IOException is only logged, so the map
     * stays without a marker.
     */
    public void geoPoint(String s) {
        Geocoder coder = new Geocoder(this);
        List<Address> address;
        try {
            address = coder.getFromLocationName(s, 1);
            if (address != null && address.size() > 0) {
                lat = address.get(0).getLatitude();
                lng = address.get(0).getLongitude();
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                mapFragment.getMapAsync(this);
            }
        } catch (IOException e) {
            Log.d("nah", e.toString());
        }
    }


    /**
     * Runs once the map is ready. It drops a marker titled with the merchant name at lat/lng,
     * jumps the camera there at zoom 15, then animates to zoom 15 over 1000 ms.
     */
    @Override
    public void onMapReady(GoogleMap gm) {
        mMap = gm;
        // Add a marker at the mart's location and move the camera.
        LatLng test = new LatLng(lat, lng);
        mMap.addMarker(new MarkerOptions().position(test).title(""+Allinfo.merchant_info.get("name")));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(test, 15));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(15), 1000, null);
    }

    private void getLatLng(String merInfo) {
        // The address is URI-encoded, so the space inserted between addr1 and addr2 is sent as
        // %20.
        String url = "http://maps.google.com/maps/api/geocode/json?address="
                + Uri.encode(merInfo) + "&ka&sensor=false";
        StringRequest jsonobRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("nah", response);
                        try {
                            JSONObject json_data = new JSONObject(response);
                            // Only the first entry of results is used. An empty results array
                            // makes getJSONObject(0) throw JSONException, which reaches the catch
                            // and shows the connection-failure toast instead of a map.
                            lng = ((JSONArray) json_data.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");
                            lat = ((JSONArray) json_data.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");
                            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                            mapFragment.getMapAsync(MapsAct.this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(MapsAct.this, "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors show the same message as an unparseable response, and
                // the map is never requested.
                Toast.makeText(MapsAct.this, "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
            }
        });
        VolleySingleton.getInstance(MapsAct.this).addToRequestQueue(jsonobRequest);

    }
}
