/*
 * Holds one approval request's full detail: header strings, three nested records (general,
 * going-out, workday), and lists of approval steps, travel entries, uploaded files and
 * reimbursement lines. No constructor or method fills or checks any field.
 */
package com.fenvoza.eve.model;

import java.util.ArrayList;

public class EveApprovalDetailModel {

	public String ApplicationTime;
	public String ApplicationTimeString;
	public String BusinessType;

	public ApprovalModelInfo GeneralApprovalModelInfo;
	public GoingOutModel GoingOutModelInfo;
	public String ID;
	public boolean IsOperation;
	public String ReimbursemenItem;
	public String ReimbursementAmount;
	public String StateString;
	public String UserFiileUrl;
	public String UserID;
	public String UserName;
	public WorkdayApproval WorkdayApprovalModelInfo;
	/**
	 * All four lists and the three nested records start as null, so readers must null-check them
	 * before iterating or reading them.
	 */
	public ArrayList<ApprovalRecords> ltApprovalRecords;
	public ArrayList<BusinessTravelModel> ltBusinessTravels;
	public ArrayList<UploadFile> ltFilesModel;
	public ArrayList<ReimbursementDetailedsModel> ltReimbursementDetaileds;

	/**
	 * The nested classes are inner and non-static, so creating one directly needs an enclosing
	 * EveApprovalDetailModel instance.
	 */
	public class ApprovalModelInfo {
		public String ApplicationContent;
		public String ID;
		public String Remarks;

	}

	public class ApprovalRecords {
		public String ApprovalDateString;
		public String ApprovalStateString;
		public String ApprovalUserName;
		public String ID;
		public String UserFiileUrl;
		public String UserID;

	}

	public class GoingOutModel {
		public String EndDateString;
		public String ID;
		public String OutTime;
		public String Remarks;
		public String StartDateString;
	}
}
