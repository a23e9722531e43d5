/*
 * Shows the member's profile. Every onResume posts a "gain" request through Futil.xutils with code
 * 4, and the handler fills six text views from return_data before revealing the container. Tapping
 * the user, phone, qq or address row opens ChangeInformationActivity_ with a numeric type and the
 * text currently shown. Because the fetch runs in onResume, returning from that editor reloads the
 * displayed values.
 */
package com.tornelor.ws.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornelor.ws.R;
import com.tornelor.ws.utils.Futil;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**个人资料*/
@EActivity(R.layout.activity_information)
public class InformationActivity extends BaseActivity{

	@ViewById(R.id.title)
	TextView title_tv;
	@ViewById(R.id.linearlayout)
	LinearLayout linearlayout;
	@ViewById(R.id.user)
	TextView user;
	@ViewById(R.id.name)
	TextView name;
	@ViewById(R.id.phone)
	TextView phone;
	@ViewById(R.id.qq)
	TextView qq;
	@ViewById(R.id.id)
	TextView id;
	@ViewById(R.id.addr)
	TextView addr;
	
	
	@Click(R.id.back)
	void setBack(){
		this.finish();
	}
	
	
	@AfterViews
	void init(){
		title_tv.setText("个人资料");
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The request is made here rather than in init, so the data is fetched again each time the
		// screen returns to the foreground.
		HashMap<String,String> map=new HashMap<>();
		map.put("type", "gain");
		Futil.xutils("https://app.school.example/app/member_info.php", map, handler, 4);
	}


	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==4){
				JSONObject jsonObject=(JSONObject)msg.obj;
				try {
					JSONObject obj=jsonObject.getJSONObject("return_data");
					// The server's name field goes to the user view, trname to the name view, and
					// idcard to the id view.
					user.setText(obj.getString("name"));
					name.setText(obj.getString("trname"));
					phone.setText(obj.getString("phone"));
					qq.setText(obj.getString("qq"));
					id.setText(obj.getString("idcard"));
					addr.setText(obj.getString("addr"));
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The panel becomes visible even if parsing threw, which leaves any unfilled
				// fields with their earlier text.
				linearlayout.setVisibility(View.VISIBLE);
			}
		}
	};
	@Click(R.id.user_rel)
	void setUser(){
		// The type codes are 0 for user, 1 for phone, 2 for qq and 3 for address; content is the
		// value currently displayed.
		ChangeInformationActivity_.intent(this).extra("type", 0).extra("content", user.getText().toString()).start();
	}
	@Click(R.id.phone_rel)
	void setPhone(){
		ChangeInformationActivity_.intent(this).extra("type", 1).extra("content", phone.getText().toString()).start();
	}
	@Click(R.id.qq_rel)
	void setQq(){
		ChangeInformationActivity_.intent(this).extra("type", 2).extra("content", qq.getText().toString()).start();
	}
	@Click(R.id.addr_rel)
	void setAddr(){
		ChangeInformationActivity_.intent(this).extra("type", 3).extra("content",addr.getText().toString()).start();
	}
	
}
