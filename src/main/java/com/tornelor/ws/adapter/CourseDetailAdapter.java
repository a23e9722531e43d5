/*
 * Lets the user choose one level of a course. Each row shows a chosen or unchosen icon taken from
 * its TypeItem's change, plus the level's name, hours and price. A tap sets change on every item
 * so only the tapped one holds 1, redraws the list, then sends an empty message with what 1. The
 * list is the caller's own object, so the host can find the chosen level in it once that message
 * arrives.
 */
package com.tornelor.ws.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornelor.ws.Entity.TypeItem;
import com.tornelor.ws.R;

import java.util.List;

/**
 * A course's levels. A tap chooses that level (change 1, the others 0) and sends what 1 to the
 * handler.
 */
public class CourseDetailAdapter extends BaseAdapter {
    private List<TypeItem> datas;
    private Context context;
    private Handler handler;

    public CourseDetailAdapter(List<TypeItem> datas, Context context, Handler handler) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.coursedetail_item, null);
        TypeItem item = datas.get(position);
        ((ImageView) convertView.findViewById(R.id.img)).setImageResource(item.getChange() == 1 ? R.mipmap.iocn_2x12 : R.mipmap.iocn_2x13);
        ((TextView) convertView.findViewById(R.id.name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.time)).setText(item.getClass_hour() + "时");
        ((TextView) convertView.findViewById(R.id.money)).setText(item.getPrice() + "元");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every item is rewritten, not only the old and new choice, so even a list that
                // arrived with several 1s ends with exactly one; tapping position 2 of three rows
                // gives 0, 0, 1.
                for (int i = 0; i < datas.size(); i++)
                    datas.get(i).setChange(i == position ? 1 : 0);
                // The data is already updated by the time the handler sees what 1, so the host
                // reads the new choice.
                notifyDataSetChanged();
                handler.sendEmptyMessage(1);
            }
        });
        return convertView;
    }
}
