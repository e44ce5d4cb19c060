/*
 * Checks PrinterListActivity's screens against printers stored through Setting: the empty state,
 * the stored buttons with their icons, the menu, tapping through to the monitor, and the
 * long-press items for choosing, renaming and deleting. list() builds a fresh activity that reads
 * whatever is stored at that moment, printers() returns its button column, and
 * longPressAndChoose() opens a button's long-press dialog and picks an item. startedActivity()
 * takes the next intent the activity fired. Addresses and idle helpers come from
 * StandInPrinterTest.
 */
package com.peldarel.mobilemonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldarel.mobilemonitor.activity.help.HelpActivity;
import com.peldarel.mobilemonitor.activity.monitor.MonitorActivity;
import com.peldarel.mobilemonitor.activity.printer.PrinterListActivity;
import com.peldarel.mobilemonitor.activity.printer.PrinterSearchActivity;
import com.peldarel.mobilemonitor.activity.setting.Setting;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PrinterListActivityTest extends StandInPrinterTest {

    private static PrinterListActivity list() {
        return Robolectric.buildActivity(PrinterListActivity.class).setup().get();
    }

    private static LinearLayout printers(PrinterListActivity activity) {
        return activity.findViewById(R.id.linearPrinterList);
    }

    /**
     * Item 0 chooses the printer, 1 renames it and 2 deletes it, as the tests below use them; the
     * dialog that the item opens is returned.
     */
    private static AlertDialog longPressAndChoose(PrinterListActivity activity, int button, int item) {
        printers(activity).getChildAt(button).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String startedActivity(PrinterListActivity activity) {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // starts.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void emptyListNewPrinterButtonOpensSearch() {
        PrinterListActivity activity = list();
        Button newPrinter = activity.findViewById(R.id.btnNewPrinter);

        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; the press
        // is sent by hand so the pressed colour can be checked between down and up.
        long now = SystemClock.uptimeMillis();
        newPrinter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(activity.getColor(R.color.lightblue), ((ColorDrawable) newPrinter.getBackground()).getColor());
        newPrinter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // ACTION_UP posts the click to the main looper, so idle() runs it before the started
        // search activity is checked.
        idle();
        assertEquals(activity.getColor(R.color.white), ((ColorDrawable) newPrinter.getBackground()).getColor());

        assertEquals(PrinterSearchActivity.class.getName(), startedActivity(activity));
    }

    @Test
    public void storedPrintersShowModelIconTitleAndIpThenHelp() {
        new Setting(app()).addPrinter("Lab", "3DP201AQ", ONE_NOZZLE);
        new Setting(app()).addPrinter("3D7X-01", "3D7X-01", TWO_NOZZLE);
        LinearLayout printers = printers(list());

        // Two printer buttons plus the help text appended after them; each button reads
        // "title\nIP".
        assertEquals(3, printers.getChildCount());
        Button first = (Button) printers.getChildAt(0);
        assertEquals("Lab\n" + ONE_NOZZLE, first.getText().toString());
        LayerDrawable layers = (LayerDrawable) first.getBackground();
        // The model icon sits in a LayerDrawable layer chosen from the TLI code: 3DP201AQ gives
        // dp201, and 3D7X-01 gives _5x_7x below.
        assertEquals(R.drawable.dp201, shadowOf(layers.findDrawableByLayerId(R.id.layer_printer_list_img)).getCreatedFromResId());
        layers = (LayerDrawable) printers.getChildAt(1).getBackground();
        assertEquals(R.drawable._5x_7x, shadowOf(layers.findDrawableByLayerId(R.id.layer_printer_list_img)).getCreatedFromResId());
        assertEquals(app().getString(R.string.printer_help_messgae), ((TextView) printers.getChildAt(2)).getText().toString());
    }

    @Test
    public void menuOpensHelpWithItsTextAndSearch() {
        PrinterListActivity activity = list();

        shadowOf(activity).clickMenuItem(R.id.action_printer_add);
        assertEquals(PrinterSearchActivity.class.getName(), startedActivity(activity));

        shadowOf(activity).clickMenuItem(R.id.action_help);
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        HelpActivity helpActivity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        // HelpActivity sets a bare TextView as its content, so it is the only child of
        // android.R.id.content.
        TextView text = (TextView) ((ViewGroup) helpActivity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app().getString(R.string.printer_help_messgae), text.getText().toString());
    }

    @Test
    public void tappingPrinterShowsItsWebPage() {
        new Setting(app()).addPrinter("3DP200Q", "3DP200Q", ONE_NOZZLE);
        PrinterListActivity activity = list();

        printers(activity).getChildAt(0).performClick();
        idle();
        Intent monitor = shadowOf(activity).getNextStartedActivity();
        assertEquals(MonitorActivity.class.getName(), monitor.getComponent().getClassName());

        MonitorActivity monitorActivity = Robolectric.buildActivity(MonitorActivity.class, monitor).setup().get();
        // The monitor screen loads the stored printer's address as an http URL in its WebView.
        assertEquals("http://" + ONE_NOZZLE, shadowOf((WebView) monitorActivity.findViewById(R.id.emailWebview)).getLastLoadedUrl());
    }

    @Test
    public void renameShowsNewTitleAndKeepsTheId() {
        Setting setting = new Setting(app());
        // Ids are handed out as highest plus one, so First gets 1 and the renamed printer gets 2,
        // which the last assertion checks is unchanged.
        setting.addPrinter("First", "3DP200Q", SILENT);
        setting.addPrinter("3DP200Q", "3DP200Q", ONE_NOZZLE);
        PrinterListActivity activity = list();

        AlertDialog modify = longPressAndChoose(activity, 1, 1);
        ((EditText) modify.findViewById(R.id.edtPrinterTitle)).setText("Office");
        modify.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // Renaming rebuilds the same number of rows, with the new title over the unchanged IP.
        assertEquals(3, printers(activity).getChildCount());
        assertEquals("Office\n" + ONE_NOZZLE, ((Button) printers(activity).getChildAt(1)).getText().toString());
        assertEquals(2, setting.isExistPrinter("3DP200Q", ONE_NOZZLE));
    }

    @Test
    public void deleteRemovesPrinterFromList() {
        Setting setting = new Setting(app());
        setting.addPrinter("First", "3DP200Q", SILENT);
        setting.addPrinter("Second", "3DP200Q", ONE_NOZZLE);
        PrinterListActivity activity = list();

        // Item 2 opens a confirmation dialog; its positive button performs the delete.
        longPressAndChoose(activity, 1, 2).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // Delete finishes the list and starts a new PrinterListActivity, so a fresh list() is
        // built to read the stored result: one button plus the help text.
        assertTrue(activity.isFinishing());
        assertEquals(PrinterListActivity.class.getName(), startedActivity(activity));
        LinearLayout printers = printers(list());
        assertEquals(2, printers.getChildCount());
        assertEquals("First\n" + SILENT, ((Button) printers.getChildAt(0)).getText().toString());
    }

    @Test
    public void chooseMakesPrinterPrimaryWhenItAnswers() throws Exception {
        new Setting(app()).addPrinter("3DP200Q", "3DP200Q", ONE_NOZZLE);
        PrinterListActivity activity = list();

        longPressAndChoose(activity, 0, 0);

        // Choosing starts the monitor at once and stores the choice as primary; the confirmation
        // toast only appears after the printer answers in the background.
        assertEquals(MonitorActivity.class.getName(), startedActivity(activity));
        assertEquals(ONE_NOZZLE, new Setting(app()).getPrimaryPrinter().getIp());
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app().getString(R.string.printer_select_complete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chooseSilentPrinterAsksToGoBackToThePreviousOne() throws Exception {
        Setting setting = new Setting(app());
        setting.addPrinter("3DP200Q", "3DP200Q", ONE_NOZZLE);
        setting.addPrinter("3DP200Q", "3DP200Q", SILENT);
        // Making id 1 (ONE_NOZZLE) primary first gives the later question a previous printer to go
        // back to.
        setting.put("printerid", 1);
        PrinterListActivity activity = list();
        String question = app().getString(R.string.printer_again_q);

        longPressAndChoose(activity, 1, 0);
        // The silent printer, id 2, becomes primary right away, before its missing answer is
        // noticed.
        assertEquals(2, setting.getPrimaryPrinterId());
        idleUntil(() -> question.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive answer restores the previous primary printer.
        assertEquals(ONE_NOZZLE, setting.getPrimaryPrinter().getIp());

        longPressAndChoose(activity, 1, 0);
        idleUntil(() -> question.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // The second round starts again from ONE_NOZZLE as primary; the negative answer keeps the
        // silent printer as primary and removes nothing from the list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(SILENT, setting.getPrimaryPrinter().getIp());
        assertEquals(3, printers(activity).getChildCount());
    }
}
