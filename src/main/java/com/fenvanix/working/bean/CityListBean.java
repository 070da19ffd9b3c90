/*
 * Carries a list of region records with the head from BaseResult. CityBean is a non-static inner
 * class, so getNewCityBean creates one bound to this list bean; other code would otherwise need
 * the listBean.new CityBean() form.
 */
package com.fenvanix.working.bean;

import java.util.List;

public class CityListBean extends BaseResult {
	private List<CityBean> body;
	
	public void setBody(List<CityBean> body) {
		this.body = body;
	}
	public List<CityBean> getBody() {
		return body;
	}
	
	@Override
	public String toString() {
		return "CityListBean{" +
				"body=" + body +
				'}';
	}

	public CityBean getNewCityBean() {
		return new CityBean();
	}

	public class CityBean{
		/**
		 * All ids and the level are strings, so comparisons must use equals rather than numeric
		 * order.
		 */
		public String regionid;
		public String parent_regionid;
		public String regionname;
		public String level;

		public String getRegionname_en() {
			return regionname_en;
		}

		public void setRegionname_en(String regionname_en) {
			this.regionname_en = regionname_en;
		}

		public String regionname_en;
		public String getLevel() {
			return level;
		}
		public void setLevel(String level) {
			this.level = level;
		}
		public String getParent_regionid() {
			return parent_regionid;
		}
		public void setParent_regionid(String parent_regionid) {
			this.parent_regionid = parent_regionid;
		}
		public String getRegionid() {
			return regionid;
		}
		public void setRegionid(String regionid) {
			this.regionid = regionid;
		}
		public String getRegionname() {
			return regionname;
		}
		public void setRegionname(String regionname) {
			this.regionname = regionname;
		}
		@Override
		public String toString() {
			// Prints every field except regionname_en.
			return "CityListBean{" +
					"regionid='" + regionid + '\'' +
					", parent_regionid='" + parent_regionid +
					'\'' + ", regionname='" + regionname + '\'' +
					", level='" + level + '\'' +
					'}';
		}
	}
}
