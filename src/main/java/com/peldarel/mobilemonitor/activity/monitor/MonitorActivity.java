package com.peldarel.mobilemonitor.activity.monitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.peldarel.mobilemonitor.R;

public class MonitorActivity extends Activity {

	private TextView mTextView;
	private WebView mWebView;
	private String printerip;
	private final String TAG = "MonitorActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* Layout */
		setContentView(R.layout.monitor_activity);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		mTextView = (TextView) findViewById( R.id.emailTextView );
		// Only the WebView is shown; this text view stays hidden.
		mTextView.setVisibility( View.INVISIBLE );
		mWebView = (WebView) findViewById( R.id.emailWebview );

		/* set webview option. start */
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setDefaultZoom( WebSettings.ZoomDensity.FAR );
		mWebView.getSettings().setUseWideViewPort( true );
		// A wide viewport with a 26 percent initial scale makes the page start zoomed out.
		mWebView.setInitialScale(26);
		mWebView.getSettings().setJavaScriptEnabled( true );
		/* set webview option. end */
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on each resume; getIntent keeps returning the intent that started this
		// activity.
		printerip = getIntent().getStringExtra("printerip");
		mWebView.loadUrl("http://" + printerip);
		mWebView.setWebViewClient( new WebViewClientClass() );
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.monitor_monitor, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;

			case R.id.action_printer_detail:
				Intent intent = new Intent(this, DetailActivity.class);
				// Passes the same address, so the detail screen queries the printer this page
				// shows.
				intent.putExtra("printerip", printerip);
				startActivity(intent);
				break;

			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private class WebViewClientClass extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links open inside this WebView instead of a separate browser; returning true tells
			// WebView the load was handled here.
			view.loadUrl(url);
			return true;
		}
	}
}
