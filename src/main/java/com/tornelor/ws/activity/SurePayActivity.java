/*
 * Confirms a purchase of the courses carried in agreenonItem. It lists them, lets the user apply a
 * ticket code, and submits the order through one of two payment paths. The image pairs
 * zhifubao_img1/2 and weixin_img1/2 hold the chosen method, and pay_tv reads only zhifubao_img1 to
 * decide. Both submit paths post the same product string and ticket, differing only in pay_type
 * and in the message code (21 or 22) that handler branches on. Code 21 fills a PayBabyItem for
 * PayDemoActivity; code 22 fills a PayWxItem that getWx turns into a PayReq.
 */
package com.tornelor.ws.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornelor.ws.Entity.AgreenonItem;
import com.tornelor.ws.Entity.CurseItem;
import com.tornelor.ws.Entity.PayBabyItem;
import com.tornelor.ws.Entity.PayWxItem;
import com.tornelor.ws.R;
import com.tornelor.ws.adapter.SurePayAdatper;
import com.tornelor.ws.demo.PayDemoActivity;
import com.tornelor.ws.httptools.GetJSONObjectPostUtil;
import com.tornelor.ws.httptools.GetJsonListener;
import com.tornelor.ws.utils.Futil;
import com.tornelor.ws.utils.SetViewHeight;
import com.lidroid.xutils.exception.HttpException;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_surepay)
public class SurePayActivity extends BaseActivity {
    private static Activity act;
    private Context context = this;

    @ViewById(R.id.title)
    TextView title_tv;

    @Click(R.id.back)
    void setBack() {
        finish();
    }

    /**
     * Required extra: init and both submit paths call getDatas on it, so the screen cannot work
     * without it.
     */
    @Extra
    AgreenonItem agreenonItem;

    @ViewById(R.id.listView)
    ListView listView;

    @ViewById(R.id.price)
    TextView price;

    private SurePayAdatper adapter;

    @ViewById(R.id.weixin_img1)
    ImageView weixin_img1;
    @ViewById(R.id.weixin_img2)
    ImageView weixin_img2;
    @ViewById(R.id.zhifubao_img1)
    ImageView zhifubao_img1;
    @ViewById(R.id.zhifubao_img2)
    ImageView zhifubao_img2;

    @AfterViews
    void init() {
        // api must exist before a code-22 reply reaches getWx. Creating it first in init covers
        // this, because submits only follow user clicks.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        act = this;
        title_tv.setText("确认支付");
        adapter = new SurePayAdatper(agreenonItem.getDatas(), this);
        listView.setAdapter(adapter);
        SetViewHeight.setListViewHeightBasedOnChildren(listView);
        adapter.notifyDataSetChanged();
    }

    @Click(R.id.zhifubao_img)
    void setZhifubao_img() {
        zhifubao_img1.setVisibility(View.VISIBLE);
        zhifubao_img2.setVisibility(View.GONE);
        weixin_img1.setVisibility(View.GONE);
        weixin_img2.setVisibility(View.VISIBLE);
    }

    @Click(R.id.weixin_img)
    void setWeixin_img() {
        zhifubao_img1.setVisibility(View.GONE);
        zhifubao_img2.setVisibility(View.VISIBLE);
        weixin_img1.setVisibility(View.VISIBLE);
        weixin_img2.setVisibility(View.GONE);
    }

    @Click(R.id.pay_tv)
    void pay_tv() {
        // Any state other than zhifubao_img1 being visible goes to weixin, including the state
        // before either method is tapped if the layout hides that image.
        if (zhifubao_img1.getVisibility() == View.VISIBLE) {
            zhifubao();
        } else {
            weixin();
        }
    }

    @ViewById(R.id.edittext)
    EditText edittext;

    @ViewById(R.id.button)
    TextView button;

    @Click(R.id.button)
    void button() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "check_ticket");
        map.put("ticket", edittext.getText().toString());
        Futil.AddHashMap(map);
        new GetJSONObjectPostUtil("http://app.exam-service.example/app/order.php", map, new GetJsonListener() {
            @Override
            public void onSuccessed(JSONObject result) {
                try {
                    // A state of "1" means return_data holds the discount as a decimal string. Any
                    // other state means return_data is a message to show the user.
                    if (result.getString("state").equals("1")) {
                        String str_price = result.getString("return_data");
                        List<CurseItem> datas = agreenonItem.getDatas();
                        BigDecimal num = BigDecimal.ZERO;
                        // Adds every item's buy-type price with BigDecimal so decimal amounts stay
                        // exact. Example: prices 30.00 and 20.50 with a ticket worth 10 give 50.50
                        // minus 10, shown as 40.50.
                        for (int i = 0; i < datas.size(); i++) {
                            num = num.add(new BigDecimal(datas.get(i).getBuy_type_price()));
                        }
                        // The price is recomputed from the full list each time, so a second ticket
                        // replaces the first discount rather than adding to it.
                        price.setText(num.subtract(new BigDecimal(str_price)).toPlainString());
                    } else {
                        showMessage(result.getString("return_data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(HttpException e, String s) {
                showMessage("请检查网络连接");
            }
        });
    }

    private String product = "";

    void zhifubao() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "submit");
        // product is reset before building, or a second tap would append to the previous string.
        // Each item adds idx|buy_type_id and a comma, so two items give a|b,c|d, with a trailing
        // comma.
        product = "";
        for (int i = 0; i < agreenonItem.getDatas().size(); i++) {
            product += agreenonItem.getDatas().get(i).getIdx() + "|" + agreenonItem.getDatas().get(i).getBuy_type_id() + ",";
        }
        map.put("product", product);
        // The ticket sent is whatever the field holds at pay time, even if button never checked
        // it.
        map.put("ticket", edittext.getText().toString());
        map.put("pay_type", "1");
        // Code 21 sends the reply to the first branch of handler; weixin uses 22 for the second.
        Futil.xutils("http://app.exam-service.example/app/order.php", map, handler, 21);
    }

    void weixin() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "submit");
        product = "";
        for (int i = 0; i < agreenonItem.getDatas().size(); i++) {
            product += agreenonItem.getDatas().get(i).getIdx() + "|" + agreenonItem.getDatas().get(i).getBuy_type_id() + ",";
        }
        map.put("product", product);
        map.put("ticket", edittext.getText().toString());
        map.put("pay_type", "2");
        Futil.xutils("http://app.exam-service.example/app/order.php", map, handler, 22);
    }


    /**
     * Reused holders whose fields each reply overwrites in place. item is passed as an Intent
     * extra, so PayBabyItem must be Serializable or Parcelable.
     */
    private PayBabyItem item = new PayBabyItem();
    private PayWxItem itemWx = new PayWxItem();
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 21) {
                try {
                    JSONObject result = (JSONObject) msg.obj;
                    // Code 21 reads its fields from the top level of the reply, while code 22
                    // reads them from return_data. A missing key ends that branch with only a
                    // printed trace and no payment screen.
                    item.setOut_trade_no(result.getString("out_trade_no"));
                    item.setBody(result.getString("body"));
                    item.setNotify_url(result.getString("notify_url"));
                    item.setPayment_type(result.getString("payment_type"));
                    item.setSubject(result.getString("subject"));
                    item.setTotal_fee(result.getString("total_fee"));
                    startActivity(new Intent(context, PayDemoActivity.class).putExtra("item", item));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 22) {
                try {
                    JSONObject result = (JSONObject) msg.obj;
                    JSONObject jsonObject = result.getJSONObject("return_data");
                    itemWx.setAppid(jsonObject.getString("appid"));
                    itemWx.setNoncestr(jsonObject.getString("noncestr"));
                    itemWx.setPackage_w(jsonObject.getString("package"));
                    itemWx.setPartnerid(jsonObject.getString("partnerid"));
                    itemWx.setPrepayid(jsonObject.getString("prepayid"));
                    itemWx.setSign(jsonObject.getString("sign"));
                    itemWx.setTimestamp(jsonObject.getString("timestamp"));
                    // getWx is reached only after all seven fields have been read.
                    getWx(itemWx);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public static Activity getActivity() {
        return act;
    }

    private IWXAPI api;

    void getWx(PayWxItem item) {
        // The toast appears before the request is built. Any exception from building or sending is
        // logged under PAY_GET and shown as a toast, and the screen stays open.
        Toast.makeText(context, "获取订单中...", Toast.LENGTH_SHORT).show();
        try {
            PayReq req = new PayReq();
            req.appId = item.getAppid();
            req.partnerId = item.getPartnerid();
            req.prepayId = item.getPrepayid();
            req.nonceStr = item.getNoncestr();
            req.timeStamp = item.getTimestamp();
            req.packageValue = item.getPackage_w();
            req.sign = item.getSign();

            // Hands the assembled request to the IWXAPI instance created in init.
            api.sendReq(req);
        } catch (Exception e) {
            Log.e("PAY_GET", "异常：" + e.getMessage());
            Toast.makeText(context, "异常：" + e.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
