/*
 * Pairs a form string with an integer percent as a serializable bean, and reports creation, each
 * read and each write to Log with distinct numeric ids.
 */
package com.ibm.gnr.core;

import com.ibm.gnr.nwc.Log;

import java.io.Serializable;

/**
 * Represents a variant form with a percentage
 */
public class VariantForm implements Serializable {

	public VariantForm() {
		Log.created(906, this);
	}
	
	/**
	 * Both fields are set before Log.created so the logged object is complete; the no-argument
	 * constructor leaves form null and percent zero.
	 */
	public VariantForm(String form, int percent) {
		super();
		this.form = form;
		this.percent = percent;
		Log.created(907, this);
	}
	
	/** The form */
	private String form;
	
	public String getForm() {
		Log.access(908, this, "form", form);
		return form;
	}

	public void setForm(String form) {
		Log.assign(909, this, "form", this.form, form);
		this.form = form;
	}
	
	/** The percentage */
	private int percent;
	
	public int getPercent() {
		Log.access(910, this, "percent", percent);
		return percent;
	}

	public void setPercent(int percent) {
		Log.assign(911, this, "percent", this.percent, percent);
		this.percent = percent;
	}

	/**
	 * Prints information describing this object.
	 */
	public String toString() {
		return "VariantForm(form=" + form + ", percent=" + percent + ")";
	}
	
	/* Serialization */
	private static final long serialVersionUID = 1L;
}
