/*
 * Shopping cart. init requests the cart list through Futil.xutils with code 15, and the handler
 * parses the entries into CurseItem objects, sums their prices into a total, and reveals the list
 * and the bottom bar. A long press asks for confirmation, then sends a "del" request with code 16
 * and remembers the row in sposition. The code-16 reply removes that row and recomputes the
 * displayed total with getPrice. The checkout button asks member_info whether the profile is
 * complete and opens AgreenOnActivity_ or AddInformationctivity_ with the cart items wrapped in an
 * AgreenonItem.
 */
package com.tornelor.ws.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornelor.ws.Entity.AgreenonItem;
import com.tornelor.ws.Entity.CurseItem;
import com.tornelor.ws.R;
import com.tornelor.ws.adapter.CarListAdatper;
import com.tornelor.ws.httptools.GetJSONObjectPostUtil;
import com.tornelor.ws.httptools.GetJsonListener;
import com.tornelor.ws.utils.Futil;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**购物车*/
@EActivity(R.layout.activity_mycar)
public class MycarActivity extends BaseActivity{

	@ViewById(R.id.title)
	TextView title;
	@ViewById(R.id.listView)
	ListView listView;
	@ViewById(R.id.money_tv)
	TextView money_tv;
	@ViewById(R.id.rel_below)
	RelativeLayout rel_below;
	@ViewById(R.id.black_view)
	View black_view;
	
	/**
	 * Created in init and shared by the adapter, the long-press listener, getPrice and checkout.
	 */
	private List<CurseItem>datas;
	private CarListAdatper adatper;
	@Click(R.id.back)
	void back(){
		this.finish();
	}
	
	@AfterViews
	void init(){
		act = this;
		 datas=new ArrayList<CurseItem>();
		 title.setText("购物车");
		 HashMap<String, String>map=new HashMap<String, String>();
		 map.put("type", "list");
		 Futil.xutils("https://app.school.example/app/cart.php", map, handler, 15);
		 
	}
	/**
	 * Holds the row waiting for deletion; a second confirmed delete before the first reply arrives
	 * overwrites it.
	 */
	private int sposition=0;
	/**
	 * Accumulates across code-15 replies and is never reset. Example: prices "10", "20.5" and "30"
	 * give 60.5, shown as "60.5".
	 */
	private Double price=0.0;
	private Context context=this;
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==15){
				JSONObject jsonObject=(JSONObject)msg.obj;
				try {
					JSONArray array=jsonObject.getJSONArray("return_data");
					for(int i=0;i<array.length();i++){
						CurseItem item=new CurseItem();
						item.setIdx(array.getJSONObject(i).getString("idx"));
						item.setNamex(array.getJSONObject(i).getString("namex"));
						item.setClass_hour(array.getJSONObject(i).getString("class_hour"));
						item.setBuy_type_name(array.getJSONObject(i).getString("buy_type_name"));
						item.setBuy_type_id(array.getJSONObject(i).getString("buy_type_id"));
						item.setBuy_type_price(array.getJSONObject(i).getString("buy_type_price"));
						// price is copied from buy_type_price so that getPrice sums the same
						// values as this loop.
						item.setPrice(item.getBuy_type_price());
						price=price+Double.parseDouble(item.getBuy_type_price());
						datas.add(item);
					}
					adatper=new CarListAdatper(datas,context);
					listView.setAdapter(adatper);
					money_tv.setText("总金额:\t￥"+String.valueOf(price));
					black_view.setVisibility(View.VISIBLE);
					rel_below.setVisibility(View.VISIBLE);
					listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The confirmation names the item, and the delete request is sent only
							// after the user confirms.
							showConfirmDialog("是否删除\""+datas.get(position).getNamex()+"\"试题?", new OnDialogConfirmListener() {
								
								@Override
								public void onDialogConfirm() {
									HashMap<String, String>map=new HashMap<String, String>();
									map.put("type", "del");
									map.put("idx", datas.get(position).getIdx());
									sposition=position;
									Futil.xutils("https://app.school.example/app/cart.php", map, handler, 16);
								}
							});
							// Returning true consumes the long press.
							return true;
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what==16){
				// The reply content is not inspected. Example: deleting position 1 of [A,B,C]
				// leaves [A,C], and the total is recomputed from A and C.
				datas.remove(sposition);
				adatper.notifyDataSetChanged();
				// Only the displayed text is updated; the price field keeps the original sum.
				money_tv.setText("总金额:\t￥"+getPrice(datas));
			}
		}
	};
	/**
	 * Sums the prices as the list's total does, so "45.5" counts as 45.5.
	 */
	public double getPrice(List<CurseItem>datas){
		double price=0;
		for(int i=0;i<datas.size();i++)
			price+=Double.parseDouble(datas.get(i).getPrice());
		return price;
	}
	@Click(R.id.next_button)
	void next_button(){
		// Declared final so the anonymous listener can use it; it wraps the same datas list
		// object.
		final AgreenonItem agreenonItem=new AgreenonItem();
		agreenonItem.setDatas(datas);
		HashMap<String, String>map=new HashMap<String, String>();
		map.put("type", "is_completion");
		Futil.AddHashMap(map);
		new GetJSONObjectPostUtil("https://app.school.example/app/member_info.php", map, new GetJsonListener() {
			
			@Override
			public void onSuccessed(JSONObject result) {
				try {
					// state "1" with return_data "1" opens the agreement screen, and state "1"
					// with any other return_data opens the add-information screen. Any other state
					// does nothing.
					if(result.getString("state").equals("1")){
						if(result.getString("return_data").equals("1")){
							AgreenOnActivity_.intent(context).extra("agreenonItem", agreenonItem).start();
						}else{
							AddInformationctivity_.intent(context).extra("agreenonItem", agreenonItem).start();
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailed(HttpException error, String msg) {
					// Any HTTP failure shows the same connectivity message.
					showMessage("请检查网络连接");
			}
		});
		
		
	}
	
	
	public static Activity getActivity() {
		return act;
	}
	private static Activity act;
}
