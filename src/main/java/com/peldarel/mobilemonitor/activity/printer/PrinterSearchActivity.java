/*
 * Adds a printer, either from a typed address or through PrinterDetectActivity. A typed address
 * goes to SnmpTask, whose worker thread runs probe to confirm the device and read its TLI. The
 * result becomes one candidate button from makePrinterButton. Tapping that button saves the
 * printer through Setting and closes the screen with RESULT_OK. The detect path starts
 * PrinterDetectActivity for a result, and when that screen returns RESULT_OK this one finishes
 * too.
 */
package com.peldarel.mobilemonitor.activity.printer;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.peldarel.mobilemonitor.R;
import com.peldarel.mobilemonitor.activity.setting.Setting;
import com.peldarel.mobilemonitor.activity.util.SnmpHandler;

import java.util.HashMap;
import java.util.Map;

public class PrinterSearchActivity extends Activity {
    private final static String TAG = "PrintSearchActivity";
    /**
     * Request code for PrinterDetectActivity; onActivityResult acts only on this code.
     */
    private static final int REQUEST_DETECT = 1;
    private EditText editMfpIp = null;
    /**
     * Set by the search tap and read again in onPostExecute, where it becomes the candidate's IP.
     */
    private String searchIp = null;
    private String candIp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.printer_search);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        editMfpIp = (EditText) findViewById(R.id.editMfpIp);

        Button btnModelName = (Button) findViewById(R.id.btnModelName);
        btnModelName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Empty input starts no search; the hint asks for an address instead.
                searchIp = editMfpIp.getText().toString();
                if (searchIp == null) {
                    searchIp = "";
                }

                if (searchIp.equals("")) {
                    editMfpIp.setHint(R.string.printer_input_ip);
                } else {
                    try {
                        // A leading "*" makes the task send one request to the rest of the address
                        // and use that reply as the TLI. Any other text goes through probe.
                        new SnmpTask().execute(searchIp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        Button btnDetect = (Button) findViewById(R.id.btnDetect);
        btnDetect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //Check if wifi is connected or not
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // Detection requires Wi-Fi to be connected. Otherwise a cancelable warning is
                // shown, and its button only closes it.
                NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                boolean wifiConnected = info.isConnected();

                if (!wifiConnected) {
                    AlertDialog.Builder autoBuild = new AlertDialog.Builder(PrinterSearchActivity.this);
                    autoBuild
                            .setMessage(
                                    R.string.printer_wifi_warn)
                            .setCancelable(true)
                            .setNegativeButton(R.string.confirm,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });
                    AlertDialog alertauto = autoBuild.create();
                    alertauto.show();
                }

                // Intent Go to PrinterDetectActivity
                else {
                    Intent intent = new Intent(PrinterSearchActivity.this, PrinterDetectActivity.class);
                    // Started for a result so onActivityResult can close this screen after
                    // detection has saved a printer.
                    startActivityForResult(intent, REQUEST_DETECT);
                }
            }
        });

        // Open the Wi-Fi settings if Wi-Fi is off or has no IP address
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        // WifiInfo reports 0 as the IP when no address is assigned. Either condition sends the
        // user to Wi-Fi settings, which open on top of this screen.
        int ipAddress = connectionInfo.getIpAddress();

        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED || ipAddress == 0) {
            Toast.makeText(this, R.string.printer_wifi_need, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }

    /**
     * Runs the search off the main thread behind a progress dialog that cannot be cancelled.
     * doInBackground takes either one parameter, an address, or two, an address and an OID; the
     * two-parameter form sends the request and always returns null. Any exception also yields
     * null, which onPostExecute shows as the not-detected toast.
     */
    public class SnmpTask extends AsyncTask<String, Void, String> {
        private ProgressDialog mDialog;

        @Override
        protected void onPreExecute() {
            mDialog = new ProgressDialog(PrinterSearchActivity.this);
            mDialog.setMessage(getResources().getString(R.string.dialog_dev_searching));
            mDialog.setCancelable(false);
            mDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                if (params.length == 1) {
                    Log.i(TAG, "params: " + params[0]);
                    if (params[0].startsWith("*")) {
                        String mfpIp = params[0].replaceFirst("\\*", "");
                        Log.i(TAG, "ip: " + mfpIp);
                        return SnmpHandler.sendSnmpRequest(mfpIp);
                    }
                } else {
                    SnmpHandler.sendSnmpRequest(params[0], params[1]);
                    return null;
                }

                return probe(params);
            } catch (Exception e) {
                Log.e(TAG, "검색중 오류 : " + e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            LinearLayout addPrinter = (LinearLayout) findViewById(R.id.linearAddPrinter);
            // The candidate area is cleared first, so each search shows at most one button.
            addPrinter.removeAllViews();


            mDialog.dismiss();

            Log.i(TAG, "onPostExecute.result: " + result);
            if (result == null) {
                Toast toast = Toast.makeText(PrinterSearchActivity.this, R.string.printer_no_detected, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                // The reply serves as both the TLI and the title of the candidate, and the IP
                // comes from the searchIp field.
                candIp = searchIp;
                Map<String, Object> searchedData = new HashMap<String, Object>();
                searchedData.put("ip", candIp);
                searchedData.put("TLI", result);
                searchedData.put("title", result);

                addPrinter.addView(makePrinterButton(PrinterSearchActivity.this, searchedData));
            }
        }
    }

    /**
     * The printer probe, run on a worker thread: the TLI that the printer at params[0]
     * reports, or null.
     */
    static String probe(String... params) throws Exception {
        // Probe order: the system description must start with "PELDAREL", then either series
        // OID must read exactly "3D Machine". Any other device falls through to null,
        // which shows the not-detected toast.
        String vendorResult = SnmpHandler.sendSnmpRequest(params[0], PrinterOID.PELDAREL.getOid());

        // A null reply throws here and is caught by the caller, which then gives null.
        if (vendorResult.startsWith("PELDAREL")) {
            // Both series values are fetched before either is compared. A null seriesResult throws
            // at the comparison, and so does a null series2Result when the first value does not
            // match.
            String seriesResult = SnmpHandler.sendSnmpRequest(params[0], PrinterOID.SERIES.getOid());
            String series2Result = SnmpHandler.sendSnmpRequest(params[0], PrinterOID.SERIES2.getOid());

            if (seriesResult.equals("3D Machine") || series2Result.equals("3D Machine")) {
                // The one-argument request reads the TLI. The request is repeated, at most twice,
                // if the reply is a no-such marker, starts with "PELDAREL" in any case, equals "3D
                // Machine" ignoring case, or is empty. The last reply is returned even if it still
                // matches one of these.
                String tliResult = SnmpHandler.sendSnmpRequest(params[0]);
                if (tliResult.equals("noSuchObject") || tliResult.equals("noSuchInstance") || tliResult.toUpperCase().startsWith("PELDAREL") || tliResult.equalsIgnoreCase("3D Machine") || tliResult.equals("") || tliResult.isEmpty()) {
                    Log.i(TAG, "## jdoe2 RETRY:" + params[0]);
                    tliResult = SnmpHandler.sendSnmpRequest(params[0]);

                    Log.i(TAG, "## jdoe2 NOOB: " + tliResult);
                }

                if (tliResult.equals("noSuchObject") || tliResult.equals("noSuchInstance") || tliResult.toUpperCase().startsWith("PELDAREL") || tliResult.equalsIgnoreCase("3D Machine") || tliResult.equals("") || tliResult.isEmpty()) {
                    Log.i(TAG, "## jdoe3 RETRY:" + params[0]);
                    tliResult = SnmpHandler.sendSnmpRequest(params[0]);

                    Log.i(TAG, "## jdoe3 NOOB: " + tliResult);
                }

                return tliResult;
            }
        }

        return null;
    }

    /**
     * The candidate button, also shown by PrinterDetectActivity. Tapping it stores the printer,
     * sets RESULT_OK and closes the activity.
     */
    static Button makePrinterButton(final Activity activity, Map<String, Object> info) {
        Button btnPrinter;
        Log.i(TAG, "makePrinterButton");
        final String ip = (String) info.get("ip");
        final String tli = (String) info.get("TLI");
        String title = (String) info.get("title");

        btnPrinter = new Button(activity);

        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 5, 0, 10);
        btnPrinter.setLayoutParams(lp);


        TLI mfpTli;
        try {
            // A null or unknown TLI falls back to ETC, so the button still gets an icon.
            mfpTli = TLI.valueOfTLI(tli);
        } catch (Exception e) {
            Log.e(TAG, "Wrong TLI information");
            mfpTli = TLI.ETC;
        }


        BitmapDrawable iconDrawable;
        iconDrawable = (BitmapDrawable) activity.getResources().getDrawable(mfpTli.imgId());
        iconDrawable.setGravity(Gravity.RIGHT);
        // Uses the btn_printer_list_unselect background instead of the btn_printer_list one used
        // on the saved list.
        LayerDrawable layerDrawable = (LayerDrawable) activity.getResources().getDrawable(R.drawable.btn_printer_list_unselect);
        layerDrawable.setDrawableByLayerId(R.id.layer_printer_list_img, iconDrawable);
        btnPrinter.setBackgroundDrawable(layerDrawable);

        String html = "<font color=\"#FFFFFF\"><big>" + title
                + "</big><br/><small>" + ip + "</small>" + "</font>";

        btnPrinter.setText(Html.fromHtml(html));
        btnPrinter.setPadding(20, 0, 0, 0);
        btnPrinter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
        btnPrinter.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        btnPrinter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Setting setting = new Setting(activity);
                // The TLI is stored as both TLI and title. A return of 0 means the printer was
                // already stored. The screen closes either way.
                int result = setting.addPrinter(tli, tli, ip);

                if (result != 0) {
                    Toast.makeText(activity, R.string.printer_saving_complete, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, R.string.printer_already_exist, Toast.LENGTH_SHORT).show();
                }

                // RESULT_OK goes back to whoever started the activity. When the activity is
                // PrinterDetectActivity, onActivityResult below then finishes this search screen
                // as well.
                activity.setResult(RESULT_OK);
                activity.finish();
            }
        });

        return btnPrinter;
    }

    /**
     * Options menu on Action bar
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.printer_monitor, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Set the process after choosing the options menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen without setting a result.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Finish current activity once detection succeeded
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other outcome, such as a cancel from the detect screen, keeps this screen open for
        // another search.
        switch (requestCode) {
            case REQUEST_DETECT:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }
    }
}
