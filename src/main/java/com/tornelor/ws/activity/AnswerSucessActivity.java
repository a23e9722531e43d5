/*
 * Shows the outcome of a submitted exam. After views are bound, init scores every question in the
 * ExamItem extra, collects the idx of each wrong or unanswered one into sb, and posts them to the
 * server with message code 14. When handler receives 14 it shows the percentage and a grid of
 * questions. The share button and the back prompt both open a bottom dialog that sends a result
 * text through ShareSDK. The platform callbacks set isShare and forward to myHandler, which closes
 * the dialog and shows a toast.
 */
package com.tornelor.ws.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tornelor.ws.Entity.ExamItem;
import com.tornelor.ws.Entity.ShareList;
import com.tornelor.ws.Entity.TestItem;
import com.tornelor.ws.R;
import com.tornelor.ws.adapter.AnswerSucessAdatper;
import com.tornelor.ws.utils.Command;
import com.tornelor.ws.utils.Futil;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_answersucess)
public class AnswerSucessActivity extends BaseActivity implements PlatformActionListener {
    /**
     * title and title_tv are both bound to the same view id.
     */
    @ViewById(R.id.title)
    TextView title;
    @ViewById(R.id.title)
    TextView title_tv;
    @ViewById(R.id.next)
    TextView next;
    @ViewById(R.id.fraction_ll)
    LinearLayout fraction_ll;
    @ViewById(R.id.cencer_ll)
    LinearLayout cencer_ll;
    @ViewById(R.id.fraction_tv)
    TextView fraction_tv;
    @ViewById(R.id.gridView)
    GridView gridView;

    /**
     * Must be present with a non-null test item list; init dereferences it without a check.
     */
    @Extra
    ExamItem item;

    @Extra
    String namex;

    /**
     * Passed unchanged as the idx field of the submission in init.
     */
    @Extra
    String idx;

    private Context context=this;

    private AnswerSucessAdatper adapter;
    /**
     * Count of correctly answered questions; init fills it and the handler uses it as the
     * numerator of the percentage.
     */
    private int num=0;
    /**
     * Set by every share callback, including error and cancel; once true, back closes without
     * prompting.
     */
    private boolean isShare = false;//是否完成分享
    /**
     * Until a share callback has arrived, back asks whether to share now: confirming opens the
     * share dialog, declining finishes.
     */
    @Click(R.id.back)
    void back() {
        if (isShare)
            finish();
        else {
            showAnserConfirmDialog("是否立即分享本次测试成绩?", new OnDialogCancelListener() {
                @Override
                public void onDialogConfirm() {
                    shareDialog();
                }

                @Override
                public void onDialogCancel() {
                    finish();
                }
            });
        }
    }


    @AfterViews
    void init() {
        // Must run before any ShareSDK.getPlatform call made from the share dialog.
        ShareSDK.initSDK(this);
        title_tv.setText("交卷成功");
        next.setVisibility(View.VISIBLE);
        next.setText("分享");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog();
            }
        });
        // Each question is scored, and if it does not count as correct its idx plus a comma is
        // appended to sb; for example, wrong idx 3 and 7 give "3,7," with the trailing comma kept.
        for (int i=0;i<item.getTestItems().size();i++){
            // Types other than single-choice and true/false are scored from the list of selected
            // option indices.
            if (!item.getTestItems().get(i).getType().equals("单选题") && !item.getTestItems().get(i).getType().equals("判断题")){
                // A null or empty selection counts as wrong.
                if (item.getTestItems().get(i).getMe_more_answer() == null || item.getTestItems().get(i).getMe_more_answer().size() == 0){
                    // 空项填入错误
                    sb.append(item.getTestItems().get(i).getIdx() + ",");
                }else{
                    String letters="";
                    for(int j=0;j<item.getTestItems().get(i).getMe_more_answer().size();j++){
                        // Each selected index string is parsed and mapped through Command.ANSWER
                        // in stored order, and the concatenation must equal getAnswer exactly, so
                        // the order of the stored selections must match the order in the answer
                        // string. A non-numeric index throws NumberFormatException.
                        letters=letters+ Command.ANSWER[Integer.parseInt(item.getTestItems().get(i).getMe_more_answer().get(j))];
                    }
                    if (letters.equals(item.getTestItems().get(i).getAnswer())){
                        num++;
                    } else {
                        sb.append(item.getTestItems().get(i).getIdx() + ",");
                    }
                }
            } else {
                // Single-choice and true/false keep one index string; null is wrong, otherwise its
                // mapped value is compared with getAnswer.
                if (item.getTestItems().get(i).getMe_answer() == null) {
                    // 空项填入错误
                    sb.append(item.getTestItems().get(i).getIdx() + ",");
                } else if (Command.ANSWER[Integer.parseInt(item.getTestItems().get(i).getMe_answer())].equals(item.getTestItems().get(i).getAnswer())) {
                    num++;

                } else {
                    sb.append(item.getTestItems().get(i).getIdx() + ",");
                }
            }
        }
        HashMap<String, String> map=new HashMap<String, String>();
        map.put("type","subresult");
        map.put("idx",idx);
        map.put("wrongs",sb.toString());
        // The score and grid appear only in the handler's case 14, the message code given to Futil
        // for this request.
        Futil.xutils("http://app.school-one.example/app/exam.php",map,handler,14,context);
    }
    /**
     * Initialized with the instance before init runs, even though it is declared after init.
     */
    private StringBuilder sb=new StringBuilder();
    /**
     * Created on the main thread along with the activity, so its messages are handled there.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 14:
                    showMessage("错题已提交、请在错题中查看");
                    // Percentage of correct answers: 7 of 8 gives 0.875 × 100, shown as 87.50%.
                    // The float cast avoids integer division, which would give 0 for any partial
                    // score.
                    float b=((float) num/item.getTestItems().size())*100;
                    fraction_tv.setText(String.format("%.2f", b)+"%");
                    // handler is also handed to the adapter, which may therefore post to it; only
                    // what 14 is handled here.
                    adapter=new AnswerSucessAdatper(item.getTestItems(),context,handler);
                    gridView.setAdapter(adapter);
                    fraction_ll.setVisibility(View.VISIBLE);
                    cencer_ll.setVisibility(View.VISIBLE);
                    break;

            }
        }
    };

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        System.out.println("分享成功");
        // The callbacks set isShare and hand off to myHandler rather than touching the dialog
        // themselves, so the UI work runs on that handler's thread.
        isShare=true;
        Message msg=new Message();
        msg.what=1;
        myHandler.sendMessage(msg);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        System.out.println("分享失败");
        isShare=true;
        Message msg=new Message();
        msg.what=2;
        myHandler.sendMessage(msg);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        System.out.println("分享取消");
        isShare=true;
        Message msg=new Message();
        msg.what=3;
        myHandler.sendMessage(msg);
    }
    /**
     * Codes 1, 2 and 3 stand for success, failure and cancel; each one dismisses the dialog last
     * opened by showDialog.
     */
    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dialog.dismiss();
                    Toast.makeText(AnswerSucessActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    dialog.dismiss();
                    Toast.makeText(AnswerSucessActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    dialog.dismiss();
                    Toast.makeText(AnswerSucessActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }

    };
    /**
     * Builds the share texts from namex and whatever fraction_tv currently shows; before the score
     * arrives, that is the view's existing text.
     */
    public void shareDialog() {
        // A null or empty namex is replaced with fixed fallback text before use.
        if (TextUtils.isEmpty(namex)) {
            namex = "考试的";
        }
        String fraction = fraction_tv.getText().toString();
        final ShareList shareList = new ShareList();
        shareList.content_text = "快来下载示范学堂与我一争高下！";
        shareList.url ="http://app.school-two.example/app/share_url_ws.html";
        shareList.title = "我在《" + namex + "》获得"
                + fraction + "正确率!";
        shareList.imgUrl="http://app.school-two.example/app/ws_logo.png";
        shareList.content = "我在《" +namex + "》课程获得"
                + fraction + "正确率!  " +"http://app.school-two.example/app/share_url_ws.html";
        showDialog(shareList);
    }

    private Dialog dialog;
    /**
     * Each call inflates a new dialog and replaces the dialog field, which myHandler later
     * dismisses.
     */
    private void showDialog(final ShareList shareList) {
        View viewD = getLayoutInflater().inflate(
                R.layout.share_choose_dialog, null);
        dialog = new Dialog(this, R.style.transparentFrameWindowStyleSharePhoto);

        dialog.setContentView(viewD, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 获得window窗口的属性
        Window window = dialog.getWindow();
        // 设置窗口动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // 获得窗口属性
        WindowManager.LayoutParams wl = window.getAttributes();
        // 设置窗口位置
        wl.x = 0;
        // x 0 with y at the display height, full width and wrapped height place the sheet along
        // the bottom; the values are applied through onWindowAttributesChanged just before show.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 设置窗口宽度为充满全屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // 设置窗口高度为包裹内容
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The two WeChat options share a web page with the title, summary text, link and image.
        viewD.findViewById(R.id.bottomItemCurrentBg1).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View arg0) {
                        Platform.ShareParams sp = new Platform.ShareParams();
                        sp.setTitle(shareList.title);
                        sp.setText(shareList.content_text);
                        sp.setUrl(shareList.url);
                        sp.setImageUrl(shareList.imgUrl);
                        sp.setShareType(Platform.SHARE_WEBPAGE);

                        Platform platform = ShareSDK
                                .getPlatform(AnswerSucessActivity.this,
                                        WechatMoments.NAME);
                        platform.setPlatformActionListener(AnswerSucessActivity.this);
                        // 执行图文分享
                        platform.share(sp);
                    }
                });



        viewD.findViewById(R.id.bottomItemCurrentBg2).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View arg0) {

                        Platform.ShareParams sp = new Platform.ShareParams();
                        sp.setTitle(shareList.title);
                        sp.setText(shareList.content_text);
                        sp.setUrl(shareList.url);
                        sp.setImageUrl(shareList.imgUrl);
                        sp.setShareType(Platform.SHARE_WEBPAGE);

                        Platform platform = ShareSDK
                                .getPlatform(AnswerSucessActivity.this,
                                        Wechat.NAME);
                        platform.setPlatformActionListener(AnswerSucessActivity.this);
                        // 执行图文分享
                        platform.share(sp);
                    }
                });

        // The Weibo option sends only text, with the link appended to the summary.
        viewD.findViewById(R.id.bottomItemCurrentBg3).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View arg0) {
                        System.out.println("微博分享");

                        Platform.ShareParams sp = new Platform.ShareParams();

                        sp.setText(shareList.content_text+"  "+shareList.url+"  ");


                        Platform platform = ShareSDK
                                .getPlatform(AnswerSucessActivity.this,
                                        SinaWeibo.NAME);
                        platform.setPlatformActionListener(AnswerSucessActivity.this);
                        platform.share(sp);
                    }
                });

        // The QQ option uses the longer content text and, unlike the others, cancels the dialog
        // right after calling share.
        viewD.findViewById(R.id.bottomItemCurrentBg4).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View arg0) {
                        Platform.ShareParams sp = new Platform.ShareParams();
                        sp.setTitle("邀请");
                        sp.setText(shareList.content);


                        Platform platform = ShareSDK
                                .getPlatform(AnswerSucessActivity.this, QQ.NAME);
                        platform.setPlatformActionListener(AnswerSucessActivity.this);
                        platform.share(sp);
                        dialog.cancel();
                    }
                });

        dialog.onWindowAttributesChanged(wl);
        // Touching outside closes the sheet without any share callback, so isShare stays
        // unchanged.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
