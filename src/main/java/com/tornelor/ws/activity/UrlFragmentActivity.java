/*
 * Web page screen: the title label comes from the "title" extra, back closes the screen, and the
 * "url" extra is passed through GetJSONObjectPostUtil.resolve before the WebView loads it. When
 * the ws.server property is set, a host ending in .example is therefore rewritten to that address.
 */
package com.tornelor.ws.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tornelor.ws.R;
import com.tornelor.ws.httptools.GetJSONObjectPostUtil;

/**
 * Shows the page at extra "url" under the title at extra "title".
 */
public class UrlFragmentActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((WebView) findViewById(R.id.webView)).loadUrl(GetJSONObjectPostUtil.resolve(getIntent().getStringExtra("url")));
    }
}
