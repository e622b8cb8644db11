/*
 * Shows the cart for the current merchant and phone number as a paged grid, where rows can be
 * checked, deleted, re-counted or ordered. Listing loads pages from the cart API into list and the
 * parallel isCheckedConfrim flags; a page-1 load clears both, and onResume and every delete or
 * update response reload from page 1. Delete and Update post to the server and then reload. Update
 * is started by a "cart" MessageEvent and works on the row index saved in pos. The order button
 * sends the joined row ids and the shown total to OrderAct once the total reaches the merchant
 * minimum.
 */
package kr.valvivo.mart_108.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kr.valvivo.mart_108.BaseApp;
import kr.valvivo.mart_108.MainActivity;
import kr.valvivo.mart_108.R;
import kr.valvivo.mart_108.act.OrderAct;
import kr.valvivo.mart_108.data.Allinfo;
import kr.valvivo.mart_108.dialog.Cart;
import kr.valvivo.mart_108.eventbus.MessageEvent;
import kr.valvivo.mart_108.util.VolleySingleton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class cart extends Fragment implements AbsListView.OnScrollListener {
    private BaseApp app;
    private View header, footer;
    private TextView sum;
    private GridViewWithHeaderAndFooter gv;
    /**
     * page is the next page Listing asks for; sumInt is the cart total as a number and min the
     * merchant minimum order, both refreshed by every successful Listing.
     */
    private int page = 1, sumInt,min;
    private ImageView list_null;
    
    private boolean isLastPage = true;
    private boolean atBottom = false;
    /**
     * Each entry holds one cart row from the server as string values keyed by the JSON field
     * names; the adapter shares this same list object.
     */
    private ArrayList<HashMap> list = new ArrayList<HashMap>();
    private ListSortCart adapter;
    /**
     * Index of the row whose quantity was last tapped; Update reads it to pick the row to change.
     */
    private int pos;
    /**
     * One checkbox flag per row of list, kept at the same length and order: Listing adds a false
     * for each row it adds and clears both on page 1.
     */
    private ArrayList<Boolean> isCheckedConfrim = new ArrayList<Boolean>();      
    private boolean check =true ; 

    @Override
    public void onDestroyView() {
        // Matches the register in onCreateView, so the fragment stops receiving events once its
        // view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
    
    @Override
	public void onResume() {
    	// Every return to the fragment reloads from the first page; Listing clears the old rows
    	// only when page is 1.
    	page =1;
    	
    	Listing();
    	
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_cart, container, false);
		app = BaseApp.getInstance();
		// Registered here so onMessageEvent can start Update while the view exists.
		EventBus.getDefault().register(this);
        sum = (TextView) v.findViewById(R.id.sum);
        gv = (GridViewWithHeaderAndFooter)v.findViewById(R.id.gv);
        list_null = (ImageView)v.findViewById(R.id.list_null);

        
        // The header and footer scroll with the grid and count toward its item totals, which
        // onScroll relies on.
        header = getActivity().getLayoutInflater().inflate(R.layout.header_cart, null, false);
        footer = getActivity().getLayoutInflater().inflate(R.layout.footer, null, false);
        gv.addHeaderView(header);
        gv.addFooterView(footer);
        
        String free_price="";        
        String parcel = "";
        
        
        // The merchant's free-delivery threshold and delivery fee are formatted with thousands
        // separators, e.g. "30000" becomes "30,000".
        free_price = Comma_won(Allinfo.merchant_info.get("free_delivery").toString());
        parcel = Comma_won(Allinfo.merchant_info.get("delivery_price").toString());        
        ((TextView)header.findViewById(R.id.tv1)).setText(free_price+"원 미만 주문시                       \n배송비 "+parcel+"원 추가                         ");
        ((TextView)header.findViewById(R.id.tv2)).setText(free_price+"원이상");
        
        adapter = new ListSortCart(getActivity(), R.layout.list_sort_cart, list);
        gv.setAdapter(adapter);        
        gv.setOnScrollListener(this);
        
        ((CheckBox)header.findViewById(R.id.cb)).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Sets every row's flag to the header box state; the notify then redraws rows so
				// their boxes match.
				adapter.setAllChecked(((CheckBox)header.findViewById(R.id.cb)).isChecked());
				adapter.notifyDataSetChanged();
			}
		});
        ((Button)v.findViewById(R.id.order)).setOnClickListener(click);        
        
        ((ImageView)v.findViewById(R.id.cate)).setOnClickListener(click);
        ((Button)header.findViewById(R.id.del)).setOnClickListener(click);      
        
        return v;
	}
    private  View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.order:		
				// An empty cart is ignored here, which also keeps the substring below from running
				// on an empty string.
				if(list.size()<1) return;
				// A zero total or one below the minimum blocks the order, e.g. min 10000 and
				// sumInt 8000 shows "10,000원 이상 주문이 가능합니다.".
				if(sumInt ==0 || min>sumInt){ 
					try {
						Toast.makeText(getActivity(), Comma_won(Integer.toString(min))+"원 이상 주문이 가능합니다.", Toast.LENGTH_SHORT).show();
					} catch (Exception e) {		
					}
					return;
				}	
				Intent it = new Intent(getActivity(), OrderAct.class);
				String temp = "";				
				// Joins the ids of all rows, checked or not, with "|"; idx values 3 and 7 give
				// "3|7" after the last bar is cut off.
				for(int i=0; i<list.size(); i++){
					temp = temp +list.get(i).get("idx").toString()+"|";
				}
				it.putExtra("cart_fk", temp.substring(0, temp.length()-1));
				// Passes the total as shown on screen, including its separators and unit, not
				// sumInt.
				it.putExtra("sum", sum.getText().toString());
				startActivity(it);
				break;
			case R.id.cate:
				((MainActivity)getActivity()).Func_Pre_Order_list_Dialog(); 	
				break;
			case R.id.del:
				// oneClick lets only the first delete response of this batch show a toast, since
				// each response's finally sets it false.
				oneClick = true;
				ArrayList<Integer> delNum = new ArrayList<Integer>();				
				for(int i=0; i<list.size(); i++){
					if(isCheckedConfrim.get(i)) delNum.add(i);
				}				
				// Deletes the checked rows from the highest index down; each Delete call reads its
				// row id at once, before any reload changes list.
				for(int i=delNum.size(); i>0; i--){ Delete(delNum.get(i-1)); }
				break;			
			}	
		}
	};

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // At the end of the grid (atBottom, from onScroll), the next page is asked for
                // until Listing has seen the last one (isLastPage, a page shorter than 20 rows).
                if (atBottom) {
                    if (!isLastPage) {
                        page++;
                        Listing();
                    }
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last visible position reaches the item count, e.g. first 10 plus 12
        // visible with 22 items; an empty grid never counts as the bottom.
        atBottom = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount);
    }
    private void Listing() {
    	 // The progress shown here is hidden in every response path: success, server error code,
    	 // JSON failure or network error.
    	 app.showProgress(getActivity());      
    	  // The page number goes into the URL, so each scroll-triggered call fetches only the next
    	  // page of rows.
    	  StringRequest req = new StringRequest(Request.Method.GET,
    			  Allinfo.Api+"/product/cart/merchant_fk/"+Allinfo.merchant_fk+"/hp/"+Allinfo.hp+"/page/"+page,
  	            new Response.Listener<String>(){
  	        @Override
  	        public void onResponse(String res) {	           
				try {
					JSONObject object = new JSONObject(res);
					if(object.getString("code").equals("000")){
	                    
						// A page-1 load replaces the list, so both parallel lists are emptied
						// together before the new rows are added.
						if (page == 1) {
	                        list.clear();
	                        isCheckedConfrim.clear();
	                    }
						
						JSONArray arr = object.getJSONArray("result");
	                    // A page of fewer than 20 rows is taken as the last, so scrolling stops
	                    // asking for more.
	                    isLastPage = (arr.length() < 20);
	                    
						for(int i=0; i<arr.length(); i++){
	                        JSONObject jsonObject = arr.getJSONObject(i);	                        
	                        check=true;
	                        
	                        // Copies every key of the row as a string, so numeric fields such as
	                        // price and ea are parsed again in getView.
	                        HashMap h = new HashMap();
	                        Iterator<String> iterator = jsonObject.keys();
	                        while (iterator.hasNext()) {
	                            String key = iterator.next();
	                            // A row with an "img_no.gif" or empty image is still in the cart:
	                            // only its "img" is left out, and its other keys are copied.
	                            if(key.equals("img")&&jsonObject.getString(key).toString().contains("img_no.gif")||
	                               key.equals("img")&&jsonObject.getString(key).toString().equals("")){
	                            	check = false;
	                            	continue;
	                            	}
	                              
	                            h.put(key, jsonObject.getString(key)); 
	                        }  
	                        // The row and its unchecked flag are added together so their indexes
	                        // stay aligned.
	                        list.add(h);
	                        isCheckedConfrim.add(false);
	                    }

	                    sum.setText(object.getString("total_price"));
	                    
	                    // drop the thousands separators and the trailing unit character
	                    String temp = object.getString("total_price").replace(",", "");                    
	                    // With "35,000원" the separators are dropped to "35000원" and the last
	                    // character cut, giving 35000; a value without a trailing unit character
	                    // would lose a digit.
	                    sumInt = Integer.parseInt(temp.substring(0, temp.length()-1));
	                    // The minimum is re-read from the merchant info on each load rather than
	                    // kept from before.
	                    min = Integer.parseInt(Allinfo.merchant_info.get("min_price")+"");
	                    adapter.notifyDataSetChanged();
						
					}else Toast.makeText(getActivity(), "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();						
					app.hideProgress();
					// The empty-cart image follows the list after any completed response that
					// reached this point, including a non-"000" code.
					if (list.size() < 1) { list_null.setVisibility(View.VISIBLE);}
					else list_null.setVisibility(View.GONE);
					
				} catch (JSONException e) {						
					e.printStackTrace();
					app.hideProgress();
				}    	            
  	        }
  	    }, new Response.ErrorListener(){
  	        @Override
  	        public void onErrorResponse(VolleyError error) { 
  	        	// A network failure leaves list, page and the totals as they were.
  	        	Toast.makeText(getActivity(), "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
  	        	app.hideProgress();
  	        }
  	    });
  	VolleySingleton.getInstance(getActivity()).addToRequestQueue(req);    	  
    }
    
    
    public class ListSortCart extends ArrayAdapter {
        /**
         * After construction this refers to the fragment's own list, so rows added by Listing
         * appear after notifyDataSetChanged.
         */
        private ArrayList<HashMap> list = new ArrayList<HashMap>();        
        private Context con;
        private int resource;
        private boolean allClick = false;
        
        public ListSortCart(Context context, int _resource, ArrayList<HashMap> items) {
            super(context, _resource, items);
            con = context;
            resource = _resource;
            list = items;
        }

        @Override
        public View getView(final int position, View v, ViewGroup vg) {
            View view;
            ViewHolder holder;
            // Views are inflated once and reused; the holder keeps the child views so recycled
            // rows skip the lookups.
            if (v == null) {
                holder = new ViewHolder();
                LayoutInflater vi = (LayoutInflater) con.getSystemService(Context.
                        LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(resource, null);
                holder.mImg = (ImageView)view.findViewById(R.id.img);
                holder.del = (ImageView)view.findViewById(R.id.del);                
                holder.event = (TextView)view.findViewById(R.id.event);
                holder.et1 = (TextView) view.findViewById(R.id.et1);                
                holder.tv1 = (TextView) view.findViewById(R.id.tv1);
                holder.tv3 = (TextView) view.findViewById(R.id.tv3);
                holder.tv4 = (TextView) view.findViewById(R.id.tv4);
                
                holder.cb = (CheckBox)view.findViewById(R.id.cb);
                view.setTag(holder);
            } else {
                view = v;
                holder = (ViewHolder) view.getTag();
            }
            
            // A discount rate of "0" hides the badge; any other value is shown with a percent
            // sign, e.g. "10%".
            if((list.get(position).get("dc_rate")+"").toString().equals("0"))holder.event.setVisibility(View.GONE);
            else {
                holder.event.setVisibility(View.VISIBLE);
                holder.event.setText(list.get(position).get("dc_rate")+"%");
            }
            
            
            // Listeners are set again on every bind because a reused view may have shown a
            // different position before.
            holder.del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					oneClick = true;
					Delete(position);
				}
			});            
            holder.et1.setText(""+list.get(position).get("ea"));
            holder.et1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tapped row is remembered in pos so Update later sends the new quantity
					// for this row.
					pos = position;
					Cart myDiag = new Cart();
				
					Bundle args = new Bundle();
					args.putString("className", "cart");
					args.putString("su", holder.et1.getText().toString());	
					args.putInt("pos", position);
					myDiag.setArguments(args);
					myDiag.show(getActivity().getFragmentManager(), null);
				}
			}); 
            
            holder.tv1.setText(""+list.get(position).get("product_name"));
            // A list price of "0" hides the struck-through price but keeps its space; otherwise
            // "12000" shows as "12,000원" with a strike line.
            if((list.get(position).get("dp_price")+"").equals("0"))holder.tv3.setVisibility(View.INVISIBLE);
            else{
                holder.tv3.setVisibility(View.VISIBLE);
                holder.tv3.setText(String.format("%,d",Integer.parseInt(""+list.get(position).get("dp_price")))+"원");
                holder.tv3.setPaintFlags(holder.tv3.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
            }    
            // Formats the selling price with separators, e.g. "9900" becomes "9,900"; a
            // non-integer value throws here.
            holder.tv4.setText(String.format("%,d",Integer.parseInt(""+list.get(position).get("price"))));
            
            // The new listener is attached before setChecked below, so restoring the box on a
            // reused view writes this position's own flag instead of the position the view showed
            // before.
            holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					isCheckedConfrim.set(position, isChecked);					
				}
			});
            
            if(allClick) holder.cb.setChecked(isCheckedConfrim.get(position));
            
            holder.mImg.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {	
					holder.cb.setChecked(!holder.cb.isChecked());	
					isCheckedConfrim.set(position, holder.cb.isChecked());					
				}
			});
                   
            // The box always ends in the stored flag, so scrolling does not carry a checked state
            // from one row to another.
            holder.cb.setChecked(isCheckedConfrim.get(position));
            
            // The image URL comes from the row's "img" value; a row without that key passes the
            // text "null".
            ImageLoader.getInstance()
            .displayImage(list.get(position).get("img") + "", holder.mImg, app.getDisplayImageOptions());
               
            return view;
        }
        
        public void setAllChecked(boolean allChecked){
        	// allClick stays true once set, and the caller must notify the adapter for boxes to
        	// redraw.
        	this.allClick=true;
        	int  tot =isCheckedConfrim.size();
        	for(int i=0; i<tot; i++) isCheckedConfrim.set(i, allChecked);        	        
        }
        
        
        class ViewHolder {
        	CheckBox cb;
            ImageView mImg,del;
            TextView tv1, tv3, tv4;
            TextView et1,event;
        }
    }

    /**
     * True only from a click until the next delete or update response, which sets it false in its
     * finally block.
     */
    private boolean oneClick= true;
    private void Delete(final int pos) {  	  	
    	// The id is read on the calling thread now, while pos still refers to the row as listed.
    	final String cart_fk = list.get(pos).get("idx")+"";
    	app.showProgress(getActivity());   	  
		StringRequest req = new StringRequest(Request.Method.POST,        
		    	  Allinfo.Api+"/product/cart_delete",
		    	new Response.Listener<String>(){
		    	      
		    	    @Override
		    	    public void onResponse(String res) {
		    	        
		    	    	try {
		    	    		JSONObject object = new JSONObject(res);
		    	    		// Whatever the result code, the cart is reloaded from page 1 below so
		    	    		// it matches the server.
		    	    		if(object.getString("code").equals("000")){
		    	    			if(oneClick)Toast.makeText(getActivity(), "장바구니에서 삭제 되었습니다.", Toast.LENGTH_SHORT).show();
		    	    		}else {
		    	    			if(oneClick)Toast.makeText(getActivity(), "삭제에 실패하였습니다.", Toast.LENGTH_SHORT).show();
		    	    		}					
		    	    		
		    	    		page=1;
		    	    		Listing();
		    	    	
		    	    		app.hideProgress();
		    	    		
		    			} catch (JSONException e) {
		    				
		    				e.printStackTrace();
		    				app.hideProgress();
		    			}finally{
		    				oneClick = false;
		    				app.hideProgress();
		    			}
		    	    }
		    	},
		    	new Response.ErrorListener() {
		    	    @Override
		    	    public void onErrorResponse(VolleyError error) {
		    	    	Toast.makeText(getActivity(), "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
		    	    	app.hideProgress();
		    	    }
		    	}){
		    		@Override
		    	    protected Map<String, String> getParams() throws AuthFailureError {
		    	        Map<String, String> params = new HashMap<String, String>();
		    	        params.put("merchant_fk", Allinfo.merchant_fk);
		    	        params.put("hp", Allinfo.hp);		    	        
		    	        // The cart id was read when Delete was called, so a reload of list before
		    	        // the request is sent does not change which row is deleted.
		    	        params.put("cart_fk", cart_fk);		    	       
		    	        return params;
		    	    }
		    	};
		    	VolleySingleton.getInstance(getActivity()).addToRequestQueue(req);
    }
    
    
    /**
     * EventBus calls this on the posting thread for each MessageEvent; only the message "cart" is
     * acted on.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
    	if(event.message.equals("cart")) Update();   	
    }
    
    private void Update() {
    	app.showProgress(getActivity());   	 
		StringRequest req = new StringRequest(Request.Method.POST,        
		    	  Allinfo.Api+"/product/cart_update",
		    	new Response.Listener<String>(){
		    	      
		    	    @Override
		    	    public void onResponse(String res) {
		    	        
		    	    	try {
		    	    		JSONObject object = new JSONObject(res);
		    	    		// The result code is read but changes nothing: success or failure both
		    	    		// reload page 1.
		    	    		if(object.getString("code").equals("000")){
		    	    			
		    	    		}else {
		    	    			
		    	    		}			
		    	    		page = 1;
		    	    		Listing();		    	    		
		    	    		app.hideProgress();		    	    		
		    			} catch (JSONException e) {		    				
		    				e.printStackTrace();
		    				app.hideProgress();
		    			}finally{
		    				oneClick = false;
		    				app.hideProgress();
		    			}
		    	    }
		    	},
		    	new Response.ErrorListener() {
		    	    @Override
		    	    public void onErrorResponse(VolleyError error) {
		    	    	Toast.makeText(getActivity(), "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
		    	    	Log.d("nah",error.toString());
		    	    	app.hideProgress();
		    	    }
		    	}){
		    		@Override
		    	    protected Map<String, String> getParams() throws AuthFailureError {
		    	        Map<String, String> params = new HashMap<String, String>();
		    	        params.put("merchant_fk", Allinfo.merchant_fk);
		    	        params.put("hp", Allinfo.hp);	
		    	        // The row id is read when Volley builds the request body, from the row at
		    	        // pos at that moment.
		    	        params.put("cart_fk", list.get(pos).get("idx")+"");	 		    	        
		    	        // The new quantity is taken from the shared Allinfo.count_cart, not from
		    	        // the row itself.
		    	        params.put("ea", Allinfo.count_cart);
		    	        Log.d("nah",params.toString());
		    	        return params;
		    	    }
		    	};
		    	VolleySingleton.getInstance(getActivity()).addToRequestQueue(req);    	  	   
    }
    
    public static String Comma_won(String temp)
    {
        // Accepts only plain integer text, e.g. "15000" becomes "15,000"; separators, units or an
        // empty string throw NumberFormatException.
        int data = Integer.parseInt(temp);
    	DecimalFormat myFormatter = new DecimalFormat("#,###");
    	return myFormatter.format(data);
    }
}
