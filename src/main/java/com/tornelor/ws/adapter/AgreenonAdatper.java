/*
 * Builds one list row per course item, describing a service agreement in five text lines: the
 * course name, a fixed service type, the price, a date range and the content. The range starts at
 * the given time string and ends at the same string with its first four characters, read as an
 * integer, raised by one. Recycled row views carry their Holder as a tag, so the view lookups run
 * only when a row is first inflated.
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

public class AgreenonAdatper extends BaseAdapter {

    private List<CurseItem> datas;
    private Context context;
    /**
     * Start of the service range; getView needs its first four characters to be digits.
     */
    private String time;

    public AgreenonAdatper(List<CurseItem> datas, Context context, String time){
        this.time=time;
        this.datas=datas;
        this.context=context;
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
        return  position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A fresh row is inflated and its five text views cached once; a recycled row reuses the
        // cached Holder from its tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.agreenon_item, null);
            holder.name_tv1 = (TextView) convertView.findViewById(R.id.name_tv1);
            holder.name_tv2 = (TextView) convertView.findViewById(R.id.name_tv2);
            holder.name_tv3 = (TextView) convertView.findViewById(R.id.name_tv3);
            holder.name_tv4 = (TextView) convertView.findViewById(R.id.name_tv4);
            holder.name_tv5 = (TextView) convertView.findViewById(R.id.name_tv5);
            convertView.setTag(holder);
        } else{
            holder = (Holder) convertView.getTag();
        }
        // Integer.parseInt throws if time is shorter than four characters or starts with
        // non-digits. For example, "1234ab" gives time1 1235 and time2 "1235ab"; "0012ab" gives 13
        // and "13ab", because the leading zeros are lost.
        int time1=Integer.parseInt(time.substring(0,4))+1;
        String time2=time1+time.substring(4,time.length());
        holder.name_tv1.setText("课程名称:\t《"+datas.get(position).getNamex()+"》");
        holder.name_tv2.setText("服务类型:\t示例学堂当前考试复习资料");
        holder.name_tv3.setText("服务费用:\t"+datas.get(position).getBuy_type_price());
        holder.name_tv4.setText("服务时间:\t"+time+"~"+time2);
        holder.name_tv5.setText("服务内容:\t"+datas.get(position).getNamex()+"68小时学习时间");
        return convertView;
    }
    class Holder{
        TextView name_tv1,name_tv2,name_tv3,name_tv4,name_tv5;

    }
}
