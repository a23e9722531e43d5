/*
 * Shows a grid of an exam's questions so the user can jump to one. When the type extra equals
 * Command.SUITE[1], the grid uses ChangeTitleAdatper. Otherwise each question is first scored
 * against its correct answer and the grid uses AnswerSucessAdatper. Both adapters share the
 * handler, whose code 1 returns the tapped position to the caller with result code 2 and closes
 * the screen.
 */
package com.tornelor.ws.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornelor.ws.Entity.ExamItem;
import com.tornelor.ws.Entity.TestItem;
import com.tornelor.ws.R;
import com.tornelor.ws.adapter.AnswerSucessAdatper;
import com.tornelor.ws.adapter.ChangeTitleAdatper;
import com.tornelor.ws.utils.Command;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_changetitle)
public class ChangeTitleActivity extends BaseActivity {
    @ViewById(R.id.title)
    TextView title_tv;
    @ViewById(R.id.gridView)
    GridView gridView;
    @Extra
    ExamItem item;
    @Extra
    String idx;
    @Extra
    int type;


    @ViewById(R.id.fraction_tv)
    TextView fraction_tv;
    @ViewById(R.id.fraction_ll)
    LinearLayout fraction_ll;
    @ViewById(R.id.next)
    TextView next_tv;
    private ChangeTitleAdatper adapter;
    private AnswerSucessAdatper adatper2;
    private Context context = this;
    /**
     * Count of questions answered correctly, filled only in the scoring branch.
     */
    private int num = 0;
    /**
     * Comma-terminated idx values of questions answered wrongly or left blank, for example "3,7,".
     */
    private StringBuilder sb = new StringBuilder();

    @Click(R.id.back)
    void setBack() {
        finish();
    }

    @AfterViews
    void init() {
        next_tv.setVisibility(View.VISIBLE);
        if (item.getTestItems() != null) {
            // The header shows the question count, and it stays unset when the list is null.
            next_tv.setText("" + item.getTestItems().size());
        }
        title_tv.setText("选题");
        if (Command.SUITE[1] == type) {
            adapter = new ChangeTitleAdatper(item.getTestItems(), this, handler);
            gridView.setAdapter(adapter);
        } else {
            for (int i = 0; i < item.getTestItems().size(); i++) {
                // Single-choice and true/false questions keep one chosen index in me_answer. Every
                // other type is read from the me_more_answer list.
                if (item.getTestItems().get(i).getType().equals("单选题") || item.getTestItems().get(i).getType().equals("判断题")) {
                    if (item.getTestItems().get(i).getMe_answer() != null) {
                        // The stored answer is an index string, and Command.ANSWER maps it to the
                        // value compared with the correct answer. A non-numeric index throws
                        // NumberFormatException here.
                        if (Command.ANSWER[Integer.parseInt(item.getTestItems().get(i).getMe_answer())].equals((item.getTestItems().get(i).getAnswer())))
                            num += 1;
                        else
                            sb.append(item.getTestItems().get(i).getIdx() + ",");
                    } else
                        sb.append(item.getTestItems().get(i).getIdx() + ",");
                } else {
                    if ((item.getTestItems().get(i).getMe_more_answer()) != null && item.getTestItems().get(i).getMe_more_answer().size() != 0) {
                        String letters = "";
                        for (int j = 0; j < item.getTestItems().get(i).getMe_more_answer().size(); j++) {
                            // Choices are joined in list order, so ["0","2"] gives ANSWER[0]
                            // followed by ANSWER[2]. It scores only if the correct answer is
                            // written in that same order.
                            letters += Command.ANSWER[Integer.parseInt(item.getTestItems().get(i).getMe_more_answer().get(j))];
                        }
                        if (letters.equals(item.getTestItems().get(i).getAnswer()))
                            num += 1;
                        else
                            sb.append(item.getTestItems().get(i).getIdx() + ",");
                    } else
                        sb.append(item.getTestItems().get(i).getIdx() + ",");
                }
            }
            adatper2 = new AnswerSucessAdatper(item.getTestItems(), this, handler);
            gridView.setAdapter(adatper2);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Intent intent = new Intent();
                    // arg1 carries the grid position set by the adapter, and the caller reads it
                    // as the "position" extra.
                    intent.putExtra("position", msg.arg1);
                    setResult(2, intent);
                    finish();
                    break;
            }
        }
    };
}
