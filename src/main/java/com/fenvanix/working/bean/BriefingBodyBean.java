/*
 * Holds a list of briefing entries, each pairing a PersonInfoBean with one Taskprogress record,
 * all read-only through getters. Both nested types are non-static inner classes, and the outer
 * bean does not extend BaseResult, so it carries no head.
 */
package com.fenvanix.working.bean;

import java.util.List;

public class BriefingBodyBean {
	public class BriefingBean {
		private PersonInfoBean person;
		private Taskprogress taskprogress;
	
		public PersonInfoBean getPerson() {
			return person;
		}
		public Taskprogress getTaskprogress() {
			return taskprogress;
		}
	
		public class Taskprogress{
			private String createdAt;
			private String taskcontent;
			private String taskid;
			private String taskprogressid;
			private String title;
			public String getTaskid() {
				return taskid;
			}
			public String getTaskcontent() {
				return taskcontent;
			}
			public String getTaskprogressid() {
				return taskprogressid;
			}
			public String getCreatedAt() {
				return createdAt;
			}
			public String getTitle() {
				return title;
			}
			
		}
	}
	private List<BriefingBean> body;
	
	public List<BriefingBean> getBody() {
		return body;
	}
}
