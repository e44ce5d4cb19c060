/*
 * Shows the saved printers as buttons and lets the user open, rename, delete or choose a printer.
 * onResume reads the printer list from Setting each time the screen returns and rebuilds the
 * buttons, and the dialogs call onResume directly to rebuild after a change. makePrinterButton
 * builds each button with its tap and long-press handlers. The long-press "choose" item stores the
 * printer as primary and starts DeviceCheckTask, which probes the printer by SNMP on a worker
 * thread. On a mismatch, the task offers to restore the previous primary printer. The context
 * field is set in onCreate and used by that task for its dialogs and toasts.
 */
package com.peldarel.mobilemonitor.activity.printer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldarel.mobilemonitor.R;
import com.peldarel.mobilemonitor.activity.help.HelpActivity;
import com.peldarel.mobilemonitor.activity.monitor.MonitorActivity;
import com.peldarel.mobilemonitor.activity.setting.Setting;
import com.peldarel.mobilemonitor.activity.util.SnmpHandler;

import java.util.List;

public class PrinterListActivity extends Activity {
    private final String TAG = "PrinterListActivity";

    /**
     * Set in onCreate, before any task can run; DeviceCheckTask uses it for the progress dialog,
     * the retry dialog and the toast.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);

        setContentView(R.layout.printer_list);

        context = this;

        Setting setting = new Setting(this);
        setting.getValue(Setting.CONFIRM_DIALOG_IS_FIRST, true);
    }

    /**
     * Set options menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.printer_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home closes this screen and returns true at once. Help and add open their screens and then
     * fall through to the superclass, whose return value is passed on. A printer saved on the add
     * screen shows up here because onResume rebuilds the list on return.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        Setting setting = new Setting(this);
        setting.getValue(Setting.CONFIRM_DIALOG_IS_FIRST, true);

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.action_help:
                intent = new Intent(this, HelpActivity.class);
                startActivity(intent);
                break;

            case R.id.action_printer_add:
                startActivity(new Intent(this, PrinterSearchActivity.class));
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Setting setting = new Setting(this);
        List<Printer> printerList = setting.getPrinterList();

        final LinearLayout linearList = (LinearLayout) findViewById(R.id.linearPrinterList);
        Log.i(TAG, "printerList.size():" + printerList.size());

        if (printerList.size() == 0) {
            final Button btnNewPrinter = (Button) findViewById(R.id.btnNewPrinter);

            btnNewPrinter.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Log.i(TAG, "onClick");
                    Intent intent = new Intent(PrinterListActivity.this, PrinterSearchActivity.class);
                    startActivity(intent);
                }
            });

            // Gives touch feedback: light blue on ACTION_DOWN, white on any other action such as
            // release, move or cancel. Returning false leaves the event unhandled, so the click
            // listener above still fires.
            btnNewPrinter.setOnTouchListener(new View.OnTouchListener() {

                @SuppressWarnings("deprecation")
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            btnNewPrinter.setBackgroundColor(getResources().getColor(R.color.lightblue));
                            break;
                        default:
                            btnNewPrinter.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                    return false;
                }
            });
        } else {
            RelativeLayout rLayout = (RelativeLayout) findViewById(R.id.relativePrinterList);
            // Both containers are emptied first because onResume runs on every return and on each
            // direct call from the dialogs; without this, every rebuild would add another copy of
            // each button.
            rLayout.removeAllViews();
            linearList.removeAllViews();

            for (int i = 0; i < printerList.size(); i++)
                linearList.addView(makePrinterButton(printerList.get(i)));

            // The help text is added after the loop, so it always sits below the last printer
            // button.
            linearList.addView(makeHelpText());
        }
    }


    /**
     * Generate printer button
     *
     * @param printer
     * @return btnPrinter
     */
    private Button makePrinterButton(final Printer printer) {
        Log.i(TAG, "makePrinterButton");

        Button btnPrinter = new Button(this);

        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are given in pixels, 5 above and 5 below, while the text size below is set in
        // dp.
        lp.setMargins(0, 5, 0, 5);
        btnPrinter.setLayoutParams(lp);

        TLI tli;
        // valueOfTLI throws for a null TLI or a code that maps to no constant. Both cases fall
        // back to ETC, so every stored printer still gets an icon.
        try {
            tli = TLI.valueOfTLI(printer.getTli());
        } catch (Exception e) {
            Log.e(TAG, "Wrong TLI information");
            tli = TLI.ETC;
        }

        BitmapDrawable iconDrawable;
        // The icon is looked up by the TLI's image id, right-aligned, and then put into the layer
        // layer_printer_list_img of the list background drawable.
        iconDrawable = (BitmapDrawable) getResources().getDrawable(tli.imgId());
        iconDrawable.setGravity(Gravity.RIGHT);
        LayerDrawable layerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.btn_printer_list);
        layerDrawable.setDrawableByLayerId(R.id.layer_printer_list_img, iconDrawable);
        btnPrinter.setBackgroundDrawable(layerDrawable);

        // Title and IP go into the markup as they are. For a title "Lab" and IP "h1", the button
        // shows a large "Lab" over a small "h1", both white.
        String html = "<font color=\"#FFFFFF\"><big>" + printer.getTitle() +
                "</big><br/><small>" + printer.getIp() + "</small>" + "</font>";

        btnPrinter.setText(Html.fromHtml(html));
        btnPrinter.setPadding(20, 0, 0, 0);
        btnPrinter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
        btnPrinter.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The printer id is carried on the hint. A hint is drawn only when the text is empty, so
        // it stays hidden while the button has its title text.
        btnPrinter.setHint(Integer.toString(printer.getPrinterId()));

        btnPrinter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrinterListActivity.this, MonitorActivity.class);
                // The monitor screen gets only the IP, under the key "printerip"; the choose item
                // uses the same key.
                intent.putExtra("printerip", printer.getIp());
                startActivity(intent);
            }
        });

        btnPrinter.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // The item order fixes the indexes that the switch below relies on: 0 choose, 1
                // modify, 2 delete.
                CharSequence[] contexts = new CharSequence[]{
                        getResources().getString(R.string.printer_choose),
                        getResources().getString(R.string.printer_modify),
                        getResources().getString(R.string.printer_delete)};

                AlertDialog.Builder printerManage = new AlertDialog.Builder(PrinterListActivity.this);
                printerManage.setTitle(R.string.printer_manage);
                printerManage.setItems(contexts, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i(TAG, "which : " + which);
                        Log.i(TAG, "PrinterId : " + printer.getPrinterId());
                        // The activity's own start intent, kept so the delete path can start this
                        // screen again with it.
                        final Intent intent = getIntent();

                        switch (which) {
                            case 0:   // Open the monitor for this printer and make it the primary printer
                                Intent snmpIntent = new Intent(PrinterListActivity.this, MonitorActivity.class);
                                snmpIntent.putExtra("printerip", printer.getIp());
                                startActivity(snmpIntent);

                                // The previous primary id is read before "printerid" is
                                // overwritten, so the retry dialog can put it back. For example,
                                // with printer 3 primary and printer 7 chosen, "printerid" becomes
                                // 7 and the task receives "3".
                                Setting chosen = new Setting(PrinterListActivity.this);
                                int prvPrinterId = chosen.getPrimaryPrinterId();
                                chosen.put("printerid", printer.getPrinterId());
                                // Parameter order matters: IP, stored TLI, then previous id,
                                // because doInBackground reads params[0], params[1] and params[2].
                                // The monitor screen has already been started above when this
                                // check runs.
                                new DeviceCheckTask().execute(printer.getIp(), printer.getTli(), Integer.toString(prvPrinterId));
                                break;

                            case 1:
                                LayoutInflater inflater = LayoutInflater.from(PrinterListActivity.this);
                                // Inflated with no parent; the view becomes the dialog body
                                // through setView below.
                                final View dialogView = inflater.inflate(R.layout.printer_modify_dialog, null);
                                final EditText inputTitle = (EditText) dialogView.findViewById(R.id.edtPrinterTitle);
                                inputTitle.setHint(R.string.printer_device_name);
                                inputTitle.setText(printer.getTitle());

                                AlertDialog.Builder modifyBuild = new AlertDialog.Builder(PrinterListActivity.this);
                                modifyBuild
                                        .setMessage(  // Title : printer.getTli()
                                                printer.getTli() + " " +
                                                        // Content : modify question
                                                        getResources().getString(R.string.printer_device_modify))
                                        .setCancelable(false)
                                                // Accept button : Accept
                                        .setPositiveButton(R.string.printer_confirm,
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        Setting setting = new Setting(PrinterListActivity.this);
                                                        // Saves the edited title, then calls onResume so the
                                                        // rebuilt button shows the new title at once.
                                                        setting.updatePrinter(printer.getTli(), inputTitle.getText().toString(), printer.getIp(), printer.getIp());
                                                        onResume();
                                                    }
                                                })
                                                // Cancel button : Cancel
                                        .setNegativeButton(R.string.printer_cancel,
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                    }
                                                });

                                modifyBuild.setView(dialogView);
                                AlertDialog alertModify = modifyBuild.create();
                                alertModify.show();

                                break;
                            case 2:     // Confirmation about MFP deleting.
                                /****** Pop-up : Delete the printer with alert closing *******/
                                AlertDialog.Builder deleteBuild = new AlertDialog.Builder(PrinterListActivity.this);
                                deleteBuild
                                        .setMessage(
                                                // Content : delete question
                                                getResources().getString(R.string.printer_delete_question))
                                        .setCancelable(false)
                                                // Accept button : Confirm
                                        .setPositiveButton(R.string.confirm,
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        Setting setting = new Setting(PrinterListActivity.this);
                                                        // After the delete, the screen is finished and
                                                        // started again instead of being refreshed with
                                                        // onResume. Restarting inflates the layout again.
                                                        // onResume's non-empty branch removed the relative
                                                        // layout's views, and the empty branch looks up
                                                        // btnNewPrinter when the last printer is gone.
                                                        setting.delPrinter(printer.getPrinterId());
                                                        // Finish Activity
                                                        finish();
                                                        // Restart
                                                        startActivity(intent);
                                                    }
                                                })
                                                // Cancel button : Cancel
                                        .setNegativeButton(R.string.cancel,
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                    }
                                                });
                                AlertDialog alertDelete = deleteBuild.create();
                                alertDelete.show();
                                break;
                        } //~Switch
                    }
                });

                // show() on the builder creates and displays the menu. Returning true consumes the
                // long press, so the tap listener does not also open the monitor.
                printerManage.show();

                return true;
            }
        });

        return btnPrinter;
    } //~makePrinterButton


    /*********** Help comment Method **************/
    private TextView makeHelpText() {
        // A plain TextView with default layout params, added after the printer buttons.
        TextView textView = new TextView(this);
        textView.setText(R.string.printer_help_messgae);

        return textView;
    }

    /**
     * Checks on a worker thread that the chosen printer answers with its stored TLI. It expects
     * three string parameters: IP, stored TLI, and the previous primary id in decimal. A match
     * rebuilds the list and shows a toast. Anything else asks whether to go back to the previous
     * printer.
     */
    public class DeviceCheckTask extends AsyncTask<String, Void, String> {
        /**
         * Created and shown in onPreExecute and dismissed in onPostExecute. It is not cancelable,
         * so the user waits for the probe to finish.
         */
        private ProgressDialog mDialog;

        /**
         * tli and prvPrinterId are written in doInBackground and read in onPostExecute, which
         * AsyncTask runs afterwards on the main thread.
         */
        private String tli;
        private int prvPrinterId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mDialog = new ProgressDialog(context);
            mDialog.setMessage(getResources().getString(R.string.dialog_dev_checking));
            mDialog.setCancelable(false);
            mDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Parses the third parameter, so "3" becomes 3, the value the again button writes
            // back.
            prvPrinterId = Integer.parseInt(params[2]);
            String snmpResult = null;
            try {
                String ipAddr = params[0];
                tli = params[1];

                Log.i(TAG, "doInBackground: " + ipAddr);

                // Any exception leaves snmpResult null and is logged only at debug level.
                snmpResult = SnmpHandler.sendSnmpRequest(ipAddr);
                Log.i(TAG, "SNMP Result: " + snmpResult);
            } catch (Exception e) {
                Log.d(TAG, "Error sending snmp request - Error: " + e.getMessage());
            }

            return snmpResult;
        }

        @Override
        protected void onPostExecute(String result) {

            mDialog.dismiss();

            // equals is called on the stored TLI, so a null result compares false and goes to the
            // retry dialog. Any reply other than the exact stored TLI, case included, also goes
            // there.
            if (tli.equals(result))
            {
                onResume();
                Toast.makeText(context, R.string.printer_select_complete, Toast.LENGTH_SHORT).show();
            } else {
                // Back and outside taps do not close this dialog. Both buttons rebuild the list,
                // and only the again button restores the previous primary id.
                AlertDialog.Builder againBuild = new AlertDialog.Builder(context);
                againBuild
                        .setMessage(
                                getResources().getString(R.string.printer_again_q))
                        .setCancelable(false)
                        .setPositiveButton(R.string.printer_again,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        Setting setting = new Setting(PrinterListActivity.this);
                                        // Writes back the id saved before the choice, undoing the
                                        // put of "printerid" made in the choose item.
                                        setting.put("printerid", prvPrinterId);
                                        onResume();
                                        dialog.cancel();
                                    }
                                }).setNegativeButton(R.string.printer_continue,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Continue keeps the newly chosen printer as primary despite the
                                // mismatch.
                                onResume();
                                dialog.cancel();
                            }
                        });
                AlertDialog alertAgain = againBuild.create();
                alertAgain.show();
            }

        }
    }
}
