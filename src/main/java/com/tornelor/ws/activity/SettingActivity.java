/*
 * Settings screen whose rows open a learning-method web page, the change-password screen and the
 * about screen, plus a cache-clear action and logout. rel_clean shows a progress dialog, waits one
 * second on a background thread and posts message 1 to handler, which closes the dialog and
 * reports success; the wait is the only work done here. exit_tv blanks the stored session_key and
 * member_id, finishes the running HomeActivity if there is one, then starts a new home screen with
 * the login screen on top before closing itself.
 */
package com.tornelor.ws.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.tornelor.ws.R;
import com.tornelor.ws.utils.Futil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

    @ViewById(R.id.title)
    TextView title_tv;

    @Click(R.id.back)
    void setBack() {
        finish();
    }

    @AfterViews
    void init() {
        title_tv.setText("设置");
        // Wired by hand rather than through @Click; the title and url extras are what
        // UrlFragmentActivity is given.
        findViewById(R.id.rel_learn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, UrlFragmentActivity.class);
                intent.putExtra("title", "学习方法");
                intent.putExtra("url", "http://app.exam-share.example/app/share_url_ws_learn.html");
                startActivity(intent);
            }
        });
    }

    @Click(R.id.rel_changepassword)
    void rel_changepassword() {
        ChangePasswordActivity_.intent(this).start();
    }

    @Click(R.id.rel_aboutwe)
    void rel_aboutwe() {
        CallMeActivity_.intent(this).start();

    }

    private ProgressDialog dialog;

    @Click(R.id.rel_clean)
    void rel_clean() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("清除缓存中");
        dialog.show();
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    sleep(1000);
                    // The one-second wait runs off the main thread. Sending through handler, which
                    // was created with the activity, moves the dialog dismissal back to the main
                    // thread, where views may be touched.
                    handler.sendEmptyMessage(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Guards against a message arriving before any dialog was created.
                if (dialog != null) {
                    dialog.cancel();
                    showMessage("清除成功");
                }
            }
        }
    };

    @Click(R.id.exit_tv)
    void exit_tv() {
        Futil.saveValue(this, "session_key", "", 2);
        Futil.saveValue(this, "member_id", "", 2);
        // Finishing the old home screen first means only the fresh HomeActivity started below
        // stays open. The second start places RegistActivity_ above it, so the user lands on
        // login.
        if (HomeActivity.getActivity() != null && !HomeActivity.getActivity().isFinishing()) {
            HomeActivity.getActivity().finish();
        }
        HomeActivity_.intent(this).start();
        RegistActivity_.intent(this).start();
        finish();
    }
}
