/*
 * Hosts three tabs (home, course, my) in one frame layout and switches between them with fragment
 * transactions. Each tab's fragment is created and added under the tag "0", "1" or "2" the first
 * time it is selected, and is only shown after that. setSelecttion first hides every fragment that
 * exists, then adds or shows the chosen one and recolours the tab icons and labels. The selected
 * index is kept in the saved-state bundle so it survives recreation, and the static act field
 * exposes the current instance. The back key must be pressed twice within three seconds to finish.
 */
package com.tornelor.ws.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornelor.ws.R;
import com.tornelor.ws.fragment.CurseFragment;
import com.tornelor.ws.fragment.CurseFragment_;
import com.tornelor.ws.fragment.HomeFragment;
import com.tornelor.ws.fragment.HomeFragment_;
import com.tornelor.ws.fragment.MyFragment;
import com.tornelor.ws.fragment.MyFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/** 首页Activity */

@EActivity(R.layout.activity_home)
public class HomeActivity extends BaseActivity  {

	private HomeFragment homeFragment;
	private CurseFragment courseFragment;
	private MyFragment myFragment;
	/**
	 * 0 is home, 1 is course and 2 is my; any other value hides every fragment and leaves the tab
	 * styling unchanged.
	 */
	private int index = 0;// 设置fragment的索引
	FragmentManager mFragmentManager;

	@ViewById(R.id.home_img)
	ImageView home_img;
	@ViewById(R.id.course_img)
	ImageView course_img;
	@ViewById(R.id.my_img)
	ImageView my_img;
	@ViewById(R.id.home_tv)
	TextView home_tv;
	@ViewById(R.id.course_tv)
	TextView course_tv;
	@ViewById(R.id.my_tv)
	TextView my_tv;
	
	@ViewById(R.id.home_lly)
	LinearLayout home_lly;
	@ViewById(R.id.course_lly)
	LinearLayout course_lly;
	@ViewById(R.id.my_lly)
	LinearLayout my_lly;
	
	@Click(R.id.home_lly)
	void setHome_lly(){
		
		setSelecttion(0);
	}
	@Click(R.id.course_lly)
	void setCourse_lly(){
		setSelecttion(1);
	}
	@Click(R.id.my_lly)
	void setMy_lly(){
		setSelecttion(2);
	}
	

	@AfterViews
	void init(){
		// Set on every init, so getActivity returns the most recently created HomeActivity.
		act = this;
		mFragmentManager = getSupportFragmentManager();
		// Fragments that the fragment manager restored after recreation are found by their tags.
		homeFragment = (HomeFragment) mFragmentManager.findFragmentByTag("0");
		courseFragment = (CurseFragment) mFragmentManager.findFragmentByTag("1");
		myFragment = (MyFragment) mFragmentManager.findFragmentByTag("2");
		// index is still 0 at this point; onRestoreInstanceState runs later and reselects the
		// saved tab.
		setSelecttion(index);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("index", index);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// getInt returns 0 when the key is absent, which falls back to the home tab.
		index = savedInstanceState.getInt("index");
		setSelecttion(index);
	}


	/**
	 * The parameter shadows the field index, which keeps the tab shown for onSaveInstanceState.
	 */
	private void setSelecttion(int index) {
		this.index = index;
		FragmentTransaction transaction = mFragmentManager
				.beginTransaction();
		// Hiding every existing fragment first means that only the chosen one is visible after
		// commit.
		hideFragments(transaction);
		switch (index) {
		case 0:
			if (homeFragment == null) {
				homeFragment = new HomeFragment_();
				// The tag must match the findFragmentByTag lookups in init, or a recreated
				// activity would add a second fragment for the tab.
				transaction.add(R.id.new_main_framelayout, homeFragment, "0");
			
			} else {
				transaction.show(homeFragment);
				

			}
			home_img.setImageResource(R.mipmap.tabber_2x01pre);
			course_img.setImageResource(R.mipmap.tabber_2x02);
			my_img.setImageResource(R.mipmap.tabber_2x03);
			home_tv.setTextColor(getResources().getColor(R.color.app));
			course_tv.setTextColor(getResources().getColor(R.color.content));
			my_tv.setTextColor(getResources().getColor(R.color.content));
			break;
		case 1:
			if (courseFragment == null) {
				courseFragment = new CurseFragment_();
				transaction.add(R.id.new_main_framelayout, courseFragment, "1");
			
			} else {
				transaction.show(courseFragment);
				
			}

			home_img.setImageResource(R.mipmap.tabber_2x01);
			course_img.setImageResource(R.mipmap.tabber_2x02pre);
			my_img.setImageResource(R.mipmap.tabber_2x03);
			home_tv.setTextColor(getResources().getColor(R.color.content));
			course_tv.setTextColor(getResources().getColor(R.color.app));
			my_tv.setTextColor(getResources().getColor(R.color.content));
			break;
		case 2:
			if (myFragment == null) {
				myFragment = new MyFragment_();
				transaction.add(R.id.new_main_framelayout, myFragment, "2");
				
			} else {
				transaction.show(myFragment);
				
			}

			home_img.setImageResource(R.mipmap.tabber_2x01);
			course_img.setImageResource(R.mipmap.tabber_2x02);
			my_img.setImageResource(R.mipmap.tabber_2x03pre);
			home_tv.setTextColor(getResources().getColor(R.color.content));
			course_tv.setTextColor(getResources().getColor(R.color.content));
			my_tv.setTextColor(getResources().getColor(R.color.app));
			break;
		
		}
		// A single commit applies the hides together with the add or show.
		transaction.commit();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (courseFragment != null) {
			transaction.hide(courseFragment);
		}
		if (myFragment != null) {
			transaction.hide(myFragment);
		}
		
	}
	/**
	 * 1 means waiting for a first back press, and 2 means inside the three-second window after it.
	 * The field is volatile because the timer thread resets it.
	 */
	private volatile int keydown=1;
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean done = true;
		if((KeyEvent.KEYCODE_BACK== keyCode)) {
			// Example: a back press at 0s shows double_exit and sets 2; a second press before 3s
			// finishes the activity; after 3s the thread sets 1 again.
			if(keydown==1){
				keydown=2;
				showMessage(getString(R.string.double_exit));
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(3000);
							keydown=1;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
				
			}else if(keydown==2){
			finish();
			}
		} else
			done = super.onKeyDown(keyCode, event);
		return done;
	}
    
	public static Activity getActivity() {
		return act;
	}
	public static Activity act;
	
}
