/*
 * Runs one answering session: init posts a request, and the reply arrives on the handler as
 * message 11, which fills the shared ExamItem with questions and options and then starts the
 * countdown. After that, position selects the question shown by setAdatper, and the previous, next
 * and title-picker actions all change position before redrawing. A single timer thread counts down
 * the remaining time and, in Command.SUITE[1] mode, also the exam time. It pings the server every
 * three minutes and finishes or submits the session when a clock runs out. The flag field gates
 * that thread, and the lifecycle methods and the sync failure path clear or restore it.
 */
package com.tornelor.ws.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornelor.ws.Entity.AnswerItem;
import com.tornelor.ws.Entity.ExamItem;
import com.tornelor.ws.Entity.TestItem;
import com.tornelor.ws.R;
import com.tornelor.ws.adapter.AnswerAdatper;
import com.tornelor.ws.httptools.GetJSONObjectPostUtil;
import com.tornelor.ws.httptools.GetJsonListener;
import com.tornelor.ws.utils.Command;
import com.tornelor.ws.utils.CommonUtils;
import com.tornelor.ws.utils.Futil;
import com.tornelor.ws.utils.SetViewHeight;
import com.tornelor.ws.widget.MyListView;
import com.lidroid.xutils.exception.HttpException;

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

@EActivity(R.layout.activity_answer)
public class AnswerActivity extends BaseActivity {
    @ViewById(R.id.title)
    TextView title;
    @ViewById(R.id.title_answer)
    TextView title_answer;
    @ViewById(R.id.type_tv)
    TextView type_tv;
    @ViewById(R.id.listView)
    MyListView listView;

    @ViewById(R.id.change_img)
    ImageView change_img; // 对错
    @ViewById(R.id.resolve_tv1)
    TextView resolve_tv1; // 正确答案
    @ViewById(R.id.resolve_tv2)
    TextView resolve_tv2; // 解析

    @ViewById(R.id.label_img)
    ImageView label_img; // 未标记
    @ViewById(R.id.label_img_press)
    ImageView label_img_press;// 已标记
    @ViewById(R.id.label_tv)
    TextView label_tv;

    @ViewById(R.id.grading_img)
    ImageView grading_img; // 批阅
    @ViewById(R.id.grading_tv_tv)
    TextView grading_tv_tv; // 批阅

    @ViewById(R.id.resolve_ll)
    LinearLayout resolve_ll; // 批阅以后显示

    /**
     * Index into the Command tables used by init and compared with Command.SUITE[1] to choose
     * submit mode over grading mode.
     */
    @Extra
    int type;
    @ViewById(R.id.title)
    TextView title_tv;
    @ViewById(R.id.next)
    TextView next;

    @ViewById(R.id.time_tv)
    TextView time_tv;
    @ViewById(R.id.time_tv2)
    TextView time_tv2;
    @ViewById(R.id.commit_time_ll)
    LinearLayout commit_time_ll;
    @ViewById(R.id.rel_time)
    RelativeLayout rel_time;
    @ViewById(R.id.time_ll)
    LinearLayout time_ll;
    @ViewById(R.id.rel_content)
    RelativeLayout rel_content;


    private AnswerAdatper adatper;
    /**
     * Sent as the idx of the periodic sync request, while idx below is sent when loading the
     * questions and passed on at submission.
     */
    @Extra("")
    String gtype;
    @Extra("")
    String idx;
    @Extra("")
    String namex;
    @Extra("")
    String ftype;
    /**
     * Chooses the request table in init: 1 selects Command.SUITE_TRUE_SEND, 2 selects
     * Command.SUITE_YA_SEND, and any other value selects Command.SUITE_SEND. When it is 1, the
     * countdown is hidden and never started.
     */
    @Extra
    int is_true;

    /**
     * Remaining-time clock in the plain fields and exam clock in the fields ending in 2, each kept
     * as separate hour, minute and second counts that the timer thread decrements.
     */
    private int hour, hour2;
    private int min, min2;
    private int sec, sec2;
    private String hour_str, hour_str2;
    private String min_str, min_str2;
    private String sec_str, sec_str2;

    /**
     * Receives the network replies. Message 11 loads the session, and messages 12 and 13 confirm a
     * label or unlabel of the current question.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 11) {
                // 返回的json 对象数据
                try {
                    JSONObject respon=((JSONObject) msg.obj);
                    // Any missing key or wrong type throws JSONException, which returns before the
                    // clocks are parsed, so the loading view stays up and the content is never
                    // shown.
                    JSONObject object=respon.getJSONObject("return_data");

                    item.setCourse_idx(object.getString("course_idx"));
                    item.setRemaining_time(object.getString("remaining_time"));
                    item.setEnd_time(object.getString("end_time"));
                    item.setStatus_descri(object.getString("status_descri"));
                    // The exam time is read only outside is_true 1 and only in Command.SUITE[1]
                    // mode, which are the same conditions under which the second clock is later
                    // parsed and counted.
                    if (is_true==1){

                    }else {
                        if (type==Command.SUITE[1]){
                            item.setExam_time(object.getString("exam_time"));
                        }
                    }

                    JSONArray array = object.getJSONArray("test_list");
                    List<TestItem> testItems = new ArrayList<>();
                    // Each entry of test_list becomes one TestItem, and its options array becomes
                    // that item's AnswerItem list in server order.
                    for (int i = 0; i < array.length(); i++) {
                        TestItem testItem = new TestItem();
                        testItem.setIdx(array.getJSONObject(i).getString(
                                "idx"));
                        testItem.setIs_label(array.getJSONObject(i).getString(
                                "is_label"));
                        testItem.setBook_page(array.getJSONObject(i).getString(
                                "book_page"));
                        testItem.setAnswer(array.getJSONObject(i).getString(
                                "answer"));
                        testItem.setComplexity(array.getJSONObject(i)
                                .getString("complexity"));
                        testItem.setExplain(array.getJSONObject(i).getString(
                                "explain"));
                        testItem.setNamex(array.getJSONObject(i).getString(
                                "namex"));
                        testItem.setType(array.getJSONObject(i).getString("type"));
                        testItem.setTitle(array.getJSONObject(i).getString(
                                "title"));
                        JSONArray array2 = array.getJSONObject(i).getJSONArray(
                                "options");
                        List<AnswerItem> answerItems = new ArrayList<>();
                        for (int j = 0; j < array2.length(); j++) {
                            AnswerItem answerItem = new AnswerItem();

                            answerItem.setKey(array2.getJSONObject(j)
                                    .getString("key"));
                            answerItem.setValue(array2.getJSONObject(j)
                                    .getString("value"));
                            answerItems.add(answerItem);
                        }
                        testItem.setAnswerItems(answerItems);
                        testItems.add(testItem);
                    }
                    item.setTestItems(testItems);

                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                String str=item.getRemaining_time();
                // Remaining time arrives as comma-separated hours, minutes and seconds; for
                // example "1,05,30" gives hour 1, min 5 and sec 30. Fewer than three parts or a
                // non-number throws here.
                String[] times=str.split(",");
                hour=Integer.parseInt(times[0]);
                min=Integer.parseInt(times[1]);
                sec=Integer.parseInt(times[2]);
                if (is_true==1){

                }else {
                    if (type==Command.SUITE[1]){
                        String str2=item.getExam_time();
                        String[] times2=str2.split(",");
                        hour2=Integer.parseInt(times2[0]);
                        min2=Integer.parseInt(times2[1]);
                        sec2=Integer.parseInt(times2[2]);
                    }
                }

                setGrading();
                setAdatper();
                // With is_true 1 the clock row is made invisible and setTime is never called, so
                // no timer thread exists and the resume and activity-result restarts do nothing.
                if (is_true==1){
                    time_ll.setVisibility(View.INVISIBLE);
                }else {
                    setTime();
                }
                hideLoading();
                rel_content.setVisibility(View.VISIBLE);
            } else if (msg.what == 12) {
                // Updates the model as well as the icons, so setAdatper shows the new label state
                // when the user returns to this question.
                item.getTestItems().get(position).setIs_label("1");
                label_img_press.setVisibility(View.VISIBLE);
                label_img.setVisibility(View.GONE);
                label_tv.setTextColor(getResources().getColor(R.color.app));
            } else if (msg.what == 13) {
                item.getTestItems().get(position).setIs_label("0");
                label_img_press.setVisibility(View.GONE);
                label_img.setVisibility(View.VISIBLE);
                label_tv.setTextColor(getResources().getColor(R.color.content));
            } else if (msg.what==1000){
                // Closes the screen after 1.5 seconds. The wait runs on a new thread so the
                // handler thread is not blocked.
                new Thread(){
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(1500);
                            getfinish();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    };
                }.start();
            }
        };
    };

    @UiThread
    void setGrading(){
        if (type==Command.SUITE[1]){
            grading_tv_tv.setText("交卷");
            commit_time_ll.setVisibility(View.VISIBLE);
        }else {
            grading_tv_tv.setText("批阅");
            commit_time_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Seconds counted by the timer thread since it last started; every 180th tick triggers
     * sendTime.
     */
    private int time=0;
    /**
     * Keeps the countdown loop running. onPause, onDestroy, a clock reaching zero and a failed
     * sync clear it, and onResume and onActivityResult set it again before starting a new thread.
     */
    private boolean flag=true;
    /** The one countdown thread; one that is replaced stops. */
    private volatile Thread timer;

    @UiThread
    void setTime(){
        if (timer != null)
            timer.interrupt();
        timer = new Thread(){
            public void run() {
                super.run();
              while (flag && timer == this){
                  try {
                      Thread.sleep(1000);
                      time++;
                      // With time counting seconds, this fires at 180, 360 and so on, which is
                      // once every three minutes of running.
                      if (time%(60*3)==0){
                          sendTime();
                      }
                      // Borrows across units. For example, 1:00:00 becomes hour 0, min 59, sec 59,
                      // and 0:01:00 becomes min 0, sec 59.
                      if (sec!=0){
                          sec--;
                      }else if (min!=0){
                          min--;
                          sec+=60;
                          sec-=1;
                      }else if (hour!=0){
                          hour--;
                          min+=59;
                          sec+=60;
                          sec-=1;
                      }else {
                          flag=false;
                          showMessage("该题已到期，2秒后将自动退出");
                          new Thread(){
                              public void run() {
                                  super.run();
                                  try {
                                      Thread.sleep(2000);
                                      getfinish();
                                  } catch (InterruptedException e) {
                                      e.printStackTrace();
                                  }
                              };
                          }.start();
                      }
                      // Runs after the decrement, so the label shows the new value each second.
                      setText();
                      if (is_true==1){

                      }else {
                          if (type==Command.SUITE[1]){
                              if (sec2!=0){
                                  sec2--;
                              }else if (min2!=0){
                                  min2--;
                                  sec2+=60;
                                  sec2-=1;
                              }else if (hour2!=0){
                                  hour2--;
                                  min2+=59;
                                  sec2+=60;
                                  sec2-=1;
                              }else {
                                  flag=false;
                                  showMessage("答题时间到，5秒后将自动交卷");
                                  new Thread(){
                                      public void run() {
                                          super.run();
                                          try {
                                              Thread.sleep(5000);
                                              jiaojuan();
                                          } catch (InterruptedException e) {
                                              e.printStackTrace();
                                          }
                                      };
                                  }.start();
                              }
                              setText2();
                          }
                      }

                  } catch (InterruptedException e) {
                      e.printStackTrace();
                  }
              }
            }
        };
        timer.start();
    }


    @UiThread
    void setText(){

        if (hour>=0&&hour<=9){
            hour_str="0"+hour;
        }else {
            hour_str=hour+"";
        }
        if (min>=0&&min<=9){
            min_str="0"+min;
        }else {
            min_str=min+"";
        }
        if (sec>=0&&sec<=9){
            sec_str="0"+sec;
        }else {
            sec_str=sec+"";
        }
        time_tv.setText(hour_str+":"+min_str+":"+sec_str);
    }
    @UiThread
    void setText2(){

        if (hour2>=0&&hour2<=9){
            hour_str2="0"+hour2;
        }else {
            hour_str2=hour2+"";
        }
        if (min2>=0&&min2<=9){
            min_str2="0"+min2;
        }else {
            min_str2=min2+"";
        }
        if (sec2>=0&&sec2<=9){
            sec_str2="0"+sec2;
        }else {
            sec_str2=sec2+"";
        }
        time_tv2.setText(hour_str2+":"+min_str2+":"+sec_str2);
    }

    @UiThread
    void sendTime(){
        HashMap<String, String> mapString = new HashMap<>();
        mapString.put("type", "sync");
        mapString.put("idx", gtype);
        Futil.AddHashMap(mapString);
        new GetJSONObjectPostUtil("http://app.exam-host.example/app/exam.php", mapString, new GetJsonListener() {
            @Override
            public void onSuccessed(JSONObject result) {
            }

            @Override
            public void onFailed(HttpException error, String msg) {
                // A failed sync clears flag, so the countdown loop exits at its next check until
                // onResume or onActivityResult restarts it.
                flag=false;
            }
        });
    }

    @UiThread
    void getfinish(){
        finish();
    }

    @UiThread
    void jiaojuan(){
        AnswerSucessActivity_.intent(context).extra("item", item).extra("idx", idx).extra("namex", namex).startForResult(3);
        finish();
    }

    /**
     * Shared model filled by message 11 and read by setAdatper, the click handlers and the
     * submission paths. It has no test items until that reply arrives.
     */
    private ExamItem item = new ExamItem();

    @UiThread
    void setAdatper() {
        if (item.getTestItems().get(position).getIs_explain()==0){
            resolve_ll.setVisibility(View.GONE);
            grading_img.setImageResource(R.mipmap.iocn_2x27);
            grading_tv_tv.setTextColor(getResources().getColor(R.color.content));
        }else {
            resolve_ll.setVisibility(View.VISIBLE);
            grading_img.setImageResource(R.mipmap.iocn_2x27pre);
            grading_tv_tv.setTextColor(getResources().getColor(R.color.app));
        }
        // A new adapter is built for each question from its options, with the item and position
        // passed along.
        adatper = new AnswerAdatper(item.getTestItems().get(position).getAnswerItems(), item, position, context);
        listView.setAdapter(adatper);
        // Sizes the list to fit all of its rows.
        SetViewHeight.setListViewHeightBasedOnChildren(listView);
        adatper.notifyDataSetChanged();
        if (item.getTestItems().get(position).getIs_label().equals("1")) {
            label_img_press.setVisibility(View.VISIBLE);
            label_img.setVisibility(View.GONE);
            label_tv.setTextColor(getResources().getColor(R.color.app));

        } else {
            label_img_press.setVisibility(View.GONE);
            label_img.setVisibility(View.VISIBLE);
            label_tv.setTextColor(getResources().getColor(R.color.content));
        }

        title_answer.setText(item.getTestItems().get(position).getTitle());
        type_tv.setText(item.getTestItems().get(position).getType());

        if (next.getVisibility()==View.GONE){
            next.setVisibility(View.VISIBLE);
        }
        // Counter shown as position plus one over the total; for example, position 0 of 20
        // questions shows "1/20".
        next.setText(position+1 + "/" + item.getTestItems().size());
    }



    /**
     * Zero-based index of the question on screen. Valid only between 0 and the test list size
     * minus one, which the previous and next handlers enforce.
     */
    private int position = 0;
    private Context context = this;

    @Click(R.id.label_ll)
    void setLabel_ll() {

        // Chooses between label and unlabel based on which icon is visible. The icons only change
        // when the server replies with message 12 or 13.
        if (label_img.getVisibility() == View.VISIBLE) {
            HashMap<String, String> mapString = new HashMap<>();
            mapString.put("type", "label");
            mapString.put("idx", item.getTestItems().get(position).getIdx());
            Futil.xutils("http://app.exam-host.example/app/exam.php", mapString, handler, 12, context);

        } else {
            HashMap<String, String> mapString = new HashMap<>();
            mapString.put("type", "unlabel");
            mapString.put("idx", item.getTestItems().get(position).getIdx());
            Futil.xutils("http://app.exam-host.example/app/exam.php", mapString, handler, 13, context);
        }

    }

    @Click(R.id.last_tv)
    void last_tv() {
        // Stops at the first question and shows a message instead of going below zero.
        if (position == 0) {
            showMessage("当前已是第一题");
        } else {
            --position;
            setAdatper();
        }
    }

    @Click(R.id.next_tv)
    void next_tv() {
        // Stops at the last question. With an empty test list, size minus one is -1, which
        // position 0 never equals.
        if (position == item.getTestItems().size() - 1) {
            showMessage("当前是最后一题");
        } else {
            ++position;
            setAdatper();
        }

    }

    @Click(R.id.changetitle_lly)
    void changetitle_lly() {
        // Opens the question picker with request code 1. Its result, code 2 with a position extra,
        // is handled in onActivityResult.
        ChangeTitleActivity_.intent(this).extra("item", item).extra("type", type).startForResult(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned position is used as sent, defaulting to 0, and redrawn. The results accepted
        // are picker code 1 with result 2 and result-screen code 3 with result 4.
        if (requestCode == 1 && resultCode == 2) {
            position = data.getIntExtra("position", 0);
            setAdatper();
        } else if (requestCode==3&&resultCode==4){
            position = data.getIntExtra("position", 0);
            setAdatper();
        }
        // Restarts the countdown after any result if a timer was started before, since leaving for
        // another screen cleared flag in onPause.
        if (timer != null) {
            flag=true;
            setTime();
        }
    }

    @Click(R.id.grading_tv)
    void grading_tv() {
        if (type==Command.SUITE[1]){
            showConfirmDialog("是否提交问卷?",new OnDialogConfirmListener() {
                @Override
                public void onDialogConfirm() {
                    AnswerSucessActivity_.intent(context).extra("item", item).extra("namex",namex).extra("idx",idx).startForResult(3);
                    // Closes the SuiteActivity_ instance if one is alive and not finishing,
                    // together with this screen.
                    if (SuiteActivity_.getActivity()!=null&&!SuiteActivity_.getActivity().isFinishing()){
                        SuiteActivity_.getActivity().finish();
                    }
                    finish();
                }
            });

        }else {
            resolve_tv1.setText("正确答案: "+item.getTestItems().get(position).getAnswer());
            resolve_tv2.setText("教材页码: "+item.getTestItems().get(position).getBook_page()+"\n题目解析: "+item.getTestItems().get(position).getExplain());
            if (item.getTestItems().get(position).getMe_answer()!=null){
                // For single-choice and true/false types, the stored index selects an entry of
                // Command.ANSWER, which is compared with the correct-answer string.
                if (item.getTestItems().get(position).getType().equals("单选题")||item.getTestItems().get(position).getType().equals("判断题")){
                    if (Command.ANSWER[Integer.parseInt(item.getTestItems().get(position).getMe_answer())].equals(item.getTestItems().get(position).getAnswer())) {
                        change_img.setImageResource(R.mipmap.iocn_2x21);
                    } else {
                        change_img.setImageResource(R.mipmap.iocn_2x22);
                    }
                }
            }else if (item.getTestItems().get(position).getMe_more_answer()!=null){
                if (!item.getTestItems().get(position).getType().equals("单选题")&&!item.getTestItems().get(position).getType().equals("判断题")){
                    if (item.getTestItems().get(position).getMe_more_answer()!=null&&item.getTestItems().get(position).getMe_more_answer().size()!=0){
                        String letters="";
                        for (int i=0;i<item.getTestItems().get(position).getMe_more_answer().size();i++){
                            // Joins Command.ANSWER entries in list order. Indexes 0 then 2 give
                            // ANSWER[0] followed by ANSWER[2], so the same choices stored in
                            // another order would not match the answer string.
                            letters+=Command.ANSWER[Integer.parseInt(item.getTestItems().get(position).getMe_more_answer().get(i))];
                        }
                        if (letters.equals(item.getTestItems().get(position).getAnswer())) {
                            change_img.setImageResource(R.mipmap.iocn_2x21);
                        } else {
                            change_img.setImageResource(R.mipmap.iocn_2x22);
                        }
                    }else {
                        change_img.setImageResource(R.mipmap.iocn_2x22);
                    }
                }
            }else {
                change_img.setImageResource(R.mipmap.iocn_2x22);
            }
            // Toggles the panel and records the new state in is_explain, which setAdatper reads
            // when this question is redrawn.
            if (resolve_ll.getVisibility()==View.VISIBLE){
                resolve_ll.setVisibility(View.GONE);
                item.getTestItems().get(position).setIs_explain(0);
                grading_img.setImageResource(R.mipmap.iocn_2x27);
                grading_tv_tv.setTextColor(getResources().getColor(R.color.content));
            }else {
                resolve_ll.setVisibility(View.VISIBLE);
                item.getTestItems().get(position).setIs_explain(1);
                grading_img.setImageResource(R.mipmap.iocn_2x27pre);
                grading_tv_tv.setTextColor(getResources().getColor(R.color.app));
            }
        }

    }

    @AfterViews
    void init() {
        // Sets the title from Command.SUITE_TYPE and then loads the session. The type extra must
        // be a valid index into every Command table used here.
        title.setText(Command.SUITE_TYPE[type]);
        showLoading();
        HashMap<String, String> mapString = new HashMap<>();
        if (is_true==1){
            mapString.put("type", Command.SUITE_TRUE_SEND[type]);
        }else if (is_true==2){
            mapString.put("type", Command.SUITE_YA_SEND[type]);
        }else {
            mapString.put("type", Command.SUITE_SEND[type]);
        }
        mapString.put("idx", idx);
        // Code 11 matches the handler branch that parses this reply.
        Futil.xutils("http://app.exam-host.example/app/exam.php", mapString, handler, 11, context);

    }

    @Click(R.id.back)
    void back(){
        showConfirmDialog("是否退出答题?",new OnDialogConfirmListener() {
            @Override
            public void onDialogConfirm() {
                finish();
            }
        });

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key by returning true, so the screen closes only when the dialog is
        // confirmed.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            showConfirmDialog("是否退出答题?",new OnDialogConfirmListener() {
                @Override
                public void onDialogConfirm() {
                    finish();
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onPause() {
        super.onPause();

        // Stops the countdown while the screen is not in the foreground; the thread exits at its
        // next loop check.
        flag=false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If there is no network, flag is cleared, and that falls into the next check, so a timer
        // is restarted here whenever one exists and flag is false.
        if (!CommonUtils.isNetworkAvailable(this)){
            flag=false;
        }
        if (!flag && timer != null) {
            flag = true;
            setTime();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the countdown loop so the thread does not keep counting after the screen is gone.
        flag=false;
    }
}
