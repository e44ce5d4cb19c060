/*
 * Plain mutable holder for one printer record: a numeric id, an IP address, a TLI model code and a
 * display title, each read and written only through its getter and setter.
 */
package com.peldarel.mobilemonitor.activity.printer;

/**
 * One stored printer; Setting keeps a list of them as JSON.
 */
public class Printer {
	private int printerId;
	private String ip;
	private String tli;
	private String title;

	public int getPrinterId() {
		return printerId;
	}

	public void setPrinterId(int printerId) {
		this.printerId = printerId;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getTli() {
		return tli;
	}

	public void setTli(String tli) {
		this.tli = tli;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
