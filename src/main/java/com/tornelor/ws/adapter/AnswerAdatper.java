/*
 * Lists the answer options of one question, the test item at positionItem inside the exam item,
 * and records the user's picks on that test item. Single-choice and true/false questions, matched
 * by their type string, keep one pick in me_answer as the row index in decimal. Other types keep a
 * list of such index strings in me_more_answer, which each click toggles and re-sorts. A click
 * only changes the shared ExamItem and then calls notifyDataSetChanged, so every row redraws its
 * icon from the stored answers.
 */
package com.tornelor.ws.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornelor.ws.Entity.AnswerItem;
import com.tornelor.ws.Entity.ExamItem;
import com.tornelor.ws.Entity.TestItem;
import com.tornelor.ws.R;

import java.util.ArrayList;
import java.util.List;

public class AnswerAdatper extends BaseAdapter {
    private List<AnswerItem> answerItems;
    private Context context;
    private ExamItem item;
    /**
     * Index into item.getTestItems() of the question whose options this adapter shows.
     */
    private int positionItem;

    public AnswerAdatper(List<AnswerItem> answerItems, ExamItem item,int positionItem, Context context) {
        this.answerItems = answerItems;
        this.context = context;
        this.item=item;
        this.positionItem=positionItem;
    }

    @Override
    public int getCount() {
        return answerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return answerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.answer_item, null);
            holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.linearlayout = (LinearLayout) convertView.findViewById(R.id.linearlayout);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Row label is key and value joined by "、".
        holder.title_tv.setText(answerItems.get(position).getKey() + "、" + answerItems.get(position).getValue());
        /**
         * 1.设置单选题和多选题的判断
         * 2.分别设置单选的点击时选题和多选题的点击选题
         */

        if (item.getTestItems().get(positionItem).getType().equals("单选题") || item.getTestItems().get(positionItem).getType().equals("判断题")) {
            // Single-answer branch: a row shows iocn_2x12 only when the stored answer equals its
            // own index as a string; a null answer means nothing is picked yet, so every row shows
            // iocn_2x13.
            if (item.getTestItems().get(positionItem).getMe_answer() != null) {
                if (item.getTestItems().get(positionItem).getMe_answer().equals(position + "")) {
                    holder.img.setImageResource(R.mipmap.iocn_2x12);
                } else {
                    holder.img.setImageResource(R.mipmap.iocn_2x13);
                }
            } else {
                holder.img.setImageResource(R.mipmap.iocn_2x13);
            }
            holder.linearlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Overwriting me_answer is enough to deselect the old pick, because the redraw
                    // compares every row against this one stored index.
                    item.getTestItems().get(positionItem).setMe_answer(position + "");
                    notifyDataSetChanged();
                }
            });
        } else {
            // Multi-answer branch: a row shows iocn_2x12 when its index string is in the stored
            // list, and iocn_2x13 when the list is null or lacks it.
            if (item.getTestItems().get(positionItem).getMe_more_answer() != null) {
                List<String> list = item.getTestItems().get(positionItem).getMe_more_answer();
                if (list.contains(position + "")) {
                    holder.img.setImageResource(R.mipmap.iocn_2x12);
                } else {
                    holder.img.setImageResource(R.mipmap.iocn_2x13);
                }
            } else {
                holder.img.setImageResource(R.mipmap.iocn_2x13);
            }
            holder.linearlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is created on the first click, so no test item needs one in
                    // advance.
                    if (item.getTestItems().get(positionItem).getMe_more_answer() == null) {
                        item.getTestItems().get(positionItem).setMe_more_answer(new ArrayList<>());
                    }
                    List<String> me_more_answer = item.getTestItems().get(positionItem).getMe_more_answer();
                    // Passing a String selects List.remove(Object), which drops the matching entry
                    // rather than the element at that index, so a second click on a row unpicks
                    // it.
                    if (me_more_answer.contains(position + "")) {
                        me_more_answer.remove(position + "");
                    } else {
                        me_more_answer.add(position + "");
                    }
                    /**
                     * 给数据重新排序
                     */
                    for (int i = 0; i < me_more_answer.size() - 1; i++) {
                        // Exchange sort by String.compareTo, so the order is lexicographic, not
                        // numeric: ["10", "2"] stays in that order because '1' sorts before '2'.
                        // Toggling keeps entries unique, so the >= swap never meets equal entries.
                        for (int j = i + 1; j < me_more_answer.size(); j++)
                            if (me_more_answer.get(i).compareTo(me_more_answer.get(j)) >= 0) {
                                String me = me_more_answer.get(i);
                                me_more_answer.set(i, me_more_answer.get(j));
                                me_more_answer.set(j, me);
                            }
                    }
                    // Stores the sorted list back on the test item before the redraw reads it.
                    item.getTestItems().get(positionItem).setMe_more_answer(me_more_answer);
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    class Holder {
        TextView title_tv;
        ImageView img;
        LinearLayout linearlayout;
    }
}
