package com.peldarel.mobilemonitor.activity.util;

import com.peldarel.mobilemonitor.activity.printer.PrinterOID;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import java.io.IOException;

/**
 * SNMP v2c GET requests to a printer: community "public", UDP port 161.
 */
public class SnmpHandler {
	private static final int TIMEOUT = 1500;
	private static final int RETRIES = 1;

	/**
	 * Reads the printer's TLI (model code).
	 */
	public static String sendSnmpRequest(String ip) throws IOException {
		return sendSnmpRequest(ip, PrinterOID.TLI.getOid());
	}

	/**
	 * @return the value as text ("noSuchObject" and "noSuchInstance" as such), or null when
	 * nothing answers
	 */
	public static String sendSnmpRequest(String ip, String oid) throws IOException {
		CommunityTarget<?> target = new CommunityTarget<>(GenericAddress.parse("udp:" + ip + "/161"), new OctetString("public"));
		target.setVersion(SnmpConstants.version2c);
		target.setTimeout(TIMEOUT);
		target.setRetries(RETRIES);

		PDU pdu = new PDU();
		pdu.setType(PDU.GET);
		pdu.add(new VariableBinding(new OID(oid)));

		Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
		try {
			snmp.listen();
			ResponseEvent<?> event = snmp.send(pdu, target);
			PDU response = event.getResponse();
			if (response == null || response.size() == 0) {
				return null;
			}
			return response.get(0).getVariable().toString();
		} finally {
			snmp.close();
		}
	}
}
