/*
 * Alipay payment screen: it reads the PayBabyItem from the intent and builds two strings from the
 * same fields, a readable summary for the screen and an order string for the SDK. It then runs
 * PayTask.pay on a new thread and posts the raw result back under the summary.
 */
package com.tornelor.ws.demo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tornelor.ws.Entity.PayBabyItem;
import com.tornelor.ws.R;
import com.tornelor.ws.activity.BaseActivity;

/**
 * Pays the order at extra "item" through Alipay and shows the outcome.
 */
public class PayDemoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        ((TextView) findViewById(R.id.title)).setText("支付宝支付");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        PayBabyItem item = (PayBabyItem) getIntent().getSerializableExtra("item");
        final String order = "订单号: " + item.getOut_trade_no() + "\n商品: " + item.getSubject() + "\n金额: " + item.getTotal_fee() + "元";
        // Joined as raw key=value pairs in a fixed order, with each value inserted as it is,
        // without encoding.
        final String orderInfo = "out_trade_no=" + item.getOut_trade_no() + "&subject=" + item.getSubject() + "&body=" + item.getBody()
                + "&total_fee=" + item.getTotal_fee() + "&notify_url=" + item.getNotify_url() + "&payment_type=" + item.getPayment_type();
        final TextView text = (TextView) findViewById(R.id.text);
        text.setText(order + "\n支付中...");
        // pay waits until the payment flow ends, so it runs on its own thread instead of holding
        // the main thread.
        new Thread() {
            @Override
            public void run() {
                final String result = new PayTask(PayDemoActivity.this).pay(orderInfo, true);
                // A TextView may only be changed on the UI thread, so the result is handed back
                // through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        text.setText(order + "\n支付结果: " + result);
                    }
                });
            }
        }.start();
    }
}
