/*
 * Lists a course's chapters in an expandable list and opens a practice or test screen for the
 * chosen chapter. init posts a "chapter" request. The handler's code 8 appends each returned
 * chapter to datas and then calls setExpandablelv, which builds an adapter over datas with one
 * child row per chapter. That row holds four touch areas. Each starts a screen with the chapter's
 * name and idx, one of the four Command.SUITE values, and the course idx as gtype.
 */
package com.tornelor.ws.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornelor.ws.Entity.CurseItem;
import com.tornelor.ws.R;
import com.tornelor.ws.utils.Command;
import com.tornelor.ws.utils.Futil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_coursedetailfinder)
public class CourseDetailFinderActivity extends BaseActivity {
    @ViewById(R.id.title)
    TextView title_tv;
    @ViewById(R.id.expandablelv)
    ExpandableListView expandablelv;
    @ViewById(R.id.yati_tv)
    TextView yati_tv;
    @Extra("")
    String idx;
    @Extra("")
    String ftype;

    /**
     * Chapters in reply order. They are filled only by the code 8 reply and read by the adapter by
     * group position.
     */
    private List<CurseItem> datas = new ArrayList<>();
    private Context context = this;

    @Click(R.id.back)
    void setBack() {
        finish();
    }

    @Click(R.id.yati_tv)
    void yati_tv() {
        // The yati area opens TureDetailActivity for the whole course, with is_true set to 2.
        TureDetailActivity_.intent(this).extra("idx", idx).extra("is_true", 2).start();
    }

    @AfterViews
    void init() {
        title_tv.setText("课程详情");
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "chapter");
        map.put("idx", idx);
        // Sent once per activity instance from @AfterViews, and the reply returns under code 8.
        Futil.xutils("http://app.course-service.example/app/course.php", map, handler, 8);
    }

    @UiThread
    void setExpandablelv() {
        // Removes the default expand arrow, because getGroupView draws its own icons instead.
        expandablelv.setGroupIndicator(null);
        expandablelv.setAdapter(new BaseExpandableListAdapter() {
            @Override
            public int getGroupCount() {
                return datas.size();
            }

            @Override
            public int getChildrenCount(int groupPosition) {
                // Each chapter has exactly one child: the row of four actions.
                return 1;
            }

            @Override
            public Object getGroup(int groupPosition) {
                return datas.get(groupPosition);
            }

            @Override
            public Object getChild(int groupPosition, int childPosition) {
                // Returns (group + 1) × child, which is 0 for the only child, child 0, of every
                // group.
                return (groupPosition + 1) * childPosition;
            }

            @Override
            public long getGroupId(int groupPosition) {
                return groupPosition;
            }

            @Override
            public long getChildId(int groupPosition, int childPosition) {
                // With one child per group, the group position alone identifies the child.
                return groupPosition;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                return true;
            }

            class HolderGroup {
                private ImageView img;
                private TextView text;
            }

            @Override
            public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                final HolderGroup holder;
                // A fresh row is inflated once and its views are cached in the tag. Recycled rows
                // reuse the cached views instead of searching for them again.
                if (convertView == null) {
                    holder = new HolderGroup();
                    convertView = LayoutInflater.from(context).inflate(R.layout.cd_item, null);
                    holder.img = (ImageView) convertView.findViewById(R.id.img);
                    holder.text = (TextView) convertView.findViewById(R.id.text);
                    convertView.setTag(holder);
                } else {
                    holder = (HolderGroup) convertView.getTag();
                }
                holder.text.setText(datas.get(groupPosition).getNamex());
                // Expanded chapters show ico13 and collapsed ones ico12.
                if (isExpanded)
                    holder.img.setImageResource(R.mipmap.ico13);
                else
                    holder.img.setImageResource(R.mipmap.ico12);
                return convertView;
            }

            class HolderChild {
                private LinearLayout lin1;
                private LinearLayout lin2;
                private LinearLayout lin3;
                private LinearLayout lin4;
            }

            @Override
            public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                final HolderChild holderChild;
                if (convertView == null) {
                    holderChild = new HolderChild();
                    convertView = LayoutInflater.from(context).inflate(R.layout.cd_child_item, null);
                    holderChild.lin1 = (LinearLayout) convertView.findViewById(R.id.lin1);
                    holderChild.lin2 = (LinearLayout) convertView.findViewById(R.id.lin2);
                    holderChild.lin3 = (LinearLayout) convertView.findViewById(R.id.lin3);
                    holderChild.lin4 = (LinearLayout) convertView.findViewById(R.id.lin4);
                    convertView.setTag(holderChild);
                } else {
                    holderChild = (HolderChild) convertView.getTag();
                }
                // Listeners are reattached on every bind because a recycled row may have belonged
                // to another chapter. Each listener captures the groupPosition passed to this
                // call.
                holderChild.lin1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // lin1 and lin2 open SuiteActivity with SUITE[0] and SUITE[1]. lin3 and
                        // lin4 open AnswerActivity with SUITE[2] and SUITE[3].
                        SuiteActivity_.intent(context).extra("namex", datas.get(groupPosition).getNamex()).extra("idx", datas.get(groupPosition).getIdx())
                                .extra("type", Command.SUITE[0]).extra("gtype", idx).start();
                    }
                });
                holderChild.lin2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SuiteActivity_.intent(context).extra("namex", datas.get(groupPosition).getNamex()).extra("idx", datas.get(groupPosition).getIdx())
                                .extra("type", Command.SUITE[1]).extra("gtype", idx).start();
                    }
                });

                holderChild.lin3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnswerActivity_.intent(context).extra("namex", datas.get(groupPosition).getNamex()).extra("idx", datas.get(groupPosition).getIdx())
                                .extra("type", Command.SUITE[2]).extra("gtype", idx).start();
                    }
                });

                holderChild.lin4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnswerActivity_.intent(context).extra("namex", datas.get(groupPosition).getNamex()).extra("idx", datas.get(groupPosition).getIdx())
                                .extra("type", Command.SUITE[3]).extra("gtype", idx).start();
                    }
                });
                return convertView;
            }
        });
        // Opens the first chapter so its actions show without a tap.
        expandablelv.expandGroup(0);
    }

    /**
     * Created with the activity and passed to Futil.xutils as the reply target. Only code 8 is
     * handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONObject jsonObject;
            switch (msg.what) {
                case 8:
                    try {
                        jsonObject = (JSONObject) msg.obj;
                        // A state other than "1" closes the screen and returns before the list is
                        // built.
                        if (jsonObject.getString("state").equals("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("return_data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                CurseItem item = new CurseItem();
                                item.setIdx(jsonArray.getJSONObject(i).getString("idx"));
                                item.setNamex(jsonArray.getJSONObject(i).getString("namex"));
                                datas.add(item);
                            }
                        } else {
                            finish();
                            return;
                        }
                    } catch (JSONException e) {
                        // On a parse error, the chapters read so far stay in datas and the list is
                        // still built from them.
                        e.printStackTrace();
                    }
                    setExpandablelv();
                    break;
            }
        }
    };
}
