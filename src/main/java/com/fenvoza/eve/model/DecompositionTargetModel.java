/*
 * Holds a target's ID, volume, decomposed amount and decomposition flag, plus a board list that
 * starts null.
 */
package com.fenvoza.eve.model;

import java.util.ArrayList;

public class DecompositionTargetModel {

	public double DecompositionAmount;

	public double TargetVolume;

	/**
	 * 目标ID
	 */
	public int ID;

	public boolean IsDecomposition;

	public ArrayList<LtTargetModels> ltTargetBoardModel;
	
}
