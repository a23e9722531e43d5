/*
 * Shows four tappable entries that each open the course list screen, passing a "type" extra taken
 * from Command.COURSE. The entries do not map to the array in order: ll1 uses slot 0, ll2 slot 3,
 * ll3 slot 1 and ll4 slot 2.
 */
package com.tornelor.ws.fragment;

import android.content.Context;

import com.tornelor.ws.R;
import com.tornelor.ws.activity.CourseListActivity_;
import com.tornelor.ws.utils.Command;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.curse_fragment)
public class CurseFragment extends BaseFragment {

    private Context context;

    @AfterViews
    void init(){
        // Runs once the views are bound; stores the host activity as the context.
        context=getActivity();
    }
    @Click(R.id.ll1)
    void onClickll1(){
        // The chosen type string is the only data handed to the course list screen.
        CourseListActivity_.intent(this).extra("type", Command.COURSE[0]).start();
    }
    @Click(R.id.ll2)
    void onClickll2(){
        CourseListActivity_.intent(this).extra("type", Command.COURSE[3]).start();
    }
    @Click(R.id.ll3)
    void onClickll3(){
        CourseListActivity_.intent(this).extra("type", Command.COURSE[1]).start();
    }
    @Click(R.id.ll4)
    void onClickll4(){
        CourseListActivity_.intent(this).extra("type", Command.COURSE[2]).start();
    }
}
