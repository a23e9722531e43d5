/*
 * Lets the user change their password: the three fields are checked for blanks, then sent as an
 * "alter" request through Futil.xutils, and the reply, handled by the handler under code 3, is
 * shown as the server's text before the screen closes.
 */
package com.tornelor.ws.activity;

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
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户密码
 */
@EActivity(R.layout.activity_changepassword)
public class ChangePasswordActivity extends BaseActivity {
    @ViewById(R.id.title)
    TextView title_tv;
    @ViewById(R.id.old_password)
    EditText old_password;
    @ViewById(R.id.password1)
    EditText password1;
    @ViewById(R.id.password2)
    EditText password2;


    @Click(R.id.back)
    void setBack() {
        finish();
    }

    @AfterViews
    void init() {
        title_tv.setText("修改密码");
    }

    @Click(R.id.next_button)
    void next_button() {
        // All three fields must be non-empty, and a single blank one shows the message and sends
        // nothing. The two new entries are not compared here; both go to the server exactly as
        // typed.
        if (password1.getText().toString().equals("") || password2.getText().toString().equals("") || old_password.getText().toString().equals("")) {
            showMessage("密码不能为空");
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("type", "alter");
            map.put("old_password", old_password.getText().toString());
            map.put("new_password1", password1.getText().toString());
            map.put("new_password2", password2.getText().toString());
            // The last argument 3 is the code that the handler's switch matches for this reply.
            Futil.xutils("https://app.course-service.example/app/password.php", map, handler, 3);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    try {
                        showMessage(((JSONObject) msg.obj).getString("return_data"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This runs after the try, so the screen closes whether or not return_data
                    // could be read.
                    finish();
                    break;
            }
        }
    };
}
