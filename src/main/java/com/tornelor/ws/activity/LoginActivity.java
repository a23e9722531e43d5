/*
 * First registration step, titled 注册. It checks the username and the two password fields locally
 * and, if they pass, hands all three values to LoginInforActivity_ as extras. Nothing is sent to
 * the server here. The static act field lets LoginInforActivity close this screen once
 * registration succeeds.
 */
package com.tornelor.ws.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.tornelor.ws.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

	@ViewById(R.id.title)
	TextView title_tv;
	@ViewById(R.id.user)
	EditText user;
	@ViewById(R.id.password1)
	EditText password1;
	@ViewById(R.id.password2)
	EditText password2;

	@Click(R.id.back)
	void setBack() {
		this.finish();
	}

	@AfterViews
	void init() {
		// This reference is what LoginInforActivity later uses to close this screen.
		act = this;
		title_tv.setText("注册");
	}

	@Click(R.id.next_button)
	void next_button() {
		// The checks run in order: any empty field, then the two passwords differing, then a
		// length under 6. Example: "abc12" typed twice passes the match check but fails the length
		// check.
		if (password1.getText().toString().equals("") || password2.getText().toString().equals("")
				|| user.getText().toString().equals("")) {
			showMessage("用户名密码不能为空");
			return;
		}
		if (!password1.getText().toString().equals(password2.getText().toString())) {
			showMessage("两次输入的密码不同");
			return;
		}
		if (password1.getText().toString().length() < 6) {
			showMessage("密码至少需要6位");
			return;
		}
		if (password2.getText().toString().length() < 6) {
			showMessage("密码至少需要6位");
			return;
		}
		
		// Both password entries are forwarded, so the server receives password and password_again
		// separately.
		LoginInforActivity_.intent(this).extra("user", user.getText().toString())
						.extra("password1", password1.getText().toString())
						.extra("password2", password2.getText().toString()).start();
	}

	public static Activity getActivity() {
		return act;
	}

	private static Activity act;
}
