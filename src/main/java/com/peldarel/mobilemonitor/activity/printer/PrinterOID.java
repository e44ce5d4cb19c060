package com.peldarel.mobilemonitor.activity.printer;

/**
 * Each constant holds an SNMP OID as a dotted string. Some share one value (PELDAREL and VENDOR,
 * SERIES and CATEGORY), so an OID string alone cannot tell those constants apart.
 */
public enum PrinterOID {
    PELDAREL("1.3.6.1.2.1.1.1.0"),
    TLI("1.3.6.1.2.1.43.5.1.1.16.1"),
    SERIES("1.3.6.1.2.1.25.3.2.1.3.1"),
    SERIES2("1.3.6.1.4.1.27278.1.1.8.0"),
    TRAY2("1.3.6.1.2.1.43.8.2.1.9.1.3"),
    TRAY3("1.3.6.1.2.1.43.8.2.1.9.1.4"),
    TONERLIFE("1.3.6.1.4.1.27278.1.1.4.0"),
    DRUMLIFE("1.3.6.1.4.1.27278.1.5.0"),
    MODEL("1.3.6.1.2.1.43.5.1.1.17"),

    /**
     * The trailing "n" is not numeric. It must be replaced with a tray index before the string can
     * be sent as an OID.
     */
    TRAY_TYPE("1.3.6.1.2.1.43.8.2.1.2.1.n"),
    TRAY_STATUS("1.3.6.1.2.1.43.8.2.1.11.1.n"),
    TRAY_MAX_QUANTITY("1.3.6.1.2.1.43.8.2.1.9.1.n"),


    //Printer information
    VENDOR("1.3.6.1.2.1.1.1.0"),
    CATEGORY("1.3.6.1.2.1.25.3.2.1.3.1"),
    PRINTER_NAME("1.3.6.1.2.1.1.5.0"),
    PRINTING_ENABLE("1.3.6.1.2.1.25.3.5.1.1.1"),
    FIRMWARE_VERSION("1.3.6.1.2.1.54.1.1.1.1.4.0"),

    //Filament information
    FILAMENT_COLOR("1.3.6.1.4.1.27278.3.1.0"),
    FILAMENT_TOTAL_LENGTH("1.3.6.1.4.1.27278.3.2.0"),
    FILAMENT_USING_LENGTH("1.3.6.1.4.1.27278.3.3.0"),
    FILAMENT_TYPE("1.3.6.1.4.1.27278.3.4.0"),
    RAM_DRIVE_REMAIN("1.3.6.1.4.1.27278.1.1.7.0"),
    SECURITY_PRINT("1.3.6.1.4.1.27278.10.1.0"),
    NOZZLE_COUNT("1.3.6.1.4.1.27278.4.1.0"),
    NOZZLE_OFFSET("1.3.6.1.4.1.27278.4.2.0"),

    SSD_REMAIN("1.3.6.1.4.1.27278.1.1.10.0"),

    //Resin Printer
    REGIN_TYPE("1.3.6.1.4.1.27278.103.2.1.2.1.2.7.1.1"),
    REGIN_TOTAL("1.3.6.1.4.1.27278.103.2.1.2.1.2.10.1.1"),
    REGIN_REMAIN("1.3.6.1.4.1.27278.103.2.1.2.1.2.11.1.1"),
    REGIN_AUTO("1.3.6.1.4.1.27278.103.2.3.1.2.2.0"),
    CARTRIDGE_SET("1.3.6.1.4.1.27278.103.2.1.2.1.2.2.1.1");



    String oid;

    private PrinterOID(String printerOID) {
        oid = printerOID;
    }

    public String getOid() {
        return oid;
    }
}
