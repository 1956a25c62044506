/*
 * Serializable holder of a title, a completion value and an initially empty LtTargetModels list.
 */
package com.fenvoza.eve.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PlanTargetBoard implements Serializable {
        public String TargetCompletionValue;
        public String TitleName;
        public ArrayList<LtTargetModels> ltTargetModels = new ArrayList<LtTargetModels>();
}
