/*
 * Persists app settings in one private SharedPreferences file through typed put and getValue
 * helpers, and keeps the saved printer list there as Gson JSON under the key "printerList". Each
 * printer operation parses the whole list with getPrinterList, changes it in memory and writes the
 * whole list back with put. Printers are matched by their tli and ip pair and identified by a
 * positive id, with 0 meaning none. The primary printer is the one whose id is stored under
 * "printerid".
 */
package com.peldarel.mobilemonitor.activity.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldarel.mobilemonitor.activity.printer.Printer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Setting {
	public static final String CONFIRM_DIALOG_IS_FIRST = "isFirst";
	private final String TAG = "Setting";
	private final String PREF_NAME = "com.peldarel.mobilemonitor.setting";
	
	
	/**
	 * These two fields live only in memory; getPrimaryPrinterId reads the stored "printerid" key
	 * instead, so setPrinterid alone does not change which printer is primary.
	 */
	private int printerid;
	private String emailAccount;
	
	/**
	 * Static, so every instance shares it, and each constructor call replaces it with the newest
	 * context.
	 */
	static Context mContext;

	
	public Setting(Context context) {
		mContext = context;
	}
	
	public int getPrinterid() {
		return printerid;
	}
	
	public void setPrinterid(int printerid) {
		this.printerid = printerid;
	}
	
	public String getEmailAccount() {
		return emailAccount;
	}
	
	public void setEmailAccount(String emailAccount) {
		this.emailAccount = emailAccount;
	}
	
	
	public void put(String key, String value) {
		// commit() writes synchronously and its result is ignored.
		SharedPreferences sp = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public void put(String key, boolean value) {
		SharedPreferences sp = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public void put(String key, int value) {
		SharedPreferences sp = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	
	/**
	 * The catch returns defValue when the key holds a value of another type, since
	 * SharedPreferences getters throw ClassCastException on a type mismatch.
	 */
	public String getValue(String key, String defValue) {
		SharedPreferences sp = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		try {
			return sp.getString(key, defValue);
		} catch(Exception e) {
			return defValue;
		}
	}
	
	public int getValue(String key, int defValue) {
		SharedPreferences sp = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		try {
			return sp.getInt(key, defValue);
		} catch(Exception e) {
			return defValue;
		}
	}
	
	public boolean getValue(String key, boolean defValue) {
		SharedPreferences sp = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		try {
			return sp.getBoolean(key, defValue);
		} catch(Exception e) {
			return defValue;
		}
	}
	
	/**
	 * Returns 0 when a printer with the same tli and ip is already stored (the title is not
	 * compared); otherwise it returns insertPrinter's result, which is the new list size, not the
	 * new id.
	 */
	public int addPrinter(String title, String tli, String ip) {
		int id = isExistPrinter(tli, ip);
		if(id != 0) {
			return 0;
		} else {
			return insertPrinter(title, tli, ip);
		}
	}
	
	/**
	 * @return Total number of printers after the insert
	 */
	public int insertPrinter(String title, String tli, String ip) {
		// The new id is one more than the largest stored id, starting at 1: with ids 1, 4 and 2
		// stored it becomes 5, and ids freed by deletion are not reused.
		int printerId = 1;
		List<Printer> printerList = getPrinterList();
		
		for(Printer m : printerList) {
			if(printerId <= m.getPrinterId()) {
				printerId = m.getPrinterId() + 1;
			}
		}
		
		Printer printer = new Printer();
		printer.setPrinterId(printerId);
		printer.setIp(ip);
		printer.setTli(tli);
		printer.setTitle(title);
		
		printerList.add(printer);
		put("printerList", convertToJson(printerList));
		
		return printerList.size();
	}
	
	/**
	 * Using 0 as the not-found result works because insertPrinter never assigns an id below 1.
	 */
	public int isExistPrinter(String tli, String ip) {
		for(Printer printer : getPrinterList()) {
			if(printer.getIp().equals(ip) && printer.getTli().equals(tli)) {
				return printer.getPrinterId();
			}
		}
		
		return 0;
	}
	
	public List<Printer> getPrinterList() {
		String strList = getValue("printerList", "");
		Log.i(TAG, "strList: " + strList);
		
		List<Printer> printerList = convertToList(strList);
		// Gson returns null for an empty string, which is what a first run reads, so this gives
		// callers an empty mutable list instead.
		if (printerList == null) {
			printerList = new ArrayList<Printer>();
		}
		
		return printerList;
	}
	
	/**
	 * The list is modified inside the for-each loop, which is only workable because the method
	 * returns right after; continuing the loop after remove would throw
	 * ConcurrentModificationException.
	 */
	public boolean delPrinter(int id) {
		List<Printer> printerList = getPrinterList();
		
		for(Printer printer : printerList) {
			if(printer.getPrinterId() == id) {
				printerList.remove(printer);
				put("printerList", convertToJson(printerList));
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * When no stored printer matches tli and oldIp, the id here is 0 and the call below finds
	 * nothing either, returning false.
	 */
	public boolean updatePrinter(String tli, String title, String newIp, String oldIp){
		Printer printer = new Printer();
		// The replacement keeps the id of the printer it replaces.
		printer.setPrinterId(isExistPrinter(tli, oldIp));
		printer.setIp(newIp);
		printer.setTli(tli);
		printer.setTitle(title);
		
		return updatePrinter(printer, oldIp);
	}
	
	/**
	 * Replaces the first printer matching the new tli and oldIp at the same index, so list order
	 * is kept; as in delPrinter, returning right after the change keeps the iteration valid.
	 */
	public boolean updatePrinter(Printer newPrinter, String oldIp){
		List<Printer> printerList = getPrinterList();
		int index;
		for(Printer  printer : printerList) {
			if(printer.getTli().equals(newPrinter.getTli()) && printer.getIp().equals(oldIp)) {
				index = printerList.indexOf(printer);
				printerList.remove(printer);

				printerList.add(index, newPrinter);
				Log.i(TAG, "##### : " + printerList.toString());
				put("printerList", convertToJson(printerList));
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Falls back to a newly constructed Printer instead of null when no id is stored (0) or the
	 * stored id no longer matches any printer.
	 */
	public Printer getPrimaryPrinter() {
		int printerId = getPrimaryPrinterId();
		
		for(Printer printer : getPrinterList()) {
			if(printer.getPrinterId() == printerId) {
				return printer;
			}
		}
		
		return new Printer();
	}
	
	public int getPrimaryPrinterId() {
		return getValue("printerid", 0);
	}
	
	private String convertToJson(List<Printer> printerList) {
		return new Gson().toJson(printerList);
	}
	
	private List<Printer> convertToList(String strList) {
		// The anonymous TypeToken subclass keeps the generic type ArrayList<Printer>, so Gson
		// builds Printer objects and returns a mutable ArrayList, which the add and remove callers
		// rely on.
		Type listType = new TypeToken<ArrayList<Printer>>() {}.getType();
		return new Gson().fromJson(strList, listType);
	}
}
