/*
 * Base list adapter for CurseItem rows: count, item and id come from the list it holds, and each
 * row is a course_item whose root is used as a TextView showing namex. CarListAdatper and
 * HomeAdatper extend it; only CarListAdatper replaces getView.
 */
package com.tornelor.ws.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tornelor.ws.Entity.CurseItem;
import com.tornelor.ws.R;

import java.util.List;

/**
 * One row per course or question set, showing its namex.
 */
public class CourseListAdatper extends BaseAdapter {
    private List<CurseItem> datas;
    /**
     * Protected so that subclasses can inflate their own layouts; the list itself stays private
     * and they reach rows through getItem.
     */
    protected Context context;

    public CourseListAdatper(List<CurseItem> datas, Context context) {
        this.datas = datas;
        this.context = context;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.course_item, null);
        ((TextView) convertView).setText(datas.get(position).getNamex());
        return convertView;
    }
}
