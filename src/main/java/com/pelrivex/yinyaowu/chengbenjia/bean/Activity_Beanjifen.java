/*
 * Plain mutable holder for one credit record with four string fields, filled through setters; id
 * and credit_type can be read back.
 */
package com.pelrivex.yinyaowu.chengbenjia.bean;

/** A credit record's c_type: {id, c_time, credit_type, status}. */
public class Activity_Beanjifen {

	private String id;
	private String c_time;
	private String credit_type;
	private String status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setC_time(String c_time) {
		this.c_time = c_time;
	}

	public String getCredit_type() {
		return credit_type;
	}

	public void setCredit_type(String credit_type) {
		this.credit_type = credit_type;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
