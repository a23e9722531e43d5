/*
 * Menu for one course with four rows, each leading to a set list or straight to answering. is_true
 * decides both the title and which id is forwarded: when it is 2 the plain idx extra is used,
 * otherwise item's idx and, for the second row, item's namex. Rows one and two open SuiteActivity_
 * with Command.SUITE entries 0 and 1 as type. Rows three and four open AnswerActivity_ directly
 * with entries 2 and 3 and pass idx as gtype in both branches.
 */
package com.tornelor.ws.activity;

import android.widget.TextView;

import com.tornelor.ws.Entity.CurseItem;
import com.tornelor.ws.R;
import com.tornelor.ws.utils.Command;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_turedetail)
public class TureDetailActivity extends BaseActivity {

    @ViewById(R.id.title)
    TextView title_tv;

    @Click(R.id.back)
    void setBack() {
        finish();
    }

    @AfterViews
    void init() {
        // Only the value 2 selects the first title; 0, 1 or any other value gives the second.
        if (is_true == 2) {
            title_tv.setText("押题课程");
        } else {
            title_tv.setText("真题课程");
        }
    }

    @Click(R.id.information_rel1)
    void information_rel1() {
        if (is_true == 2) {
            SuiteActivity_.intent(this).extra("idx", idx).extra("is_true", is_true).extra("type", Command.SUITE[0]).start();
        } else {
            // When is_true is not 2 the item extra must be present, because its getIdx is called.
            SuiteActivity_.intent(this).extra("idx", item.getIdx()).extra("is_true", is_true).extra("type", Command.SUITE[0]).start();
        }
    }

    @Click(R.id.information_rel2)
    void information_rel2() {
        if (is_true == 2) {
            SuiteActivity_.intent(this).extra("idx", idx).extra("is_true", is_true).extra("type", Command.SUITE[1]).start();
        } else {
            // Only this row forwards namex, and only outside the is_true 2 case; SuiteActivity_
            // passes it on to AnswerActivity_ when a row is tapped.
            SuiteActivity_.intent(this).extra("idx", item.getIdx()).extra("namex", item.getNamex()).extra("is_true", is_true).extra("type", Command.SUITE[1]).start();
        }
    }

    @Click(R.id.information_rel3)
    void information_rel3() {
        if (is_true == 2) {
            AnswerActivity_.intent(this).extra("idx", idx).extra("type", Command.SUITE[2]).extra("gtype", idx).extra("is_true", is_true).start();
        } else {
            // gtype is always the plain idx extra, even here where the idx sent comes from item,
            // so the two values may differ.
            AnswerActivity_.intent(this).extra("idx", item.getIdx()).extra("type", Command.SUITE[2]).extra("gtype", idx).extra("is_true", is_true).start();
        }
    }

    @Click(R.id.information_rel4)
    void information_rel4() {
        if (is_true == 2) {
            AnswerActivity_.intent(this).extra("idx", idx).extra("type", Command.SUITE[3]).extra("gtype", idx).extra("is_true", is_true).start();
        } else {
            AnswerActivity_.intent(this).extra("idx", item.getIdx()).extra("type", Command.SUITE[3]).extra("gtype", idx).extra("is_true", is_true).start();
        }
    }

    /**
     * item is read only when is_true is not 2. idx is always sent as gtype and serves as the id
     * when is_true is 2.
     */
    @Extra
    CurseItem item;

    @Extra
    String idx;
    @Extra
    String ftype;
    @Extra
    int is_true;
}
