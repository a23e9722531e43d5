/*
 * Shows the contact page and sets its title once views are bound; the back control just finishes
 * the activity.
 */
package com.tornelor.ws.activity;

import android.widget.TextView;

import com.tornelor.ws.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_aboutme)
public class CallMeActivity extends BaseActivity {

    @ViewById(R.id.title)
    TextView title_tv;

    @Click(R.id.back)
    void setBack(){
        finish();
    }
    @AfterViews
    void init(){
        title_tv.setText("联系我们");
    }
}
