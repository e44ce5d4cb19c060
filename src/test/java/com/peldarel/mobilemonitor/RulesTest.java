/*
 * Screen-free checks of TLI.valueOfTLI and of how Setting numbers printers and rejects duplicates,
 * run under Robolectric so that Setting gets an application context.
 */
package com.peldarel.mobilemonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.peldarel.mobilemonitor.activity.printer.TLI;
import com.peldarel.mobilemonitor.activity.setting.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the screens rest on: model codes to TLI, and Setting's printer ids and duplicates. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void valueOfTliMapsReportedCodesByPrefix() {
        assertEquals(TLI.DP201AQ, TLI.valueOfTLI("3DP201AQ"));
        assertEquals(TLI.D7X, TLI.valueOfTLI("3D7X-01"));
        assertEquals(TLI.DA1K, TLI.valueOfTLI("3DA1K"));
        // "3DA1K" and "3DA1KK" map to different constants, so the longer code is not taken for the
        // shorter one; an unknown code such as "3DZ9" throws.
        assertEquals(TLI.DA1KK, TLI.valueOfTLI("3DA1KK"));
        assertEquals(TLI.RD1X0000SQ, TLI.valueOfTLI("RD1X0000-SQ"));
        assertEquals(TLI.RODINP, TLI.valueOfTLI(TLI.RODINP.toString()));
        assertEquals(TLI.ETC, TLI.valueOfTLI("ETC"));
        assertThrows(IllegalArgumentException.class, () -> TLI.valueOfTLI("3DZ9"));
    }

    @Test
    public void settingGivesHighestIdPlusOneAndRefusesDuplicates() {
        Setting setting = new Setting(RuntimeEnvironment.getApplication());
        // With nothing stored, the primary printer still exists but has no IP.
        assertNull(setting.getPrimaryPrinter().getIp());

        assertEquals(1, setting.addPrinter("A", "3DP200Q", "127.0.0.2"));
        assertEquals(2, setting.addPrinter("B", "3D7X-01", "127.0.0.2"));
        // Only the same TLI at the same IP counts as a duplicate, whatever the title, and it
        // returns 0; B differs in TLI and gets 2.
        assertEquals(0, setting.addPrinter("A again", "3DP200Q", "127.0.0.2"));
        setting.addPrinter("C", "3DP200Q", "127.0.0.3");

        setting.delPrinter(2);
        // After deleting 2, the highest id left is 3 (C), so D gets 4: deleted ids are not reused
        // while higher ones remain.
        setting.addPrinter("D", "3DP200Q", "127.0.0.4");
        assertEquals(4, setting.isExistPrinter("3DP200Q", "127.0.0.4"));
        setting.delPrinter(4);
        setting.delPrinter(3);
        // With 3 and 4 gone the highest id left is 2 (B), so E gets 2 + 1 = 3.
        setting.addPrinter("E", "3DP200Q", "127.0.0.5");
        assertEquals(2, setting.isExistPrinter("3DP200Q", "127.0.0.5"));
    }
}
