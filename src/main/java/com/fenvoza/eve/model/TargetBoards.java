/*
 * Per-user board with an ID, a name, a completion value and two target lists.
 */
package com.fenvoza.eve.model;

import java.util.ArrayList;

public class TargetBoards {
    /**
     * 用户ID
     */
    public String UserID;

    /**
     * 用户名称
     */
    public String UserName;
    /**
     * 目标完成情况
     */
    public String TargetCompletionValue;

    public ArrayList<TargetPlanCategory> targetList=new ArrayList<TargetPlanCategory>();


    /**
     * Unlike targetList, this list starts null, so check it before use.
     */
    public ArrayList<PlanTargetBoard> ltTargetBoards;


}
