/*
 * Cart rows: keeps CourseListAdatper's list, count and item lookup but inflates car_item and fills
 * the name, the level from buy_type_name, the class hours and the price. SurePayAdatper builds on
 * this row, hiding the hours and replacing the price.
 */
package com.tornelor.ws.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornelor.ws.Entity.CurseItem;
import com.tornelor.ws.R;

import java.util.List;

/**
 * Cart rows: course name, level, class hours and price.
 */
public class CarListAdatper extends CourseListAdatper {
    public CarListAdatper(List<CurseItem> datas, Context context) {
        super(datas, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.car_item, null);
        // Reached through getItem because the list is private to the parent class.
        CurseItem item = (CurseItem) getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(item.getNamex());
        ((TextView) convertView.findViewById(R.id.grade_tv)).setText("等级:\t" + item.getBuy_type_name());
        ((TextView) convertView.findViewById(R.id.time)).setText("学时:\t" + item.getClass_hour() + "时");
        ((TextView) convertView.findViewById(R.id.money)).setText("￥" + item.getPrice());
        return convertView;
    }
}
