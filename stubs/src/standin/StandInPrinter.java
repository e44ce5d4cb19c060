/*
 * Stand-in printer. It replaces a networked 3D printer, a device that can't be had here, for the
 * tests and for trying the app: a small SNMP v2c agent (SNMP4J) bound to a loopback address, UDP
 * port 161, that answers GET requests for community "public" from a plain profile file. Each
 * profile line is an OID and its value, separated by white space; '#' starts a comment. An OID that
 * the profile lacks answers noSuchObject.
 *
 * Usage: StandInPrinter ADDRESS PROFILE [ADDRESS PROFILE ...], for example
 * StandInPrinter 127.0.0.2 stubs/profiles/3dp200q.txt
 */
package standin;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class StandInPrinter implements CommandResponder {
    private final Map<OID, String> profile = new HashMap<>();

    public StandInPrinter(String address, String profilePath) throws IOException {
        for (String line : Files.readAllLines(Paths.get(profilePath))) {
            String[] entry = line.trim().split("\\s+", 2);
            if (!entry[0].isEmpty() && !entry[0].startsWith("#")) {
                profile.put(new OID(entry[0]), entry.length > 1 ? entry[1] : "");
            }
        }
        Snmp snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getByName(address), 161)));
        snmp.addCommandResponder(this);
        snmp.listen();
    }

    @Override
    public <A extends org.snmp4j.smi.Address> void processPdu(CommandResponderEvent<A> event) {
        PDU request = event.getPDU();
        if (request == null || request.getType() != PDU.GET
                || !"public".equals(new String(event.getSecurityName()))) {
            return;
        }
        PDU response = (PDU) request.clone();
        response.setType(PDU.RESPONSE);
        for (VariableBinding binding : response.getVariableBindings()) {
            String value = profile.get(binding.getOid());
            binding.setVariable(value == null ? Null.noSuchObject : new OctetString(value));
        }
        try {
            event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
                    event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(), response,
                    event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation());
            event.setProcessed(true);
        } catch (Exception e) {
            System.err.println("stand-in printer: " + e);
        }
    }

    public static void main(String[] args) throws Exception {
        for (int i = 0; i + 1 < args.length; i += 2) {
            new StandInPrinter(args[i], args[i + 1]);
            System.out.println("Stand-in printer at " + args[i] + ":161 from " + args[i + 1]);
        }
        Thread.currentThread().join();
    }
}
