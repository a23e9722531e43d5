/*
 * Screen that inflates the course-list layout, binds its title view and closes itself when the
 * back layout is clicked; its after-views hook sets nothing.
 */
package com.tornelor.ws.activity;

import android.widget.TextView;

import com.tornelor.ws.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_courselist)
public class AActivity extends BaseActivity {


    @ViewById(R.id.title)
    TextView title_tv;


    @AfterViews
    void init() {


    }

    @Click(R.id.layout_back)
    void setBack() {
        finish();
    }

}
