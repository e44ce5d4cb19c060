/*
 * Shows the details of one printer whose address comes from the "printerip" intent extra. Each
 * resume and each refresh press starts a DeviceCheckTask, which shows spinners and a blocking
 * dialog. The task then sends one SNMP request per value on a background thread and stores the
 * replies in this activity's fields. Back on the main thread, onPostExecute turns those fields
 * into text and picks a model image. The fields are shared between the two steps: they are written
 * only in doInBackground and read only in onPostExecute, which runs after it.
 */
package com.peldarel.mobilemonitor.activity.monitor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.peldarel.mobilemonitor.R;
import com.peldarel.mobilemonitor.activity.printer.Printer;
import com.peldarel.mobilemonitor.activity.printer.PrinterOID;
import com.peldarel.mobilemonitor.activity.printer.TLI;
import com.peldarel.mobilemonitor.activity.util.SnmpHandler;

public class DetailActivity extends Activity {

	private ProgressBar progressBarName;
	private ProgressBar progressBarVersion;
	private ProgressBar progressBarAmt;
	private ProgressBar progressBarRemain;
	private ProgressBar progressBarType;

	private ImageView imgModel;
	private TextView txtPrinterName;
	private TextView txtFirmwareVersion;
	private TextView txtFilamentTotalLength;
	private TextView txtFilamentType;
	private TextView txtFilamentRemainLength;

	private Printer printer;
	/**
	 * Per-nozzle parts of the colon-separated replies, split again by onPostExecute on each run.
	 */
	private String[] type;
	private String[] color;
	private String[] using_length;
	private String[] total_length;
	private String printerip;
	/**
	 * Raw SNMP replies written by doInBackground and read by onPostExecute; they persist between
	 * runs.
	 */
	private String tli_name;
	private String printer_name;
	private String firmware_version;
	private String filament_total_length;
	private String filament_using_length;
	private String filament_remain_length;
	private String filament_color;
	private String filament_type;
	private String nozzle_cnt;

	/**
	 * Remaining length of nozzle 1 and nozzle 2 as display text, either a number or "-".
	 */
	private String remain0;
	private String remain1;
	/**
	 * Kept so the inner task can build dialogs and toasts; inside it, "this" would be the task.
	 */
	private Context context;
	/**
	 * Only the most recently started task is held here, so onDestroy can cancel only that one.
	 */
	private DeviceCheckTask deviceCheckTask;
	private final String TAG = "DetailActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;

		/* Layout */
		setContentView(R.layout.activity_printer_detail);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		/* Get intent */
		printerip = getIntent().getStringExtra("printerip");

		/* Find view */
		imgModel = (ImageView) findViewById(R.id.imgModel);
		txtPrinterName = (TextView) findViewById(R.id.txtPrinterName);
		txtFirmwareVersion = (TextView) findViewById(R.id.txtFirmwareVersion);
		txtFilamentTotalLength = (TextView) findViewById(R.id.txtFilamentTotalLength);
		txtFilamentType = (TextView) findViewById(R.id.txtFilamentType);
		txtFilamentRemainLength = (TextView) findViewById(R.id.txtFilamentRemainLength);
		progressBarName = (ProgressBar) findViewById(R.id.progressBarName);
		progressBarVersion = (ProgressBar) findViewById(R.id.progressBarVersion);
		progressBarAmt = (ProgressBar) findViewById(R.id.progressBarAmt);
		progressBarRemain = (ProgressBar) findViewById(R.id.progressBarRemain);
		progressBarType = (ProgressBar) findViewById(R.id.progressBarType);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "printerip : " + printerip);
		// Starting here rather than in onCreate queries the printer again each time the activity
		// returns to the foreground.
		deviceCheckTask = (DeviceCheckTask) new DeviceCheckTask().execute(printerip);
	}

	@Override
	protected void onDestroy() {
		// A task still reading would otherwise leave its dialog on the closed window and later
		// update this activity's dead views.
		if (deviceCheckTask != null) {
			deviceCheckTask.cancel(true);
			// mDialog is assigned in onPreExecute, which runs on the main thread inside execute(),
			// so it is set whenever deviceCheckTask is.
			deviceCheckTask.mDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.printer_detail, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			// Consumes the event; the other cases fall through to super.
			return true;

		case R.id.action_printer_refresh:
			// A new instance is needed each time, because an AsyncTask can be executed only once.
			deviceCheckTask = (DeviceCheckTask) new DeviceCheckTask().execute(printerip);
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Called after a successful fill, after a failed run and from the dialog's Cancel button.
	 */
	private void hideProgressBars() {
		progressBarName.setVisibility(View.INVISIBLE);
		progressBarVersion.setVisibility(View.INVISIBLE);
		progressBarAmt.setVisibility(View.INVISIBLE);
		progressBarRemain.setVisibility(View.INVISIBLE);
		progressBarType.setVisibility(View.INVISIBLE);
	}

	/**
	 * Takes the printer address as its single parameter; a non-null result means the printer
	 * answered.
	 */
	public class DeviceCheckTask extends AsyncTask<String, Void, String> {

		private ProgressDialog mDialog;

		protected void onPreExecute() {
			super.onPreExecute();

			progressBarName.setVisibility(View.VISIBLE);
			progressBarVersion.setVisibility(View.VISIBLE);
			progressBarAmt.setVisibility(View.VISIBLE);
			progressBarRemain.setVisibility(View.VISIBLE);
			progressBarType.setVisibility(View.VISIBLE);

			/* Dialog */
			mDialog = new ProgressDialog(context);
			mDialog.setMessage(getResources().getString(R.string.dialog_dev_checking));
			// Back cannot close the dialog; only the Cancel button below can.
			mDialog.setCancelable(false);
			mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getText(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// After cancel(true), onPostExecute is not called, so the spinners must be
					// hidden here.
					cancel(true);
					hideProgressBars();
				}
			});
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				Log.i(TAG, "doInBackground: ");
				// Requests run one after another. If any throws, the remaining fields keep the
				// values from the previous run, or null on the first run, and the task returns null.
				printer_name = SnmpHandler.sendSnmpRequest(params[0], PrinterOID.PRINTER_NAME.getOid());
				firmware_version = SnmpHandler.sendSnmpRequest(params[0], PrinterOID.FIRMWARE_VERSION.getOid());
				filament_total_length = SnmpHandler.sendSnmpRequest(params[0], PrinterOID.FILAMENT_TOTAL_LENGTH.getOid());
				filament_using_length = SnmpHandler.sendSnmpRequest(params[0], PrinterOID.FILAMENT_USING_LENGTH.getOid());
				filament_type = SnmpHandler.sendSnmpRequest(params[0], PrinterOID.FILAMENT_TYPE.getOid());
				nozzle_cnt = SnmpHandler.sendSnmpRequest(params[0], PrinterOID.NOZZLE_COUNT.getOid());
				tli_name = SnmpHandler.sendSnmpRequest(params[0], PrinterOID.TLI.getOid());
				filament_color = SnmpHandler.sendSnmpRequest(params[0], PrinterOID.FILAMENT_COLOR.getOid());

				Log.i(TAG, "SNMP printer_name: " + printer_name);
				Log.i(TAG, "SNMP firmware_version: " + firmware_version);
				Log.i(TAG, "SNMP filament_total_length: " + filament_total_length);
				Log.i(TAG, "SNMP filament_using_length: " + filament_using_length);
				Log.i(TAG, "SNMP filament_type: " + filament_type);
				Log.i(TAG, "SNMP nozzle_cnt: " + nozzle_cnt);
				// The result of this last request, not the earlier values, decides success in
				// onPostExecute.
				return SnmpHandler.sendSnmpRequest(params[0]);
			} catch (Exception ex) {
				Log.d(TAG, "Error sending snmp request - Error: " + ex.getMessage());
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			mDialog.dismiss();

			// No answer, or a failed request: say so instead of showing the fields, which then hold
			// null or the previous run's values.
			if (result == null) {
				Toast.makeText(context, R.string.printer_no_detected, Toast.LENGTH_SHORT).show();
				hideProgressBars();
				return;
			}

			// Text shown instead of lengths when a colour value contains the "999,999,999" marker.
			String str_material = getString(R.string.open_material);

			txtPrinterName.setText(printer_name);
			txtFirmwareVersion.setText(firmware_version);

			// Two-nozzle values arrive as "first:second". The limit of 2 keeps any further colon
			// inside the second part; for example, "120:80" gives "120" and "80". A single colour
			// fills the first slot and leaves the second empty.
			if (filament_color.contains(":")) {
				color = filament_color.split(":", 2);
			} else {
				color = new String[] {filament_color, ""};
			}

			if (filament_total_length.contains("noSuchObject")) {
				txtFilamentTotalLength.setText("noSuchObject");
			} else if (filament_total_length.contains(":")) {
				total_length = filament_total_length.split(":", 2);
				// A marker on either nozzle replaces the whole line. Otherwise, for example,
				// "120:" splits to ["120", ""] and shows "#1 : 120 M,  #2 : - M".
				if (color[0].contains("999,999,999") || color[1].contains("999,999,999")) {
					txtFilamentTotalLength.setText(str_material);
				} else {
					if (total_length[0].isEmpty()) total_length[0] = "-";
					if (total_length[1].isEmpty()) total_length[1] = "-";

					txtFilamentTotalLength.setText("#1 : " + total_length[0] + " M" + ",  #2 : " + total_length[1] + " M");
				}
			} else {
				if (filament_color.contains("999,999,999")) {
					txtFilamentTotalLength.setText(str_material);
				} else {
					// The "-" written back here is what the remaining-length branch below sees, so
					// it shows "-" too.
					if (filament_total_length.isEmpty()) filament_total_length = "-";

					txtFilamentTotalLength.setText(filament_total_length + " M");
				}
			}

			// The first matching case wins. The text markers are tested before any parsing, so
			// Integer.parseInt is reached only after they are ruled out.
			if (filament_total_length.contains("noSuchObject") || filament_using_length.contains("noSuchObject")) {
				txtFilamentRemainLength.setText("noSuchObject");
			} else if (filament_total_length.contains("noSuchInstance") || filament_using_length.contains("noSuchInstance")) {
				txtFilamentRemainLength.setText("noSuchInstance");
			}  else if (filament_total_length.toUpperCase().startsWith("PELDAREL") || filament_using_length.toUpperCase().startsWith("PELDAREL")) {
				txtFilamentRemainLength.setText("PELDAREL");
			} else if (filament_total_length.equalsIgnoreCase("3D Machine") || filament_using_length.equalsIgnoreCase("3D Machine")) {
				txtFilamentRemainLength.setText("3D Machine");
			} else if (filament_total_length.contains(":") || filament_using_length.contains(":")) {
				// If only one side has a colon, that side's split gives a single element. This is
				// why nozzle 2 below checks the array lengths.
				total_length = filament_total_length.split(":", 2);
				using_length = filament_using_length.split(":", 2);
				if (color[0].contains("999,999,999") || color[1].contains("999,999,999")) {
					txtFilamentRemainLength.setText(str_material);
				} else {
					// An empty or missing half on either side shows "-" for that nozzle instead of
					// being parsed.
					if (total_length[0].isEmpty() || using_length[0].isEmpty()) {
						remain0 = "-";
					} else {
						// Example: total "120:80" and using "30:20" give remain0 "90" and remain1
						// "60", shown as "#1 : 90 M,  #2 : 60 M".
						int total = Integer.parseInt(total_length[0]);
						int using = Integer.parseInt(using_length[0]);
						int remain = total - using;
						remain0 = String.valueOf(remain);
					}
					if (total_length.length < 2 || using_length.length < 2 || total_length[1].isEmpty() || using_length[1].isEmpty()) {
						remain1 = "-";
					} else {
						int total = Integer.parseInt(total_length[1]);
						int using = Integer.parseInt(using_length[1]);
						int remain = total - using;
						remain1 = String.valueOf(remain);
					}
					txtFilamentRemainLength.setText("#1 : " + remain0 + " M" + ",  #2 : " + remain1 + " M");
				}
			} else if (filament_color.contains("999,999,999")) {
				txtFilamentRemainLength.setText(str_material);
			} else {
				// Example: total "100" and using "25" show "75 M".
				if (filament_total_length.isEmpty() || filament_using_length.isEmpty()) {
					filament_remain_length = "-";
				} else {
					int total = Integer.parseInt(filament_total_length);
					int using = Integer.parseInt(filament_using_length);
					int remain = total - using;
					filament_remain_length = String.valueOf(remain);
				}

				txtFilamentRemainLength.setText(filament_remain_length + " M");
			}

			/* Set type. start */
			if (filament_type.contains(":")) {
				type = filament_type.split(":", 2);
				// contains("NA") matches those letters anywhere in the value, so any such type is
				// shown as "-". Example: "PLA:NA" shows "#1 : PLA,  #2 : -".
				if (type[0].isEmpty() || type[0].contains("NA")) type[0] = "-";
				if (type[1].isEmpty() || type[1].contains("NA")) type[1] = "-";
				txtFilamentType.setText("#1 : " + type[0] + ",  #2 : " + type[1]);
			} else {
				if (filament_type.isEmpty() || filament_type.contains("NA")) filament_type = "-";
				txtFilamentType.setText(filament_type);
			}
			/* Set type. end */

			/* Set tli. start */
			TLI tli;
			// If the lookup throws for this reply, the ETC image is used instead.
			try {
				tli = TLI.valueOfTLI(tli_name);
			} catch (Exception ex) {
				tli = TLI.ETC;
			}

			imgModel.setImageDrawable(getResources().getDrawable(tli.imgId()));
			/* Set tli. end */

			hideProgressBars();
		}
	}
}
