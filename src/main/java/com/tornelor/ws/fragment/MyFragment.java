/*
 * Profile screen. Each time it resumes, it rereads the stored session_key and either shows the
 * user's name or offers login and registration. The user counts as logged in when
 * Futil.getValue(context, "session_key", 2) is non-null and not an empty string. Every menu entry
 * repeats that check: without a session it opens registration with a "please log in" toast, and
 * with one it opens the entry's screen.
 */
package com.tornelor.ws.fragment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tornelor.ws.R;
import com.tornelor.ws.activity.CallMeActivity_;
import com.tornelor.ws.activity.CourseListActivity_;
import com.tornelor.ws.activity.InformationActivity_;
import com.tornelor.ws.activity.LoginActivity_;
import com.tornelor.ws.activity.MycarActivity_;
import com.tornelor.ws.activity.RegistActivity_;
import com.tornelor.ws.activity.SettingActivity_;
import com.tornelor.ws.utils.Futil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.my_fragment)
public class MyFragment extends BaseFragment {
    private Context context;
    @ViewById(R.id.fm_my)
    TextView fm_my;
    @ViewById(R.id.fm_my2)
    TextView fm_my2;

    @Override
    public void onResume() {
        super.onResume();
        //在这里来从本地里判断是否已经登录了
        if (Futil.getValue(context, "session_key", 2) == null || Futil.getValue(context, "session_key", 2).toString().equals("")) {
            fm_my.setText("注册/");
            fm_my2.setVisibility(View.VISIBLE);
            // fm_my is enabled only while logged out, so a tap on it opens the login screen only
            // in that state.
            fm_my.setEnabled(true);
        } else {
            // Without a stored name, fm_my keeps whatever text it already had.
            if (Futil.getValue(context, "name", 2) != null)
                fm_my.setText(Futil.getValue(context, "name", 2).toString());
            fm_my2.setVisibility(View.GONE);
            fm_my.setEnabled(false);
        }
    }

    @AfterViews
    void init() {
        context = getActivity();
    }

    @Click(R.id.fm_my)
    void fm_my() {
        // Reached only while logged out, since onResume disables fm_my once a session exists.
        LoginActivity_.intent(context).start();
    }

    @Click(R.id.fm_my2)
    void fm_my2() {
        RegistActivity_.intent(context).start();
    }

    @Click(R.id.setinformation_rel)
    void setinformation_rel() {
        if (Futil.getValue(context, "session_key", 2) == null || Futil.getValue(context, "session_key", 2).toString().equals("")) {
            RegistActivity_.intent(this).start();
            showMessage("请登录", context);
        } else {
            InformationActivity_.intent(context).start();
        }
    }

    @Click(R.id.my_course_rel)
    void my_course_rel() {
        if (Futil.getValue(context, "session_key", 2) == null || Futil.getValue(context, "session_key", 2).toString().equals("")) {
            RegistActivity_.intent(this).start();
            showMessage("请登录", context);
        } else {
            // My-courses reuses the course list screen, with type "my" and the extra "my" set to
            // 1.
            CourseListActivity_.intent(context).extra("type", "my").extra("my", 1).start();
        }
    }


    @Click(R.id.call_me_rel)
    void call_me_rel() {
        if (Futil.getValue(context, "session_key", 2) == null || Futil.getValue(context, "session_key", 2).toString().equals("")) {
            RegistActivity_.intent(this).start();
            showMessage("请登录", context);
        } else {
            // Screens behind these entries open only with a non-empty session_key; the
            // registration fallback uses the fragment itself as the intent source.
            CallMeActivity_.intent(context).start();
        }
    }

    @Click(R.id.rel_car)
    void rel_car() {
        if (Futil.getValue(context, "session_key", 2) == null || Futil.getValue(context, "session_key", 2).toString().equals("")) {
            RegistActivity_.intent(this).start();
            showMessage("请登录", context);
        } else {
            MycarActivity_.intent(context).start();
        }
    }

    @Click(R.id.setting_rel)
    void setting_rel() {
        if (Futil.getValue(context, "session_key", 2) == null || Futil.getValue(context, "session_key", 2).toString().equals("")) {
            RegistActivity_.intent(this).start();
            showMessage("请登录", context);
        } else {
            SettingActivity_.intent(context).start();
        }
    }
}
