/*
 * Holds one process-wide map of user info that a periodic log is built from, gated by a scheduling
 * flag. Callers set or fill the map. makeUpInfoUser returns the map with the device code name
 * added. clearPeriodicInfoUser empties the map but keeps the listed exception keys.
 */
package com.callalin.datasdk.feature.infouser;

import com.callalin.datasdk.core.NPALogInfo;
import com.callalin.datasdk.util.NPALogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NPAInfoUser {

	private static NPAInfoUser instance = null;

	private Map<String, Object> periodicInfoUserData;
	private boolean scheduledInfoUserFlag;

	/**
	 * Keys listed here survive clearPeriodicInfoUser with their current values.
	 */
	private String[] listOfClearExceptions = {
		"toyserviceid"
		};
	
	/**
	 * Scratch map reused on each clear; it is emptied first so values saved by an earlier clear
	 * are not restored.
	 */
	private Map<String, Object> exceptionValues = new HashMap<String, Object>();

	public static NPAInfoUser getInstance() {
		if (instance == null)
			instance = new NPAInfoUser();

		return instance;
	}

	private NPAInfoUser() {
	}

	public boolean isScheduledInfoUserFlag() {
		return scheduledInfoUserFlag;
	}

	public void setScheduledInfoUserFlag(boolean scheduledInfoUserFlag) {
		this.scheduledInfoUserFlag = scheduledInfoUserFlag;
	}

	public Map<String, Object> makeUpInfoUser() {
		Map<String, Object> InfoUserData = null;

		// When scheduling is off, null is returned without reading the stored map.
		if (isScheduledInfoUserFlag() == false) {

			return InfoUserData;
		}

		InfoUserData = getPeriodicInfoUserData();
		InfoUserData = addDefaultInfoUserData(InfoUserData);

		return InfoUserData;
	}

	public Map<String, Object> addDefaultInfoUserData(Map<String, Object> entryData) {

		// Not a copy: devicecodename is written into the stored periodic map itself, and only when
		// that map already holds at least one entry.
		Map<String, Object> makeUpData = entryData;

		if (makeUpData != null && !makeUpData.isEmpty()) {
			String key = "devicecodename";
			Object value = NPALogInfo.getInstance().getDeviceCodeName();

			makeUpData.put(key, value);
		}
		return makeUpData;
	}

	public Map<String, Object> getPeriodicInfoUserData() {
		return periodicInfoUserData;
	}

	public void setPeriodicInfoUserData(Map<String, Object> infoUserData) {
		this.periodicInfoUserData = infoUserData;
	}

	public void putInfoUserData(String key, Object value) {
		this.periodicInfoUserData.put(key, value);
	}

	public void clearPeriodicInfoUser() {
		if (periodicInfoUserData == null) {
			return;
		}
		
		exceptionValues.clear();
		
		Set<String> userDataKeys = periodicInfoUserData.keySet();

		// keep the values whose keys must survive a clear
		for (String key : listOfClearExceptions) {
			if (userDataKeys.contains(key)) {
				Object value = periodicInfoUserData.get(key);
				exceptionValues.put(key, value);
			}
		}
		
		// Example: {toyserviceid: X, a: 1} is cleared and refilled to {toyserviceid: X}.
		periodicInfoUserData.clear();
		periodicInfoUserData.putAll(exceptionValues);

		NPALogger.i("Clear Info User Data!");
	}

	public boolean isEmptyInfoUserData() {
		if (this.periodicInfoUserData == null || this.periodicInfoUserData.isEmpty() == true) {
			return true;
		}
		return false;
	}
}
