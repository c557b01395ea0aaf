/*
 * Parses each episode map into a Prg, then scans the whole progress list for entries with the same
 * eps_id.
 */
package tv.bangumi.subject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.bangumi.comm.BaseDUT;
import tv.bangumi.datahelp.Prg;

/**
 * 将章节列表与收视进度合并为进度格子的数据
 */
public class PrgMgtDUT extends BaseDUT {

	/**
	 * @param listEps 章节列表（SubjectDUT.getListDataEps）
	 * @param listPrg 收视进度（SubjectDUT.getListDataPrg）
	 * @return 每集一项，顺序同章节列表
	 */
	public List<Prg> getData(List<HashMap<String, String>> listEps,
			List<HashMap<String, String>> listPrg) {
		List<Prg> resultList = new ArrayList<Prg>();
		for (int i = 0; i < listEps.size(); i++) {
			HashMap<String, String> eps = listEps.get(i);
			Prg prg = new Prg();
			// A missing or non-numeric eps_id or sort throws NumberFormatException.
			prg.setEps_id(Integer.parseInt(eps.get("eps_id")));
			prg.setSort(Integer.parseInt(eps.get("sort")));
			// order is the 1-based position in listEps, independent of sort: the third map gets 3.
			prg.setOrder(i + 1);
			prg.setName(eps.get("name"));
			prg.setName_cn(eps.get("name_cn"));
			prg.setAirdate(eps.get("airdate"));
			prg.setStatus(eps.get("status"));
			// 找到该集的收视状态
			for (HashMap<String, String> item : listPrg) {
				if (eps.get("eps_id").equals(item.get("eps_id"))) {
					// When several progress entries match, the last one wins; when none match,
					// status_id keeps whatever value a new Prg has.
					prg.setStatus_id(Integer.parseInt(item.get("status_id")));
				}
			}
			resultList.add(prg);
		}
		return resultList;
	}
}
