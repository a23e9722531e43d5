/*
 * Question grid adapter for the results screen. Each cell shows a 1-based number, takes its colour
 * from getColor, and on a tap posts a message to the handler given at construction. The list is
 * kept by reference, so edits to it show after notifyDataSetChanged. ChangeTitleAdatper keeps the
 * cells and the tap handling and replaces only getColor.
 */
package com.tornelor.ws.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tornelor.ws.Entity.TestItem;
import com.tornelor.ws.R;
import com.tornelor.ws.utils.Command;

import java.util.List;

/**
 * A grid cell per question, green when answered right and red otherwise. A tap sends what 1 with
 * arg1 the question's position.
 */
public class AnswerSucessAdatper extends BaseAdapter {
    private List<TestItem> datas;
    private Context context;
    private Handler handler;

    public AnswerSucessAdatper(List<TestItem> datas, Context context, Handler handler) {
        this.datas = datas;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, null);
        TextView cell = (TextView) convertView;
        cell.setText(String.valueOf(position + 1));
        cell.setBackgroundColor(getColor(datas.get(position)));
        cell.setTextColor(Color.WHITE);
        // Each bind makes a new listener that captures this position, so a recycled cell reports
        // the question it now shows.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // arg1 is zero-based: tapping the cell labelled 1 sends arg1 0, and arg2 is always
                // 0.
                handler.sendMessage(Message.obtain(handler, 1, position, 0));
            }
        });
        return convertView;
    }

    /**
     * For 单选题 or 判断题, me_answer holds one option index, so "2" becomes "C". For any other type,
     * each index in me_more_answer is appended in list order, so ["0","2"] becomes "AC", which
     * matches an answer of "AC" but not "CA". The built letters are then compared with getAnswer.
     */
    protected int getColor(TestItem item) {
        String mine = "";
        if (item.getType().equals("单选题") || item.getType().equals("判断题")) {
            if (item.getMe_answer() != null)
                mine = Command.ANSWER[Integer.parseInt(item.getMe_answer())];
        } else if (item.getMe_more_answer() != null) {
            for (String answer : item.getMe_more_answer())
                mine += Command.ANSWER[Integer.parseInt(answer)];
        }
        // With no answer, mine stays empty and the cell is red, whatever getAnswer holds.
        return !mine.equals("") && mine.equals(item.getAnswer()) ? Color.parseColor("#2EAD4B") : Color.parseColor("#D93B3B");
    }
}
