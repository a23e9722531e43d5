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
 * The courses being paid for: name, chosen level and its price.
 */
public class SurePayAdatper extends BaseAdapter {
    private List<CurseItem> datas;
    private Context context;

    public SurePayAdatper(List<CurseItem> datas, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.car_item, null);
        CurseItem item = datas.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(item.getNamex());
        ((TextView) convertView.findViewById(R.id.grade_tv)).setText("等级:\t" + item.getBuy_type_name());
        convertView.findViewById(R.id.time).setVisibility(View.GONE);
        ((TextView) convertView.findViewById(R.id.money)).setText("￥" + item.getBuy_type_price());
        return convertView;
    }
}
