/*
 * Data record pairing an integer ID with a checked flag.
 */
package com.fenvoza.eve.model;

public class PlanWorkFlowList {
    public int ID;
    public boolean IsCheck;
}
