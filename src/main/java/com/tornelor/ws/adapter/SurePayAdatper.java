package com.tornelor.ws.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornelor.ws.Entity.CurseItem;
import com.tornelor.ws.R;

import java.util.List;

/**
 * The courses being paid for: a cart row with the chosen level's price and no class hours.
 */
public class SurePayAdatper extends CarListAdatper {
    public SurePayAdatper(List<CurseItem> datas, Context context) {
        super(datas, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        row.findViewById(R.id.time).setVisibility(View.GONE);
        ((TextView) row.findViewById(R.id.money)).setText("￥" + ((CurseItem) getItem(position)).getBuy_type_price());
        return row;
    }
}
