/*
 * Scans the device's Wi-Fi subnet for printers off the UI thread and turns each answer into a
 * tappable button. onCreate builds a scrolling vertical layout and hands the raw Wi-Fi address to
 * DetectTask. onPreExecute shows a progress dialog that cannot be cancelled. doInBackground
 * derives the subnet prefix, probes the hosts in parallel and collects the replies in host order.
 * onPostExecute dismisses the dialog and adds a button per printer, or shows a toast when none
 * answered; probing and button building both go through PrinterSearchActivity's static methods.
 */
package com.peldarel.mobilemonitor.activity.printer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import com.peldarel.mobilemonitor.R;

/**
 * Probes every other host of this device's Wi-Fi /24 network at once and shows each printer found
 * as a button like the search screen's. Tapping one stores it and returns RESULT_OK.
 */
public class PrinterDetectActivity extends Activity {
    private final static String TAG = "PrinterDetectActivity";
    /**
     * Stays empty until onPostExecute fills it; its ScrollView parent lets a long result list
     * scroll.
     */
    private LinearLayout linearDetectPrinter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        linearDetectPrinter = new LinearLayout(this);
        linearDetectPrinter.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(linearDetectPrinter);
        setContentView(scrollView);

        // getIpAddress() holds the address's first byte in its lowest byte.
        int ipAddress = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress();
        // The address goes to the task as an int; all decoding happens in doInBackground.
        new DetectTask().execute(ipAddress);
    }

    public class DetectTask extends AsyncTask<Integer, Void, List<Map<String, Object>>> {
        private ProgressDialog mDialog;

        @Override
        protected void onPreExecute() {
            // setCancelable(false) below keeps the user on this screen until every probe has
            // returned.
            mDialog = new ProgressDialog(PrinterDetectActivity.this);
            mDialog.setMessage(getResources().getString(R.string.dialog_dev_searching));
            mDialog.setCancelable(false);
            mDialog.show();
        }

        @Override
        protected List<Map<String, Object>> doInBackground(Integer... params) {
            int ownIp = params[0];
            String network = (ownIp & 0xff) + "." + (ownIp >> 8 & 0xff) + "." + (ownIp >> 16 & 0xff) + ".";
            // LinkedHashMap keeps insertion order, so the results come out in ascending host order
            // whatever order the probes finish in.
            Map<String, Future<String>> replies = new LinkedHashMap<String, Future<String>>();

            // One thread per possible host lets all the probes wait at the same time, so the scan
            // takes about as long as the slowest single probe rather than the sum of all of them.
            ExecutorService pool = Executors.newFixedThreadPool(254);
            for (int host = 1; host < 255; host++) {
                final String ip = network + host;
                // The mask after the arithmetic shift strips sign extension, so a last octet above
                // 127 still compares correctly; only the device's own address is skipped.
                if (host != (ownIp >> 24 & 0xff)) {
                    replies.put(ip, pool.submit(() -> {
                        try {
                            // Any exception from a probe becomes null, so one unreachable host
                            // counts as no printer instead of ending the scan.
                            return PrinterSearchActivity.probe(ip);
                        } catch (Exception e) {
                            return null;
                        }
                    }));
                }
            }

            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            try {
                for (Map.Entry<String, Future<String>> reply : replies.entrySet()) {
                    // get() blocks until that host's probe ends; a null reply means no printer at
                    // that address.
                    String tli = reply.getValue().get();
                    if (tli != null) {
                        Map<String, Object> printer = new HashMap<String, Object>();
                        // The title is set to the TLI code because a detected printer has no name
                        // yet; the button then shows that code above the IP.
                        printer.put("ip", reply.getKey());
                        printer.put("TLI", tli);
                        printer.put("title", tli);
                        found.add(printer);
                    }
                }
            } catch (Exception e) {
                // Reached when waiting is interrupted or a probe fails in a way its own catch does
                // not cover; the printers collected so far are still returned.
                Log.e(TAG, "Detection error: " + e.getMessage());
            } finally {
                // Runs on both paths so no probe thread outlives the scan; probes that are still
                // pending get interrupted.
                pool.shutdownNow();
            }

            return found;
        }

        @Override
        protected void onPostExecute(List<Map<String, Object>> found) {
            mDialog.dismiss();

            // An empty list only raises the toast; the loop below then adds nothing and the screen
            // stays blank.
            if (found.isEmpty()) {
                Toast toast = Toast.makeText(PrinterDetectActivity.this, R.string.printer_no_detected, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            for (Map<String, Object> printer : found) {
                linearDetectPrinter.addView(PrinterSearchActivity.makePrinterButton(PrinterDetectActivity.this, printer));
            }
        }
    }
}
