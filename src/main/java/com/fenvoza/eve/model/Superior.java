/*
 * Flat record of one person's profile, account, organisation and related fields, each declared as
 * a public String with no accessors, defaults or validation. Values named like counts, dates, IDs
 * or collections are therefore held as text, and any parsing into numbers, dates or lists is left
 * to the code that reads them.
 */
package com.fenvoza.eve.model;

public class Superior {
    public String qID;
    public String qMobile;
    public String qUserName;
    public String qLoginName;
    public String qPassword;
    public String qState;
    public String qEmail;
    public String qq;
    public String qTelephone;
    public String qAddress;
    public String qDepartment;
    public String qAValue;
    public String qAdvocates;
    public String qEVECoefficientRanks;
    public String qEVECoefficients;
    public String qPlanSubmitCharts;
    public String qEmployeeID;
    public String qChangePasswordDate;
    public String qEntryDate;
    public String qGender;
    public String qBirthday;
    /**
     * Age is a String like the rest, so compare it numerically only after parsing.
     */
    public String qAge;
    public String qNation;
    public String qDescription;
    public String qJobID;
    public String qCompanyID;
    public String qDepartmentID;
    public String qJobLevelID;
    public String qFiles;
    public String qTargets;
    public String qWorkAttendances;
    public String qUserTargets;
    public String qCompany;
    public String qJob;
    public String qJobLevel;
    public String qPlans;
    /**
     * qPlans1 is a separate field from qPlans; neither is derived from the other.
     */
    public String qPlans1;
    public String qProjects;
    public String qProjects1;
    public String qResults;
    public String qSpeeches;
    public String qWorkdayApprovals;
    public String qWorkdayApprovals1;
    public String qAppealCharts;
    public String qWorkdayApprovals2;
    public String qRoleID;
    public String qRole;
    public String qR_User_PermissionGroup;
    public String qResultScoreLevelLimits;
    public String qR_User_Job;
    public String qUserMoveDepartmentHistories1;
    public String qR_Notice_User;
    public String qUserMoveDepartmentHistories;
    public String qCompanyName;
    public String qDepartmentName;
}
