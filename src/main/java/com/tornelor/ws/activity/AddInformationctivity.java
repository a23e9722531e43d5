/*
 * Collects name, phone, ID card number and address from four text fields and posts them with type
 * "add" through Futil.xutils. The reply comes back to the handler under code 19. The handler then
 * opens AgreenOnActivity, passing on the item and agreenonItem extras received here unchanged even
 * when they are null, and closes this screen.
 */
package com.tornelor.ws.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import com.tornelor.ws.Entity.AgreenonItem;
import com.tornelor.ws.Entity.CurseItem;
import com.tornelor.ws.R;
import com.tornelor.ws.utils.Futil;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_addinformation)
public class AddInformationctivity extends BaseActivity {
    @ViewById(R.id.title)
    TextView title_tv;

    @ViewById(R.id.name_et)
    EditText name_et;
    @ViewById(R.id.phone_et)
    EditText phone_et;
    @ViewById(R.id.card_et)
    EditText card_et;
    @ViewById(R.id.addr_et)
    EditText addr_et;
    @Extra
    CurseItem item;
    @Extra
    AgreenonItem agreenonItem;

    /**
     * Keeps the activity as a Context so the anonymous handler can start the next screen.
     */
    private Context context = this;

    @AfterViews
    void init() {
        title_tv.setText("补全真实信息");

    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // 19 is the code handed to Futil.xutils below; any other code is ignored.
            if (msg.what == 19) {

                AgreenOnActivity_.intent(context)
                        .extra("item", item)
                        .extra("agreenonItem",agreenonItem)
                        .start();
                // Finishing takes the form off the back stack, so going back from AgreenOnActivity
                // does not return to it.
                finish();
            }
        }
    };

    @Click(R.id.layout_back)
    void setBack() {
        finish();
    }

    @Click(R.id.tiJiao_btn)
    void setSureButton() {
        // Values are sent as typed; an empty box is sent as an empty string.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "add");
        map.put("trname", name_et.getText().toString());
        map.put("phone", phone_et.getText().toString());
        map.put("idcard", card_et.getText().toString());
        map.put("addr", addr_et.getText().toString());
        Futil.xutils("https://app.school.example/app/member_info.php", map, handler, 19, context);
    }

}
