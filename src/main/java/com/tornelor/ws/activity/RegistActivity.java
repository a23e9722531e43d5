/*
 * Signs a user in. init pre-fills the name and password fields from values read through Futil when
 * a stored password is not empty. next_button posts the typed name and password to the login
 * endpoint, and handler takes the reply as message code 2. On a parsed reply the handler stores
 * member_id, session_key and name, stores the password as well when img_press is showing, and
 * closes the screen. The img/img_press pair is a two-state toggle flipped by remeber, and its
 * visibility is the only record of that choice.
 */
package com.tornelor.ws.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

@EActivity(R.layout.activity_regist)
public class RegistActivity extends BaseActivity {
    /**
     * Static reference to the latest instance, set in init and returned by getActivity so other
     * screens can reach it; nothing in this class clears it.
     */
    private static Activity act;
    private Context context = this;

    @ViewById(R.id.title)
    TextView title_tv;
    @ViewById(R.id.user)
    EditText user;
    @ViewById(R.id.password)
    EditText password;
    @ViewById(R.id.img)
    ImageView img;
    @ViewById(R.id.img_press)
    ImageView img_press;

    @Click(R.id.back)
    void setBack() {
        finish();
    }

    @Click(R.id.going_login)
    void going_login() {
        LoginActivity_.intent(this).start();

    }

    @AfterViews
    void init() {
        act = this;
        title_tv.setText("登陆");
        // An empty stored password leaves the fields blank and the toggle as laid out. Otherwise
        // both fields are filled and img_press is shown, so the next successful login saves the
        // password again.
        if (!Futil.getValue(context, "password", 2).toString().equals("")) {
            user.setText(Futil.getValue(context, "name", 2).toString());
            password.setText(Futil.getValue(context, "password", 2).toString());
            img_press.setVisibility(View.VISIBLE);
            img.setVisibility(View.GONE);
        }
    }

    @Click(R.id.next_button)
    void next_button() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", "login");
        hashMap.put("name", user.getText().toString());
        hashMap.put("password", password.getText().toString());
        // The last argument 2 is the message code that handler checks for, so the two values must
        // stay equal.
        Futil.xutils("https://app.exam-service.example/app/login.php", hashMap, handler, 2);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                try {
                    JSONObject result = (JSONObject) msg.obj;
                    // If return_data or any of its three keys is missing, a JSONException is
                    // thrown before any save and is only printed, so nothing is stored and the
                    // screen stays open.
                    JSONObject jsonObject = result.getJSONObject("return_data");
                    String member_id = jsonObject.getString("member_id");
                    String session_key = jsonObject.getString("session_key");
                    String name = jsonObject.getString("name");
                    Futil.saveValue(context, "member_id", member_id, 2);
                    Futil.saveValue(context, "session_key", session_key, 2);
                    Futil.saveValue(context, "name", name, 2);
                    // The toggle is read when the reply arrives, so the saved password is whatever
                    // the field holds at that moment.
                    if (img_press.getVisibility() == View.VISIBLE) {
                        Futil.saveValue(context, "password", password.getText().toString(), 2);
                    }
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public static Activity getActivity() {
        return act;
    }

    @Click(R.id.remeber)
    synchronized void remeber() {
        if (img_press.getVisibility() == View.VISIBLE) {
            img_press.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
        } else {
            img_press.setVisibility(View.VISIBLE);
            img.setVisibility(View.GONE);
        }
    }
}
