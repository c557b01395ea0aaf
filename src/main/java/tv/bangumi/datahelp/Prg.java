/*
 * Holds one episode cell of the progress grid: the episode's identity and names, plus a status_id.
 * The status_id is either the user's watch status or, when that is 0, a broadcast state that
 * statusToStatusId fills in.
 */
package tv.bangumi.datahelp;

import tv.bangumi.comm.Preference;

/**
 * 进度格子的一集：章节信息加上用户的收视状态
 */
public class Prg {
	private int eps_id;// 单集id
	private int sort;// 单集标号
	private int order;// 在章节列表中的位置，从1开始
	private String name;
	private String name_cn;
	private String airdate;
	private String status;// 放送状态 Air, Today, NA
	private int status_id;// 收视状态 1想看 2看过 3抛弃，0为无进度

	/**
	 * 没有收视状态时按放送状态取 10 已放送, 11 今日放送, 12 未放送
	 */
	public static Prg statusToStatusId(Prg prg) {
		// Only an episode without a watch status is changed; a status string other than Air, Today
		// or NA leaves status_id at 0.
		if (prg.status_id == 0) {
			if ("Air".equals(prg.status)) {
				prg.status_id = Preference.STATUS_ID.AIR;
			} else if ("Today".equals(prg.status)) {
				prg.status_id = Preference.STATUS_ID.TODAY;
			} else if ("NA".equals(prg.status)) {
				prg.status_id = Preference.STATUS_ID.FUTURE;
			}
		}
		// Returns the same object it changed, so a call can be used in place.
		return prg;
	}

	public int getEps_id() {
		return eps_id;
	}

	public void setEps_id(int eps_id) {
		this.eps_id = eps_id;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName_cn() {
		return name_cn;
	}

	public void setName_cn(String name_cn) {
		this.name_cn = name_cn;
	}

	public String getAirdate() {
		return airdate;
	}

	public void setAirdate(String airdate) {
		this.airdate = airdate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getStatus_id() {
		return status_id;
	}

	public void setStatus_id(int status_id) {
		this.status_id = status_id;
	}
}
