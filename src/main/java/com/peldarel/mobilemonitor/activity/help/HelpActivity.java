package com.peldarel.mobilemonitor.activity.help;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.peldarel.mobilemonitor.R;

/**
 * Shows the help text; opened from the printer list's menu.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView textView = new TextView(this);
		textView.setText(R.string.printer_help_messgae);
		setContentView(textView);
	}
}
