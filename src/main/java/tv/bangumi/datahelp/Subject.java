/*
 * Holds a subject's summary data through setters only, with no getters. setSid writes the field
 * named id, so anything reading the field by its name sees id, not sid.
 */
package tv.bangumi.datahelp;

/**
 * 条目简介。SubjectDUT用Gson把它写成JSON再按字段名读回，所以字段名即JSON的键
 */
public class Subject {
	private int id;
	private int type;
	private String name;
	private String name_cn;
	private String summary;
	private String air_date;
	private int air_weekday;
	private String large;
	private String common;

	public void setSid(int id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setName_cn(String name_cn) {
		this.name_cn = name_cn;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setAir_date(String air_date) {
		this.air_date = air_date;
	}

	public void setAir_weekday(int air_weekday) {
		this.air_weekday = air_weekday;
	}

	public void setLarge(String large) {
		this.large = large;
	}

	public void setCommon(String common) {
		this.common = common;
	}
}
