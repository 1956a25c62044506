/*
 * Flat, serializable summary row for an approval. No serialVersionUID is declared, so adding or
 * removing a field changes the computed stream version.
 */
package com.fenvoza.eve.model;

import java.io.Serializable;

public class EveApprovalModel implements Serializable{

	public String ApplicationTimeString;
	public String BelongMonth;
	public String BelongYear;
	public String BusinessType;
	public String ID;
	public int RefID;
	public String StateString;
	public String SubmitDateTimeString;
	public String TitleName;
	public String UserName;
}
