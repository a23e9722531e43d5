/*
 * Lists the question sets for one course and opens one for answering. init chooses the request
 * type from is_true (1, 2 or anything else) and posts it with idx to the exam endpoint under
 * message code 10. handler turns each return_data entry into a CurseItem holding idx and namex.
 * Tapping a row starts AnswerActivity_ with that row's idx, and passes namex, type, gtype and
 * is_true through unchanged from this screen's own extras.
 */
package com.tornelor.ws.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tornelor.ws.Entity.CurseItem;
import com.tornelor.ws.R;
import com.tornelor.ws.adapter.CourseListAdatper;
import com.tornelor.ws.utils.Futil;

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

@EActivity(R.layout.activity_suite)
public class SuiteActivity extends BaseActivity {
    private static Activity act;
    private Context context = this;

    @ViewById(R.id.title)
    TextView title_tv;

    @Click(R.id.back)
    void setBack() {
        finish();
    }

    /**
     * Extras set by the launching screen. idx selects the course for the request; namex, gtype and
     * type are only forwarded when a row is tapped.
     */
    @Extra
    String idx;
    @Extra
    String namex;
    @Extra
    String gtype;
    @Extra
    int type;

    @ViewById(R.id.listView)
    ListView listView;
    @Extra
    int is_true;

    @AfterViews
    void init() {
        act = this;
        title_tv.setText("套题");
        HashMap<String, String> map = new HashMap<>();
        // Example: is_true 1 sends free_setlist and 2 sends importance. A value of 0, which the
        // int field keeps when the extra is absent, or any other value sends setlist.
        if (is_true == 1) {
            map.put("type", "free_setlist");
        } else if (is_true == 2) {
            map.put("type", "importance");
        } else {
            map.put("type", "setlist");
        }
        map.put("idx", idx);
        Futil.xutils("http://app.exam-service.example/app/exam.php", map, handler, 10);
    }

    private CourseListAdatper adapter;
    private List<CurseItem> datas = new ArrayList<>();

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                try {
                    JSONObject result = (JSONObject) msg.obj;
                    JSONArray array = result.getJSONArray("return_data");
                    // A malformed entry stops the loop at that point, but items added before it
                    // are kept.
                    for (int i = 0; i < array.length(); i++) {
                        CurseItem item = new CurseItem();
                        item.setIdx(array.getJSONObject(i).getString("idx"));
                        item.setNamex(array.getJSONObject(i).getString("namex"));
                        datas.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is built after the catch, so a partial list still appears. An empty
                // return_data gives an empty list.
                adapter = new CourseListAdatper(datas, context);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                        // index is a row position and matches datas because the adapter was built
                        // from that same list.
                        AnswerActivity_.intent(context).extra("idx", datas.get(index).getIdx()).extra("namex", namex)
                                .extra("type", type).extra("gtype", gtype).extra("is_true", is_true).start();
                    }
                });
            }
        }
    };

    public static Activity getActivity() {
        return act;
    }

}
