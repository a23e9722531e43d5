/*
 * Shows the agreement screen. On start it posts type "gain" to the member-info endpoint under code
 * 20. The handler writes trname, phone, addr and idcard into four labels, stamps today's date and
 * fills the list with course rows. The rows come from the single item extra or from the
 * agreenonItem list, and the list wins when both are present. The Next button wraps the current
 * rows in a new AgreenonItem for SurePayActivity, and the newest instance is exposed through a
 * static accessor.
 */
package com.tornelor.ws.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tornelor.ws.Entity.AgreenonItem;
import com.tornelor.ws.Entity.CurseItem;
import com.tornelor.ws.R;
import com.tornelor.ws.adapter.AgreenonAdatper;
import com.tornelor.ws.utils.Futil;
import com.tornelor.ws.utils.SetViewHeight;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_agreeon)
public class AgreenOnActivity extends BaseActivity {


    @ViewById(R.id.title)
    TextView title_tv;
    @ViewById(R.id.listView)
    ListView listView;
    @ViewById(R.id.scrollView)
    ScrollView scrollView;
    @ViewById(R.id.xieyi_tv1)
    TextView xieyi_tv1;
    @ViewById(R.id.xieyi_tv2)
    TextView xieyi_tv2;
    @ViewById(R.id.xieyi_tv3)
    TextView xieyi_tv3;
    @ViewById(R.id.xieyi_tv4)
    TextView xieyi_tv4;


    @Extra
    CurseItem item;
    @Extra
    AgreenonItem agreenonItem;


    private AgreenonAdatper adapter;
    private List<CurseItem> datas;
    private Context context = this;
    /**
     * Static, so it outlives the instance; each init overwrites it with the newest screen.
     */
    private static Activity act;
    /**
     * Set only when the reply arrives, as the date string passed to the adapter.
     */
    private String time ;



    @AfterViews
    void init() {
        act=this;
        title_tv.setText("保过协议");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "gain");
        Futil.xutils("https://app.school.example/app/member_info.php", map, handler, 20, context);

    }

    @Click(R.id.layout_back)
    void setBack() {
        finish();
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 20) {

                try {
                    JSONObject jsonExam = (JSONObject) msg.obj;
                    // getJSONObject and getString throw JSONException on a missing key, which
                    // jumps to the catch and skips the call that reveals the scroll view.
                    JSONObject object = jsonExam.getJSONObject("return_data");
                    // Each row joins its label and value with tab, colon, tab.
                    xieyi_tv1.setText("乙方\t:\t"+object.getString("trname"));
                    xieyi_tv2.setText("手机\t:\t"+object.getString("phone"));
                    xieyi_tv3.setText("地址\t:\t"+object.getString("addr"));
                    xieyi_tv4.setText("身份证号\t:\t"+object.getString("idcard"));
                    // The pattern gives a four-digit year, a two-digit month and a two-digit day
                    // joined by hyphens.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    time=df.format(new Date());// new Date()为获取当前系统时间
                    if (item != null) {
                        // A fresh one-element list, so the list shows exactly the item extra.
                        datas = new ArrayList<CurseItem>();
                        datas.add(item);
                        adapter = new AgreenonAdatper(datas, context,time);

                        listView.setAdapter(adapter);
                        SetViewHeight.setListViewHeightBasedOnChildren(listView);
                        adapter.notifyDataSetChanged();

                    }
                    // Checked after item, so when both extras are present this list replaces the
                    // single-item one.
                    if (agreenonItem != null) {
                        // Uses the extra's own list rather than a copy.
                        datas = agreenonItem.getDatas();
                        adapter = new AgreenonAdatper(datas, context,time);

                        listView.setAdapter(adapter);
                        SetViewHeight.setListViewHeightBasedOnChildren(listView);
                        adapter.notifyDataSetChanged();
                    }

                    scrollView.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };
    @Click(R.id.nextbutton)
    void NextButton(){
        // datas is null when neither extra arrived or the reply has not been handled yet, and in
        // that case the null is what gets sent.
        AgreenonItem items = new AgreenonItem();
        items.setDatas(datas);
        SurePayActivity_.intent(context).extra("agreenonItem",items).start();
    }

    public static Activity getActivity() {
        return act;
    }
}
