/*
 * Collects named parameters as ParamMod entries in insertion order, keeping duplicates; addPrm
 * returns this for chaining, and getParams returns the list itself.
 */
package tv.bangumi.comm;

import java.util.ArrayList;
import java.util.List;

import tv.bangumi.comm.util.ParamMod;

public class ParamMap {
	
	private List<ParamMod> params = new ArrayList<ParamMod>();

	public ParamMap() {
	}
	
	private void putParam(String prmName, Object prmValue) {
		ParamMod param = new ParamMod(prmName, prmValue);
		this.params.add(param);
	}
	
	public List<ParamMod> getParams() {
		return params;
	}
	
	public ParamMap addPrm(String prmName, Object prmValue) {
		this.putParam(prmName, prmValue);
		return this;
	}

}
