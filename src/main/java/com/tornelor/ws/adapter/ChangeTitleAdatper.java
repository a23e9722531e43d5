package com.tornelor.ws.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;

import com.tornelor.ws.Entity.TestItem;

import java.util.List;

/**
 * The exam's question grid: answered questions in the app colour, unanswered ones grey; the
 * answers stay hidden until the paper is handed in.
 */
public class ChangeTitleAdatper extends AnswerSucessAdatper {
    public ChangeTitleAdatper(List<TestItem> datas, Context context, Handler handler) {
        super(datas, context, handler);
    }

    @Override
    protected int getColor(TestItem item) {
        boolean answered = item.getMe_answer() != null || (item.getMe_more_answer() != null && item.getMe_more_answer().size() != 0);
        return answered ? Color.parseColor("#2E7DD7") : Color.parseColor("#757575");
    }
}
