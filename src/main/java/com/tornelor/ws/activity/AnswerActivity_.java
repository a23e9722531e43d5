/*
 * Extends AnswerActivity with the wiring it declares. Intent extras are copied into fields before
 * the parent's onCreate, then the activity_answer layout is set. Each setContentView call notifies
 * onViewChanged, which binds every view field, attaches six click handlers and finally calls
 * init(). Eight parent methods are overridden to post the parent's body onto a main-looper
 * Handler, so callers on any thread get UI-thread execution. IntentBuilder_ builds the launching
 * Intent with the same extra keys that injectExtras_ reads.
 */
package com.tornelor.ws.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornelor.ws.R;
import com.tornelor.ws.widget.MyListView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Callers launch this subclass instead of AnswerActivity; the parent's annotated fields and
 * methods are filled and invoked from here.
 */
public final class AnswerActivity_
    extends AnswerActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys; each matches the literal key read in injectExtras_ and written by the
     * IntentBuilder_ setters, so renaming only one side would silently drop that value.
     */
    public final static String FTYPE_EXTRA = "ftype";
    public final static String NAMEX_EXTRA = "namex";
    public final static String TYPE_EXTRA = "type";
    /**
     * Collects listeners during onCreate and later tells them the content view exists; it belongs
     * to this instance, so each activity notifies only its own listeners.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper whatever thread constructs it, so the posting wrappers below always
     * run their work on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    public final static String GTYPE_EXTRA = "gtype";
    public final static String IDX_EXTRA = "idx";
    public final static String IS_TRUE_EXTRA = "is_true";

    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier as the current one while init_ and super.onCreate run,
        // so anything registering a view listener in that window attaches here; the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the extras are already in the fields when the parent's
        // onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the notifier is restored; the override below fires onViewChanged, which binds
        // views and calls init().
        setContentView(R.layout.activity_answer);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which is onViewChangedNotifier_ because
        // onCreate swapped it in just before.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the parent has installed the content, so findViewById in
        // onViewChanged can see the new views.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        // Same ordering as above: content first, then the notification.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for launching from a Context; chain the extra setters, then start.
     */
    public static AnswerActivity_ .IntentBuilder_ intent(Context context) {
        return new AnswerActivity_ .IntentBuilder_(context);
    }

    /**
     * Support-fragment variant; with startForResult the result is then delivered to the fragment
     * rather than to its activity.
     */
    public static AnswerActivity_ .IntentBuilder_ intent(Fragment supportFragment) {
        return new AnswerActivity_ .IntentBuilder_(supportFragment);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Below API level 5 the back key is routed to onBackPressed here, on the first
                // key-down only (repeat count 0), so holding the key does not repeat it; on newer
                // levels nothing extra happens.
                if (SdkVersionHelper.getSdkInt() < 5) {
                    if (event.getRepeatCount() == 0) {
                        this.onBackPressed();
                    }
                }
                break;
            default:
                break;
        }
        // The key event is always passed on to the parent as well, including after the manual
        // onBackPressed call.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null if the layout lacks that id; the fields are assigned without a
        // check.
        this.grading_tv_tv = ((TextView) hasViews.findViewById(R.id.grading_tv_tv));
        this.label_img = ((ImageView) hasViews.findViewById(R.id.label_img));
        this.time_tv = ((TextView) hasViews.findViewById(R.id.time_tv));
        this.next = ((TextView) hasViews.findViewById(R.id.next));
        this.title_tv = ((TextView) hasViews.findViewById(R.id.title));
        this.resolve_tv2 = ((TextView) hasViews.findViewById(R.id.resolve_tv2));
        this.rel_time = ((RelativeLayout) hasViews.findViewById(R.id.rel_time));
        this.resolve_ll = ((LinearLayout) hasViews.findViewById(R.id.resolve_ll));
        // title and title_tv both end up referencing the single view with id title.
        this.title = this.title_tv;
        this.change_img = ((ImageView) hasViews.findViewById(R.id.change_img));
        this.title_answer = ((TextView) hasViews.findViewById(R.id.title_answer));
        this.time_tv2 = ((TextView) hasViews.findViewById(R.id.time_tv2));
        this.type_tv = ((TextView) hasViews.findViewById(R.id.type_tv));
        this.label_img_press = ((ImageView) hasViews.findViewById(R.id.label_img_press));
        this.time_ll = ((LinearLayout) hasViews.findViewById(R.id.time_ll));
        this.commit_time_ll = ((LinearLayout) hasViews.findViewById(R.id.commit_time_ll));
        this.label_tv = ((TextView) hasViews.findViewById(R.id.label_tv));
        this.rel_content = ((RelativeLayout) hasViews.findViewById(R.id.rel_content));
        this.resolve_tv1 = ((TextView) hasViews.findViewById(R.id.resolve_tv1));
        this.grading_img = ((ImageView) hasViews.findViewById(R.id.grading_img));
        this.listView = ((MyListView) hasViews.findViewById(R.id.listView));
        {
            // A click handler is attached only when its view exists, so a layout without the id
            // just gets no handler; each listener forwards to the parent method named in it.
            View view = hasViews.findViewById(R.id.last_tv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AnswerActivity_.this.last_tv();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AnswerActivity_.this.back();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.changetitle_lly);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AnswerActivity_.this.changetitle_lly();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.label_ll);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // The label_ll click goes to setLabel_ll, not to a method named after the
                        // id.
                        AnswerActivity_.this.setLabel_ll();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.grading_tv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AnswerActivity_.this.grading_tv();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.next_tv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AnswerActivity_.this.next_tv();
                    }

                }
                );
            }
        }
        // Called last, once every view field and click handler is in place, so init() can use any
        // of them.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras bundle nothing is injected and the fields keep their current values; an
        // absent key likewise leaves its field untouched.
        if (extras_!= null) {
            if (extras_.containsKey("namex")) {
                this.namex = extras_.getString("namex");
            }
            if (extras_.containsKey("ftype")) {
                this.ftype = extras_.getString("ftype");
            }
            if (extras_.containsKey("gtype")) {
                this.gtype = extras_.getString("gtype");
            }
            if (extras_.containsKey("idx")) {
                this.idx = extras_.getString("idx");
            }
            if (extras_.containsKey("type")) {
                // type and is_true are read as ints; if the launcher stored another type under
                // these keys, getInt returns 0.
                this.type = extras_.getInt("type");
            }
            if (extras_.containsKey("is_true")) {
                this.is_true = extras_.getInt("is_true");
            }
        }
    }

    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras whenever the intent is replaced so the fields follow the new intent; the
        // views are not rebuilt.
        injectExtras_();
    }

    public void setTime() {
        // Returns at once; the parent's setTime runs later on the main thread, in posting order
        // relative to the other wrappers.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                // The qualified super call bypasses this override; calling setTime() here would
                // post the runnable again forever.
                AnswerActivity_.super.setTime();
            }
        }
        );
    }

    public void setText2() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AnswerActivity_.super.setText2();
            }
        }
        );
    }

    public void getfinish() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AnswerActivity_.super.getfinish();
            }
        }
        );
    }

    public void setGrading() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AnswerActivity_.super.setGrading();
            }
        }
        );
    }

    public void setText() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AnswerActivity_.super.setText();
            }
        }
        );
    }

    /**
     * Same posting pattern; the parent's body never runs inside this call, so code right after a
     * call cannot rely on its effects yet.
     */
    public void jiaojuan() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AnswerActivity_.super.jiaojuan();
            }
        }
        );
    }

    public void setAdatper() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AnswerActivity_.super.setAdatper();
            }
        }
        );
    }

    public void sendTime() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AnswerActivity_.super.sendTime();
            }
        }
        );
    }

    /**
     * Carries the Intent that targets this class; the optional fragment decides how startForResult
     * dispatches.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AnswerActivity_ .IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AnswerActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context, so the fragment must be attached;
            // getActivity returns null otherwise.
            super(fragment.getActivity(), AnswerActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Prefers the fragment so that its onActivityResult receives the result. Otherwise an
         * Activity context starts for result with any stored options, and a plain Context just
         * starts the activity, with requestCode unused since no result can come back.
         */
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
        }

        /**
         * Each setter stores its value under the key injectExtras_ reads and returns the builder
         * for chaining.
         */
        public AnswerActivity_ .IntentBuilder_ namex(String namex) {
            return super.extra("namex", namex);
        }

        public AnswerActivity_ .IntentBuilder_ ftype(String ftype) {
            return super.extra("ftype", ftype);
        }

        public AnswerActivity_ .IntentBuilder_ gtype(String gtype) {
            return super.extra("gtype", gtype);
        }

        public AnswerActivity_ .IntentBuilder_ idx(String idx) {
            return super.extra("idx", idx);
        }

        /**
         * Stored as an int, matching the getInt read in injectExtras_.
         */
        public AnswerActivity_ .IntentBuilder_ type(int type) {
            return super.extra("type", type);
        }

        public AnswerActivity_ .IntentBuilder_ is_true(int is_true) {
            return super.extra("is_true", is_true);
        }

    }

}
