/*
 * Shows one course's details and lets the user add it to the cart, buy it, or open its chapters.
 * Each onResume posts an "info" request. Its reply, under handler code 7, rebuilds the CurseItem's
 * list of purchase levels, fills the labels, and switches between the buy controls and the chapter
 * button depending on is_buy. The level list's adapter reports selection changes to handlerupdate,
 * which copies the selected level's id, name and price into the same CurseItem that button2 later
 * passes on to the agreement or information screen.
 */
package com.tornelor.ws.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tornelor.ws.Entity.CurseItem;
import com.tornelor.ws.Entity.TypeItem;
import com.tornelor.ws.R;
import com.tornelor.ws.adapter.CourseDetailAdapter;
import com.tornelor.ws.httptools.GetJSONObjectPostUtil;
import com.tornelor.ws.httptools.GetJsonListener;
import com.tornelor.ws.utils.Futil;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_coursedetail)
public class CourseDetailActivity extends BaseActivity {
    @ViewById(R.id.title)
    TextView title_tv;
    @ViewById(R.id.coursedetail_ll)
    LinearLayout coursedetail_ll;
    @ViewById(R.id.listView)
    ListView listView;
    @ViewById(R.id.name)
    TextView name;
    @ViewById(R.id.time)
    TextView time;
    @ViewById(R.id.money)
    TextView money;
    @ViewById(R.id.grade_tv)
    TextView grade_tv;
    @ViewById(R.id.button3)
    TextView button3;
    @ViewById(R.id.linearlayout_button)
    LinearLayout linearlayout_button;
    @Extra("")
    String idx;
    @Extra("")
    String ftype;
    /**
     * Shared by the reply handler, the level-change handler and button2. It is updated field by
     * field rather than recreated on each resume.
     */
    private CurseItem item = new CurseItem();
    private Context context = this;

    @Click(R.id.back)
    void back() {
        finish();
    }

    @AfterViews
    void init() {
        title_tv.setText("课程详情");
    }

    @Click(R.id.shoping_car)
    void setCar() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "add");
        map.put("idx", idx);
        // Adds this course to the cart. The reply comes back under code 9 and is only shown as a
        // message.
        Futil.xutils("http://app.course-service.example/app/cart.php", map, handler, 9);
    }

    @Click(R.id.button2)
    void button2() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "is_completion");
        // Futil.AddHashMap adds further entries to the request before it is posted.
        Futil.AddHashMap(map);
        new GetJSONObjectPostUtil("http://app.course-service.example/app/member_info.php", map, new GetJsonListener() {
            @Override
            public void onSuccessed(JSONObject result) {
                try {
                    // A state of "1" means the check succeeded, and return_data then says whether
                    // the member's profile is complete. "1" leads to the agreement screen and
                    // anything else to the information form, both carrying the current item. When
                    // state is not "1", return_data is shown as the error text.
                    if (result.getString("state").equals("1")) {
                        if (result.getString("return_data").equals("1")) {
                            AgreenOnActivity_.intent(context).extra("item", item).start();
                        } else {
                            AddInformationctivity_.intent(context).extra("item", item).start();
                        }
                    } else
                        showMessage(result.getString("return_data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(HttpException error, String msg) {
                showMessage("请检查网络连接");
            }
        });
    }

    @Click(R.id.button3)
    void button3() {
        // Opens the chapter list for this course, forwarding both extras unchanged.
        CourseDetailFinderActivity_.intent(this).extra("idx", idx).extra("ftype", ftype).start();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 7:
                    try {
                        JSONObject jsonObject1 = ((JSONObject) msg.obj).getJSONObject("return_data");
                        // Each entry in return_data.type is one purchasable level with its own
                        // hours and price.
                        JSONArray array = jsonObject1.getJSONArray("type");
                        List<TypeItem> ls = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            TypeItem item = new TypeItem();
                            item.setId(array.getJSONObject(i).getString("id"));
                            item.setClass_hour(array.getJSONObject(i).getString("class_hour"));
                            item.setName(array.getJSONObject(i).getString("name"));
                            item.setPrice(array.getJSONObject(i).getString("price"));
                            // The first level starts selected (change 1) and all others get 0.
                            // handlerupdate later relies on this flag to find the chosen level.
                            if (i == 0)
                                item.setChange(1);
                            else
                                item.setChange(0);
                            ls.add(item);
                        }
                        CourseDetailActivity.this.item.setDatas(ls);
                        // Price, hours and purchase id default to the first level, so a purchase
                        // made without touching the list buys level 0. An empty type array throws
                        // IndexOutOfBoundsException here; it is caught, and the details panel
                        // stays hidden.
                        CourseDetailActivity.this.item.setPrice(CourseDetailActivity.this.item.getDatas().get(0).getPrice());
                        CourseDetailActivity.this.item.setClass_hour(CourseDetailActivity.this.item.getDatas().get(0).getClass_hour());
                        CourseDetailActivity.this.item.setBuy_type_price(CourseDetailActivity.this.item.getDatas().get(0).getPrice());
                        CourseDetailActivity.this.item.setBuy_type_id(CourseDetailActivity.this.item.getDatas().get(0).getId());

                        // Here item is the activity's CurseItem again, because the loop variable
                        // of the same name is out of scope.
                        item.setIdx(jsonObject1.getString("idx"));
                        item.setNamex(jsonObject1.getString("namex"));
                        item.setIs_buy(jsonObject1.getString("is_buy"));
                        item.setRemaining_time(jsonObject1.getString("remaining_time"));
                        item.setEnd_time(jsonObject1.getString("end_time"));
                        CourseDetailActivity.this.item.setBuy_type_name(jsonObject1.getString("buy_type_name"));

                        // The adapter gets handlerupdate, so picking a level updates the item and
                        // labels without a new request.
                        CourseDetailAdapter adapter = new CourseDetailAdapter(CourseDetailActivity.this.item.getDatas(), context, handlerupdate);
                        listView.setAdapter(adapter);

                        name.setText("课程名:\t" + jsonObject1.getString("namex"));
                        time.setText("\t\t学时:\t" + CourseDetailActivity.this.item.getDatas().get(0).getClass_hour() + "时");
                        money.setText("\t" + CourseDetailActivity.this.item.getDatas().get(0).getPrice() + "元");
                        // An is_buy of "1" hides the level list and purchase buttons and shows the
                        // chapter button and the bought level's name; any other value does the
                        // reverse.
                        if (jsonObject1.getString("is_buy").equals("1")) {
                            linearlayout_button.setVisibility(View.GONE);
                            button3.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            grade_tv.setText("等级:\t" + CourseDetailActivity.this.item.getBuy_type_name());
                        } else {
                            grade_tv.setText("等级");
                            linearlayout_button.setVisibility(View.VISIBLE);
                            button3.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                        // The panel is made visible only after every field has parsed, so a failed
                        // reply leaves it hidden.
                        coursedetail_ll.setVisibility(View.VISIBLE);
                    } catch (JSONException | IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    break;
                case 9:
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        showMessage(jsonObject.getString("return_data"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    private Handler handlerupdate = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    List<TypeItem> list = item.getDatas();
                    // Scans every level. If several are flagged the last one wins, and if none is
                    // flagged the item and labels keep their previous values.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getChange() == 1) {
                            item.setBuy_type_id(list.get(i).getId());
                            item.setBuy_type_name(list.get(i).getName());
                            item.setBuy_type_price(list.get(i).getPrice());
                            time.setText("\t\t学时:\t" + list.get(i).getClass_hour() + "时");
                            money.setText("\t" + list.get(i).getPrice() + "元");
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from screens this one starts, so the shown
        // details and is_buy state are fetched again each time.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "info");
        map.put("idx", idx);
        Futil.xutils("http://app.course-service.example/app/course.php", map, handler, 7);
    }
}
