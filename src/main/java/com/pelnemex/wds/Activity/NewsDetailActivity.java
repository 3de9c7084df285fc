/*
 * Shows one news item taken from intent extras (date, image, title and HTML body), with a back
 * button that finishes the activity.
 */
package com.pelnemex.wds.Activity;

import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.pelnemex.wds.R;

public class NewsDetailActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsdetail_layout);
		AQuery aq = new AQuery(this);
		aq.id(R.id.btn_back).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View vClick) {
				finish();
			}
		});
		// Keeps only the text before the first "T", so a timestamp like "dateTtime" shows just its
		// date part; the detailtime extra must be present.
		aq.id(R.id.nd_date).text(getIntent().getStringExtra("detailtime").split("T")[0]);
		aq.id(R.id.nd_img).image(getIntent().getStringExtra("detaillogourl"));
		aq.id(R.id.nd_title).text(getIntent().getStringExtra("detailtitle"));
		// The body string is rendered as UTF-8 HTML with no base URL.
		aq.id(R.id.nd_webview).getWebView().loadDataWithBaseURL(null, getIntent().getStringExtra("detailcontent"), "text/html", "utf-8", null);
	}
}
