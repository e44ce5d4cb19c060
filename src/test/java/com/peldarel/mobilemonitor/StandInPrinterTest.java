package com.peldarel.mobilemonitor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import standin.StandInPrinter;

/**
 * Runs the app in Robolectric against the stand-in printers of stubs/ on loopback addresses.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInPrinterTest {
    static final String ONE_NOZZLE = "127.0.0.2";
    static final String TWO_NOZZLE = "127.0.0.3";
    /** Nothing answers here. */
    static final String SILENT = "127.0.0.9";
    private static boolean started;

    @BeforeClass
    public static void startPrinters() throws Exception {
        if (!started) {
            // The object is not stored, since the constructor already loads the profile and starts
            // the agent listening on UDP port 161.
            new StandInPrinter(ONE_NOZZLE, "stubs/profiles/3dp200q.txt");
            new StandInPrinter(TWO_NOZZLE, "stubs/profiles/3d7x.txt");
            started = true;
        }
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Wi-Fi on, connected, with this device's address. */
    static void wifi(String address) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(address));
        shadowOf(app().getSystemService(WifiManager.class)).setConnectionInfo(info);
        // ConnectivityManager also reports a connected Wi-Fi network, alongside the WifiManager
        // connection info set above.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done, as the app's AsyncTasks finish on real threads. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 800 rounds of 50 ms, about 40 seconds. It then returns without failing, so
        // callers must check the outcome themselves.
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }
}
