package com.fenvoza.eve.model;

import android.R;

/**
 * Every field starts null, and none is assigned in this class.
 */
public class PlanResultChange {
	public R.string ID;
	public R.string PlanResultID;
	public R.string ChangeType;
	public R.string ChangeTypeString;
	public R.string ChangeState;
	public R.string ChangeStateString;
	public R.string ChangeReason;
	public R.string DelayEndDateString;
}
