/*
 * Shows a list of courses fetched from the server. init builds a request map that asks either for
 * the member's own courses (my==1) or for the list under the parent id held in type, and sends it
 * through Futil.xutils with code 6. The handler parses the reply into CurseItem objects, binds
 * them to the ListView, and attaches a click listener. That listener sends users without a stored
 * session_key to RegistActivity_, and otherwise opens CourseDetailActivity_ unless is_true is 1 or
 * 2.
 */
package com.tornelor.ws.activity;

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

/**课程列表*/

@EActivity(R.layout.activity_courselist)
public class CourseListActivity extends BaseActivity{

	@ViewById(R.id.title)
	TextView title_tv;
	@ViewById(R.id.listView)
	ListView listView;
	/**
	 * Defaults to the empty string when the extra is absent; it is sent as parentx and passed on
	 * as ftype.
	 */
	@Extra("")
	String type;//父类idx
	@Extra
	int is_true;
	@Extra
	int my;
	
	/**
	 * datas is shared by the adapter and the click listener, whose position argument indexes into
	 * it.
	 */
	private List<CurseItem>datas=new ArrayList<CurseItem>();
	private CourseListAdatper adapter;
	@Click(R.id.back)
	void setBack(){
		this.finish();
	}
	
	
	@AfterViews
	void init(){
		title_tv.setText("课程列表");
		HashMap<String,String> map=new HashMap<>();
		// Example: my=1 sends {type:"my"} and retitles the screen; any other value sends
		// {type:"list", parentx:type}.
		if(my==1){
			map.put("type", "my");
			title_tv.setText("我的课程");
			
		}else{
		map.put("type", "list");
		map.put("parentx",type);
		}
		Futil.xutils("https://app.school.example/app/course.php", map, handler, 6);
		
	}

	private Context context=this;
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only replies tagged 6 are handled, matching the code passed to Futil.xutils in init.
			if(msg.what==6){
				JSONObject jsonObject=(JSONObject)msg.obj;
				try {
					// A missing return_data, or an entry without idx or namex, throws and ends the
					// loop; items added before that are kept.
					JSONArray array=jsonObject.getJSONArray("return_data");
					for(int i=0;i<array.length();i++){
						CurseItem item=new CurseItem();
						item.setIdx(array.getJSONObject(i).getString("idx"));
						item.setNamex(array.getJSONObject(i).getString("namex"));
						datas.add(item);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs after the try block, so the list is bound even when parsing stopped
				// early.
				adapter=new CourseListAdatper(datas,context);
				listView.setAdapter(adapter);
				
				
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A null or empty stored session_key counts as logged out.
						if(Futil.getValue(context, "session_key", 2)==null||Futil.getValue(context, "session_key", 2).toString().equals("")){
							RegistActivity_.intent(context).start();
							showMessage("请登录");
						}else{
							// is_true 为 1 或 2 时点击不做处理
							if(is_true!=1&&is_true!=2){
								// Forwards the clicked item's idx and this screen's parent type.
								CourseDetailActivity_.intent(context).extra("idx",datas.get(position).getIdx()).extra("ftype",type).start();
							}
							
						}
					}
				});
			}
			
		
		}
	};
}
