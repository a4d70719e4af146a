/*
 * Holds counts of demands and of pins in three states: unprocessed, processing and processed.
 * There is one getter and one setter per field, and the class does no arithmetic or parsing.
 */
package com.torbeno.zhaowj.entity;

public class CoursesNumber {
	private String Id = "";
	/**
	 * Each count is stored as text defaulting to "", so an unset count reads as empty rather than
	 * 0, and any numeric use has to parse it first.
	 */
	private String DemandUnprocessed = "";
	private String DemandProcessing = "";
	private String DemandProcessed = "";
	private String PinUnprocessed = "";
	private String PinProcessing = "";
	private String PinProcessed = "";
	
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getDemandUnprocessed() {
		return DemandUnprocessed;
	}
	public void setDemandUnprocessed(String demandUnprocessed) {
		DemandUnprocessed = demandUnprocessed;
	}
	public String getDemandProcessing() {
		return DemandProcessing;
	}
	public void setDemandProcessing(String demandProcessing) {
		DemandProcessing = demandProcessing;
	}
	public String getDemandProcessed() {
		return DemandProcessed;
	}
	public void setDemandProcessed(String demandProcessed) {
		DemandProcessed = demandProcessed;
	}
	public String getPinUnprocessed() {
		return PinUnprocessed;
	}
	public void setPinUnprocessed(String pinUnprocessed) {
		PinUnprocessed = pinUnprocessed;
	}
	public String getPinProcessing() {
		return PinProcessing;
	}
	public void setPinProcessing(String pinProcessing) {
		PinProcessing = pinProcessing;
	}
	public String getPinProcessed() {
		return PinProcessed;
	}
	public void setPinProcessed(String pinProcessed) {
		PinProcessed = pinProcessed;
	}
}
