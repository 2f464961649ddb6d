package com.td.ispirit2019.model;

import java.io.Serializable;

/**
 * Field names match the keys in the note JSON that NoteListActivity maps through these getters
 * and setters. All values are strings, including COLOR, which NoteAdapter parses as an index into
 * its palette.
 */
public class Note implements Serializable{
	private String NOTE_ID;
	private String UID;
	private String CONTENT;
	private String COLOR;
	private String SHOW_FLAG;
	private String CREATE_TIME;
	private String EDIT_TIME;
	public void setNOTE_ID(String nOTE_ID) {
		this.NOTE_ID = nOTE_ID;
	}
	public String getNOTE_ID() {
		return NOTE_ID;
	}
	public void setUID(String uID) {
		this.UID = uID;
	}
	public String getUID() {
		return UID;
	}
	public void setCONTENT(String cONTENT) {
		this.CONTENT = cONTENT;
	}
	public String getCONTENT() {
		return CONTENT;
	}
	public void setCOLOR(String cOLOR) {
		this.COLOR = cOLOR;
	}
	public String getCOLOR() {
		return COLOR;
	}
	public void setSHOW_FLAG(String sHOW_FLAG) {
		this.SHOW_FLAG = sHOW_FLAG;
	}
	public String getSHOW_FLAG() {
		return SHOW_FLAG;
	}
	public void setCREATE_TIME(String cREATE_TIME) {
		this.CREATE_TIME = cREATE_TIME;
	}
	public String getCREATE_TIME() {
		return CREATE_TIME;
	}
	public void setEDIT_TIME(String eDIT_TIME) {
		this.EDIT_TIME = eDIT_TIME;
	}
	public String getEDIT_TIME() {
		return EDIT_TIME;
	}
	
	
	
}
