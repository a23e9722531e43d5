/*
 * Home screen with a looping banner carousel and a free-course list. init gives the pager an
 * adapter over imgs and requests the data; the reply reaches handler as message 23, which fills
 * urls and datas, wires the list and then calls setView. setView adds a copy of the last banner
 * before the real ones and a copy of the first after them, adds one dot per banner and starts a
 * timer thread. Every three seconds the thread wakes handler2, which moves the pager to position.
 * The timer thread, handler2 and the page listener share position, and onDestroyView clears flag
 * to end the thread.
 */
package com.tornelor.ws.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.UiThread;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tornelor.ws.Entity.CurseItem;
import com.tornelor.ws.R;
import com.tornelor.ws.activity.CourseListActivity_;
import com.tornelor.ws.activity.RegistActivity_;
import com.tornelor.ws.activity.TureDetailActivity_;
import com.tornelor.ws.adapter.HomeAdatper;
import com.tornelor.ws.httptools.LoadNetImageView;
import com.tornelor.ws.utils.Command;
import com.tornelor.ws.utils.Futil;
import com.tornelor.ws.utils.SetViewHeight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.home_fragment)
public class HomeFragment extends BaseFragment {

    @ViewById(R.id.poster)
    ViewPager poster;
    @ViewById(R.id.radio_container)
    RadioGroup radio_container;
    @ViewById(R.id.listView)
    ListView listView;
    @ViewById(R.id.home_fg)
    LinearLayout home_fg;
    private PagerAdapter pagerAdapter;
    /**
     * Carousel pages; after setView it holds urls.size() + 2 views: a copy of the last banner,
     * every banner in order, then a copy of the first.
     */
    private ArrayList<LoadNetImageView> imgs = new ArrayList<>();
    private ArrayList<String> urls = new ArrayList<>();
    private ArrayList<RadioButton> radioBtns = new ArrayList<>();
    private Context context;
    /**
     * Current pager index. The page listener writes it on the main thread, and the timer thread
     * increments it.
     */
    private int position;
    /**
     * Loop condition for the timer thread; cleared only in onDestroyView.
     */
    private boolean flag = true;
    private Thread thread;
    private List<CurseItem> datas;
    /**
     * Ignores the message contents and jumps the pager to whatever position holds when the message
     * is handled.
     */
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            poster.setCurrentItem(position);
        }
    };
    /**
     * 请求获取轮播图的数据和课程列表
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 23 is the request code passed to Futil.xutils in getText, so only that reply is
            // parsed here.
            if (msg.what == 23) {
                try {
                    // Expects return_data.banner[].img and return_data.free_course[].idx and
                    // .namex. If any key is missing, the remaining parsing is skipped; setView
                    // runs when a banner url was read.
                    JSONObject jsonObject = ((JSONObject) msg.obj).getJSONObject("return_data");
                    JSONArray array = jsonObject.getJSONArray("banner");
                    for (int i = 0; i < array.length(); i++) {
                        //从数据里获取轮播图的数据
                        urls.add(array.getJSONObject(i).getString("img"));
                    }
                    //从数据里获取课程的数据
                    JSONArray jsonArray = jsonObject.getJSONArray("free_course");
                    // The course list is rebuilt from each reply, and the click listener below
                    // reads the new list.
                    datas = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CurseItem item = new CurseItem();
                        String idx = jsonArray.getJSONObject(i).getString("idx");
                        String namex = jsonArray.getJSONObject(i).getString("namex");
                        item.setIdx(idx);
                        item.setNamex(namex);
                        datas.add(item);
                    }
                    //课程列表适配器
                    HomeAdatper adatper = new HomeAdatper(datas, context);
                    listView.setAdapter(adatper);
                    //动态的设置listview的高度
                    SetViewHeight.setListViewHeightBasedOnChildren(listView);
                    adatper.notifyDataSetChanged();
                    home_fg.setVisibility(View.VISIBLE);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        // A tap checks for a stored session_key. If it is missing or empty, the
                        // user goes to registration with a toast; otherwise the tapped course
                        // opens in the detail screen. The position parameter here is the list row
                        // and shadows the field used by the carousel.
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            //判断是否已经登陆
                            if (Futil.getValue(context, "session_key", 2) == null || Futil.getValue(context, "session_key", 2).toString().equals("")) {
                                RegistActivity_.intent(context).start();
                                showMessage("请登录", context);
                            } else {
                                //从适配器得到的数据传到下一个界面
                                TureDetailActivity_.intent(context).extra("item", datas.get(position)).extra("type", Command.SUITE[5]).extra("is_true", 1).start();
                            }

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a JSONException, so banners parsed before a missing key are
                // still shown.
                if (!urls.isEmpty())
                    setView();
            }
        }
    };

    @AfterViews
    void init() {
        context = getActivity();
        // Each page's key object is its view itself, which is why isViewFromObject compares
        // identity and destroyItem removes the same imgs entry.
        pagerAdapter = new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(imgs.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(imgs.get(position));
                return imgs.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                // Zero until setView fills imgs, so the pager stays empty until the reply arrives.
                return imgs.size();
            }
        };
        poster.setAdapter(pagerAdapter);
        getText();
    }

    @Click(R.id.ll1)
    void onClickll1() {
        CourseListActivity_.intent(this).extra("type", Command.COURSE[0]).start();
    }

    @Click(R.id.ll2)
    void onClickll2() {
        CourseListActivity_.intent(this).extra("type", Command.COURSE[3]).start();
    }

    @Click(R.id.ll3)
    void onClickll3() {
        CourseListActivity_.intent(this).extra("type", Command.COURSE[1]).start();
    }

    @Click(R.id.ll4)
    void onClickll4() {
        CourseListActivity_.intent(this).extra("type", Command.COURSE[2]).start();
    }

    @UiThread
    void getText() {
        HashMap<String, String> map = new HashMap<>();
        // The reply is expected on handler with what 23 and a JSONObject in obj, as handleMessage
        // casts it.
        Futil.xutils("http://app.school.example/app/banner.php", map, handler, 23);
    }

    public void setView() {
        // Example with urls [A, B, C]: imgs becomes [C, A, B, C, A], so the real banners sit at
        // indexes 1 to 3.
        LoadNetImageView loadImage = new LoadNetImageView(context);
        loadImage.setImageUrl(context, urls.get(urls.size() - 1));
        imgs.add(loadImage);
        for (int i = 0; i < urls.size(); i++) {
            final LoadNetImageView image = new LoadNetImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageUrl(context, urls.get(i % urls.size()));
            imgs.add(image);
        }
        LoadNetImageView loadImage1 = new LoadNetImageView(context);
        loadImage1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        loadImage1.setImageUrl(context, urls.get(0));
        imgs.add(loadImage1);
        // The pager then opens on index 1, the first real banner, since index 0 is the copy of the
        // last.
        pagerAdapter.notifyDataSetChanged();
        //让下标到第二张图片上去，不让轮播过反
        poster.setCurrentItem(1);
        //切换页面时同步轮播图小圆点
        poster.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                /**
                 * 设置一个整体化的图片的滚动轮播的技巧
                 */
                if (urls.size() > 1) {
                    // Wrap-around for the copies. With three banners, landing on index 0 jumps
                    // without animation to index 3 (the real C), and landing on index 4 jumps to
                    // index 1 (the real A).
                    if (position < 1) {
                        position = urls.size();
                        poster.setCurrentItem(position, false);
                        ((RadioButton) radio_container.getChildAt(0)).setChecked(true);
                    } else if (position > urls.size()) {
                        poster.setCurrentItem(1, false);
                        position = 1;
                        ((RadioButton) radio_container.getChildAt(urls.size() - 1)).setChecked(true);
                    }
                }
                HomeFragment.this.position = position;
                // Dots exist only with more than one banner. The checked dot is (position - 1) %
                // dot count, so index 3 with three dots checks dot 2.
                if (radioBtns.size() > 1) {
                    for (int i = 0; i < radio_container.getChildCount(); i++) {
                        ((RadioButton) radio_container.getChildAt(0)).setChecked(false);
                    }
                    ((RadioButton) radio_container.getChildAt((HomeFragment.this.position - 1) % radioBtns.size())).setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A single banner gets no dots, which leaves radioBtns empty and skips the dot syncing in
        // onPageSelected.
        if (urls.size() > 1) {
            for (int i = 0; i < urls.size(); i++) {
                RadioButton radioButton = new RadioButton(context);
                // setMargins takes pixels, so this gap is 30 px on every side whatever the screen
                // density.
                final int margin = 30;
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(margin,margin,margin,margin);
                radioButton.setButtonDrawable(R.drawable.radiobtn_bg);
                radioButton.setLayoutParams(layoutParams);
                // Dots only reflect the pager; they cannot be tapped to change page.
                radioButton.setClickable(false);
                if (i == 0) {
                    radioButton.setChecked(true);
                }
                radioBtns.add(radioButton);
                radio_container.addView(radioButton);
            }
        }
        // The timer starts only when there is more than one banner to cycle through.
        if (urls != null && urls.size() > 1) {
            thread();
        }

    }

    /**
     * 开启线程
     */

    public void thread() {
        // Each pass sleeps 3000 ms, sends an empty message whose what is the current position,
        // which handler2 ignores, and then increments position on this background thread. handler2
        // reads the field when it runs, so the pager normally moves to the already incremented
        // index, and onPageSelected then writes that index back.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {

                while (flag) {
                    try {
                        Thread.sleep(3000);
                        handler2.sendEmptyMessage(position);
                        position++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    /** Stops the timer thread with the view whose pager it moves. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // flag is cleared before the interrupt, so when the interrupted sleep returns the loop
        // sees false and exits.
        flag = false;
        if (thread != null)
            thread.interrupt();
    }
}
