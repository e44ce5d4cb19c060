/*
 * Drives DetailActivity against printers served from text files and checks how it renders name,
 * firmware, filament lengths, type and model image, along with refresh, cancel and teardown.
 * startMorePrinters writes three extra data files, each holding one OID and its value per line,
 * and starts a StandInPrinter for each. detail() opens the screen for an address and returns once
 * the name's progress bar is no longer visible; text() and image() read the results. The addresses
 * ONE_NOZZLE, TWO_NOZZLE and SILENT and the helpers app(), idle() and idleUntil() come from
 * StandInPrinterTest.
 */
package com.peldarel.mobilemonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldarel.mobilemonitor.activity.monitor.DetailActivity;
import com.peldarel.mobilemonitor.activity.monitor.MonitorActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;

import standin.StandInPrinter;

public class DetailActivityTest extends StandInPrinterTest {
    /** Outside the stand-in printers' /24, so that detection does not find these. */
    private static final String OPEN_MATERIAL = "127.0.1.2";
    /**
     * Serves a single object, so every other value DetailActivity reads comes back as
     * "noSuchObject".
     */
    private static final String NO_FILAMENT_OBJECTS = "127.0.1.3";
    /** Two total lengths, but one used length and one colour. */
    private static final String MIXED_VALUES = "127.0.1.4";
    /**
     * Static, so the three extra printers are started only once while this class is loaded.
     */
    private static boolean startedMore;

    @BeforeClass
    public static void startMorePrinters() throws Exception {
        if (!startedMore) {
            // Each file is written before its printer starts, so the printer serves these values
            // from its first request.
            Path open = Files.createTempFile("open-material", ".txt");
            Files.writeString(open, "1.3.6.1.4.1.27278.3.1.0 999,999,999\n1.3.6.1.4.1.27278.3.2.0 300\n"
                    + "1.3.6.1.4.1.27278.3.3.0 100\n1.3.6.1.4.1.27278.3.4.0 NA\n");
            new StandInPrinter(OPEN_MATERIAL, open.toString());
            Path none = Files.createTempFile("no-filament", ".txt");
            Files.writeString(none, "1.3.6.1.2.1.43.5.1.1.16.1 3DP201AQ\n");
            new StandInPrinter(NO_FILAMENT_OBJECTS, none.toString());
            Path mixed = Files.createTempFile("mixed", ".txt");
            Files.writeString(mixed, "1.3.6.1.4.1.27278.3.1.0 White\n1.3.6.1.4.1.27278.3.2.0 300:200\n"
                    + "1.3.6.1.4.1.27278.3.3.0 120\n1.3.6.1.4.1.27278.3.4.0 PLA\n1.3.6.1.2.1.43.5.1.1.16.1 3D7X\n");
            new StandInPrinter(MIXED_VALUES, mixed.toString());
            startedMore = true;
        }
    }

    private static DetailActivity detail(String ip) throws Exception {
        Intent intent = new Intent(app(), DetailActivity.class).putExtra("printerip", ip);
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // The name's progress bar leaving VISIBLE marks the end of the read, whether it ended with
        // an answer, a silence or a cancel.
        idleUntil(() -> activity.findViewById(R.id.progressBarName).getVisibility() != View.VISIBLE);
        return activity;
    }

    private static String text(DetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int image(DetailActivity activity) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so the result
        // compares directly with R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(R.id.imgModel)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void monitorDetailItemShowsOneNozzlePrinterAndRefreshReadsAgain() throws Exception {
        // The menu only starts DetailActivity by intent; Robolectric does not run that activity,
        // so detail() builds it separately with the same address.
        MonitorActivity monitor = Robolectric.buildActivity(MonitorActivity.class,
                new Intent(app(), MonitorActivity.class).putExtra("printerip", ONE_NOZZLE)).setup().get();
        shadowOf(monitor).clickMenuItem(R.id.action_printer_detail);
        Intent intent = shadowOf(monitor).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ONE_NOZZLE, intent.getStringExtra("printerip"));

        DetailActivity activity = detail(ONE_NOZZLE);
        assertEquals("Lab 3DP200Q", text(activity, R.id.txtPrinterName));
        assertEquals("V2.1.4", text(activity, R.id.txtFirmwareVersion));
        // Total 300 and used 120 give the "180 M" remaining shown on the next line, i.e. 300 −
        // 120.
        assertEquals("300 M", text(activity, R.id.txtFilamentTotalLength));
        assertEquals("180 M", text(activity, R.id.txtFilamentRemainLength));
        assertEquals("PLA", text(activity, R.id.txtFilamentType));
        assertEquals(R.drawable.dp200, image(activity));

        ((TextView) activity.findViewById(R.id.txtPrinterName)).setText("");
        shadowOf(activity).clickMenuItem(R.id.action_printer_refresh);
        idleUntil(() -> activity.findViewById(R.id.progressBarName).getVisibility() != View.VISIBLE);
        assertEquals("Lab 3DP200Q", text(activity, R.id.txtPrinterName));
    }

    @Test
    public void twoNozzlePrinterShowsEachNozzle() throws Exception {
        DetailActivity activity = detail(TWO_NOZZLE);

        // Two nozzles are shown as "#1 : … ,  #2 : …", separated by a comma and two spaces; a
        // missing value shows as "-".
        assertEquals("#1 : 500 M,  #2 : 400 M", text(activity, R.id.txtFilamentTotalLength));
        assertEquals("#1 : 300 M,  #2 : - M", text(activity, R.id.txtFilamentRemainLength));
        assertEquals("#1 : ABS,  #2 : -", text(activity, R.id.txtFilamentType));
        assertEquals(R.drawable._5x_7x, image(activity));

        DetailActivity mixed = detail(MIXED_VALUES);
        // MIXED_VALUES gives totals 300:200 but only one used length of 120, so nozzle 1 remains
        // 300 − 120 = 180 and nozzle 2 has "- M".
        assertEquals("#1 : 300 M,  #2 : 200 M", text(mixed, R.id.txtFilamentTotalLength));
        assertEquals("#1 : 180 M,  #2 : - M", text(mixed, R.id.txtFilamentRemainLength));
    }

    @Test
    public void openMaterialAndMissingObjectsAreShownAsSuch() throws Exception {
        DetailActivity open = detail(OPEN_MATERIAL);
        String openMaterial = app().getString(R.string.open_material);
        // A total of 999,999,999 is shown as the open-material text for both lengths, and type NA
        // is shown as "-".
        assertEquals(openMaterial, text(open, R.id.txtFilamentTotalLength));
        assertEquals(openMaterial, text(open, R.id.txtFilamentRemainLength));
        assertEquals("-", text(open, R.id.txtFilamentType));

        DetailActivity none = detail(NO_FILAMENT_OBJECTS);
        // The "noSuchObject" reply text is shown as it is, while the image is still picked from
        // the model code, here dp201.
        assertEquals("noSuchObject", text(none, R.id.txtPrinterName));
        assertEquals("noSuchObject", text(none, R.id.txtFilamentTotalLength));
        assertEquals("noSuchObject", text(none, R.id.txtFilamentRemainLength));
        assertEquals(R.drawable.dp201, image(none));
    }

    @Test
    public void cancelStopsReading() throws Exception {
        Intent intent = new Intent(app(), DetailActivity.class).putExtra("printerip", SILENT);
        // SILENT never answers, so the progress dialog is still open when the cancel button is
        // pressed.
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBarName).getVisibility());

        progress.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();

        assertFalse(progress.isShowing());
        // After a cancel both progress bars are INVISIBLE, the same state as after a finished
        // read.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBarName).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBarType).getVisibility());
    }

    @Test
    public void closingWhileReadingClosesTheDialog() {
        Intent intent = new Intent(app(), DetailActivity.class).putExtra("printerip", SILENT);
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();

        // Tearing the activity down while the read is still pending must leave the progress dialog
        // closed.
        controller.pause().stop().destroy();

        assertFalse(progress.isShowing());
    }

    @Test
    public void silentPrinterIsReportedAndLeavesNothingWaiting() throws Exception {
        DetailActivity activity = detail(SILENT);

        // Once the read gives up, the screen reports not detected and the name field stays empty.
        assertEquals(app().getString(R.string.printer_no_detected), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.txtPrinterName));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBarName).getVisibility());
    }
}
