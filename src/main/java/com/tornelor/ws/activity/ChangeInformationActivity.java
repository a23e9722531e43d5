/*
 * Edits one profile field chosen by the int extra type, which indexes the title list and the
 * server key list in parallel. Once views bind, the title and the current content are shown.
 * Pressing next posts the edited text with message code 17, and handler closes the screen when
 * that code arrives.
 */
package com.tornelor.ws.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import com.tornelor.ws.R;
import com.tornelor.ws.utils.Futil;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_changeinformation)
public class ChangeInformationActivity extends BaseActivity {

    @Extra
    int type;

    @Extra("")
    String content;

    @ViewById(R.id.title)
    TextView title_tv;

    @ViewById(R.id.edittext)
    EditText editText;

    /**
     * strs and strs_upkey must stay aligned, and type must be 0 to 3: type 1 shows the phone title
     * and sends upkey phone, while any other value throws ArrayIndexOutOfBoundsException in init.
     */
    private String[] strs={"账号修改","手机号修改","qq修改","地址修改"};
    private String[] strs_upkey={"name","phone","qq","addr"};
    @Click(R.id.back)
    void setBack(){
        finish();
    }
    @AfterViews
    void init(){
        title_tv.setText(strs[type]);
        editText.setText(content);
    }

    @Click(R.id.next_button)
    void next_button(){
        HashMap<String,String> map=new HashMap<String, String>();
        map.put("type","alter");
        map.put("upkey",strs_upkey[type]);
        map.put("upcontent",editText.getText().toString());
        Futil.xutils("http://app.school-one.example/app/member_info.php",map,handler,17);
    }

    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 17:
                    // Only the account-name edit (type 0) also saves the new text locally under
                    // the key name.
                    if (type == 0)
                        Futil.saveValue(ChangeInformationActivity.this, "name", editText.getText().toString(), 2);
                    showMessage("修改成功");
                    finish();
                    break;

            }
        }
    };
}
