/*
 * Checks PrinterSearchActivity's manual search by IP and its hand-off to PrinterDetectActivity:
 * how candidates are shown and stored, how duplicates are refused, and what happens with an empty
 * field, an unknown address, no Wi-Fi address and a disconnected Wi-Fi. wifi(), the printer
 * addresses and the idle helpers come from StandInPrinterTest; searchFor() enters an address,
 * presses search and waits for a candidate or a toast. buttons() digs the result column out of the
 * detect screen.
 */
package com.peldarel.mobilemonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.peldarel.mobilemonitor.activity.printer.Printer;
import com.peldarel.mobilemonitor.activity.printer.PrinterDetectActivity;
import com.peldarel.mobilemonitor.activity.printer.PrinterListActivity;
import com.peldarel.mobilemonitor.activity.printer.PrinterSearchActivity;
import com.peldarel.mobilemonitor.activity.setting.Setting;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class PrinterSearchActivityTest extends StandInPrinterTest {

    private static PrinterSearchActivity search() {
        return Robolectric.buildActivity(PrinterSearchActivity.class).setup().get();
    }

    private static LinearLayout searchFor(PrinterSearchActivity activity, String ip) throws Exception {
        // Clearing earlier toasts keeps the wait below from ending on a toast left by an earlier
        // step.
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.editMfpIp)).setText(ip);
        activity.findViewById(R.id.btnModelName).performClick();
        LinearLayout candidates = activity.findViewById(R.id.linearAddPrinter);
        // Returns on whichever outcome comes first: a candidate button or a toast reporting none.
        idleUntil(() -> candidates.getChildCount() > 0 || ShadowToast.getLatestToast() != null);
        return candidates;
    }

    @Test
    public void searchShowsThePrinterAndTappingItStoresIt() throws Exception {
        wifi("127.0.0.1");
        PrinterSearchActivity activity = search();

        LinearLayout candidates = searchFor(activity, TWO_NOZZLE);
        assertEquals(1, candidates.getChildCount());
        Button candidate = (Button) candidates.getChildAt(0);
        assertEquals("3D7X-01\n" + TWO_NOZZLE, candidate.getText().toString());
        LayerDrawable layers = (LayerDrawable) candidate.getBackground();
        assertEquals(R.drawable._5x_7x, shadowOf(layers.findDrawableByLayerId(R.id.layer_printer_list_img)).getCreatedFromResId());

        // Tapping a candidate stores it, reports success and finishes the search screen.
        candidate.performClick();
        assertEquals(app().getString(R.string.printer_saving_complete), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        LinearLayout printers = Robolectric.buildActivity(PrinterListActivity.class).setup().get().findViewById(R.id.linearPrinterList);
        assertEquals("3D7X-01\n" + TWO_NOZZLE, ((Button) printers.getChildAt(0)).getText().toString());

        // A second search for the same printer finds it again, but storing it is refused, so only
        // one printer stays saved.
        searchFor(search(), TWO_NOZZLE).getChildAt(0).performClick();
        assertEquals(app().getString(R.string.printer_already_exist), ShadowToast.getTextOfLatestToast());
        assertEquals(1, new Setting(app()).getPrinterList().size());
    }

    @Test
    public void emptyIpShowsHintAndUnknownIpShowsNotDetected() throws Exception {
        wifi("127.0.0.1");
        PrinterSearchActivity activity = search();

        // Pressing search with the field empty finds nothing; the field shows the input hint
        // instead.
        activity.findViewById(R.id.btnModelName).performClick();
        assertEquals(app().getString(R.string.printer_input_ip), ((EditText) activity.findViewById(R.id.editMfpIp)).getHint().toString());

        assertEquals(0, searchFor(activity, SILENT).getChildCount());
        assertEquals(app().getString(R.string.printer_no_detected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutWifiAddressOpensWifiSettings() {
        // No wifi() call here, so the screen opens without a Wi-Fi address, tells the user and
        // opens the system Wi-Fi settings.
        PrinterSearchActivity activity = search();

        assertEquals(app().getString(R.string.printer_wifi_need), ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void detectWithoutWifiConnectionWarns() throws Exception {
        wifi("127.0.0.1");
        // newInstance takes detailed state, type, subtype, isAvailable and isConnected, so this
        // Wi-Fi is available but not connected.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
        PrinterSearchActivity activity = search();

        activity.findViewById(R.id.btnDetect).performClick();
        assertEquals(app().getString(R.string.printer_wifi_warn), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The warning dialog replaces starting detection; no activity is launched.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void detectFindsPrintersAndTappingOneStoresItAndClosesSearch() throws Exception {
        wifi("127.0.0.1");
        PrinterSearchActivity activity = search();

        activity.findViewById(R.id.btnDetect).performClick();
        // Detect is started for a result, so the search screen can close once a printer has been
        // stored.
        Intent detect = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(new ComponentName(app(), PrinterDetectActivity.class), detect.getComponent());

        PrinterDetectActivity detectActivity = Robolectric.buildActivity(PrinterDetectActivity.class, detect).setup().get();
        idleUntil(() -> buttons(detectActivity).getChildCount() > 0);
        LinearLayout buttons = buttons(detectActivity);
        assertEquals(2, buttons.getChildCount());
        assertEquals("3DP200Q\n" + ONE_NOZZLE, ((Button) buttons.getChildAt(0)).getText().toString());
        assertEquals("3D7X-01\n" + TWO_NOZZLE, ((Button) buttons.getChildAt(1)).getText().toString());

        buttons.getChildAt(1).performClick();
        assertEquals(app().getString(R.string.printer_saving_complete), ShadowToast.getTextOfLatestToast());
        // Tapping a detected printer stores it and finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(detectActivity).getResultCode());
        assertTrue(detectActivity.isFinishing());
        List<Printer> printers = new Setting(app()).getPrinterList();
        assertEquals(TWO_NOZZLE, printers.get(0).getIp());

        // Feeding RESULT_OK back to the search screen finishes it as well, which returns the user
        // to the list.
        shadowOf(activity).receiveResult(detect, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detectWithNoPrinterOnTheNetworkShowsNotDetected() throws Exception {
        // Nothing answers on 127.0.2.x, so the scan ends with an empty result and the not-detected
        // toast.
        wifi("127.0.2.1");
        Robolectric.buildActivity(PrinterDetectActivity.class).setup();

        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app().getString(R.string.printer_no_detected), ShadowToast.getTextOfLatestToast());
    }

    private static LinearLayout buttons(PrinterDetectActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Follows the detect screen's own layout: content, then its ScrollView, then the
        // LinearLayout that holds the buttons.
        return (LinearLayout) ((ScrollView) content.getChildAt(0)).getChildAt(0);
    }
}
