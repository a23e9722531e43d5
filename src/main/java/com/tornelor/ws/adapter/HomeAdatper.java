package com.tornelor.ws.adapter;

import android.content.Context;

import com.tornelor.ws.Entity.CurseItem;

import java.util.List;

/**
 * The home tab's free courses, one row each, like CourseListAdatper.
 */
public class HomeAdatper extends CourseListAdatper {
    public HomeAdatper(List<CurseItem> datas, Context context) {
        super(datas, context);
    }
}
