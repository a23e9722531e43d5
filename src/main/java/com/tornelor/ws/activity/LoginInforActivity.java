/*
 * Second registration step. It takes the username and both passwords passed as extras, adds the
 * phone and qq typed here, and posts a "register" request through Futil.xutils with code 1. When
 * the reply holds return_data, the handler stores member_id, session_key and name with
 * Futil.saveValue. It then finishes LoginActivity_, RegistActivity_ and itself. The stored
 * session_key is the value CourseListActivity checks to decide whether the user is logged in.
 */
package com.tornelor.ws.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import com.tornelor.ws.R;
import com.tornelor.ws.utils.Futil;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录（补充个人资料）界面
 */
@EActivity(R.layout.activity_logininfor)
public class LoginInforActivity extends BaseActivity {

	@ViewById(R.id.title)
	TextView title_tv;
	/**
	 * These three extras default to empty strings when absent, and are sent unchanged in the
	 * request.
	 */
	@Extra("")
	String user;
	@Extra("")
	String password1;
	@Extra("")
	String password2;

	@ViewById(R.id.qq)
	EditText qq;
	@ViewById(R.id.phone)
	EditText phone;
	/**
	 * Bound to the same view id as title_tv.
	 */
	@ViewById(R.id.title)
	TextView title;



	@Click(R.id.back)
	void setBack() {
		this.finish();
	}

	@AfterViews
	void init() {
		
		title_tv.setText("补全资料");
	}

	@Click(R.id.next_button)
	void next_button() {
		HashMap<String, String> map = new HashMap<>();
		map.put("type", "register");
		map.put("name", user);
		map.put("password", password1);
		map.put("password_again", password2);
		map.put("phone", phone.getText().toString());
		map.put("qq", qq.getText().toString());
		Futil.xutils("https://app.school.example/app/login.php", map, handler, 1);
	}

	

	private Context context=this;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				JSONObject jsonObject = (JSONObject) msg.obj;
				try {
					// If return_data or any of its fields is missing, nothing is saved, no message
					// is shown, and the screen stays open.
					JSONObject jsonObject2=jsonObject.getJSONObject("return_data");
					String member_id=jsonObject2.getString("member_id");
					String session_key=jsonObject2.getString("session_key");
					String name=jsonObject2.getString("name");
					Futil.saveValue(context, "member_id", member_id, 2);
					Futil.saveValue(context, "session_key", session_key, 2);
					Futil.saveValue(context, "name", name, 2);
					showMessage("登陆成功");
					// The null and isFinishing checks skip screens that are not open or are
					// already closing.
					if (LoginActivity_.getActivity() != null
							&& !LoginActivity_.getActivity().isFinishing()) {
						LoginActivity_.getActivity().finish();
					}
					if (RegistActivity_.getActivity() != null
							&& !RegistActivity_.getActivity().isFinishing()) {
						RegistActivity_.getActivity().finish();
					}
					LoginInforActivity.this.finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	

}
