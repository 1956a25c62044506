package com.fenvoza.crm.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization of this bean also covers the two lists, whose element classes are inner
 * classes that also implement Serializable.
 */
public class OperationBean implements Serializable {
    public List<Workflow> Workflows;
    public List<Standard> Standards;

    /**
     * Both lists start empty, never null. The code fields and ActivityType stay null until set.
     */
    public OperationBean() {
        Workflows = new ArrayList<>();
        Standards = new ArrayList<>();
    }

    /**
     * ProcessCode : 121
     * ProcessSkillCode : 1201
     * RProcessLinkSkillCode : 出里出力
     * ActivityType : {"HasWorkflow":true,"HasStandard":false,"HasMapSign":true,"HasTool":true,"HasMessage":true}
     */

    public String ProcessCode;
    public String ProcessSkillCode;
    public String RProcessLinkSkillCode;
    public ActivityTypes ActivityType;

    /**
     * Workflow is a non-static inner class, so each one needs an enclosing bean and is created as
     * bean.new Workflow().
     */
    public class Workflow implements Serializable {
        public int Code;
        public String Name;
        public boolean Checked;
    }

    public class Standard implements Serializable {
        public int Code;
        public String Name;
        public boolean Checked;
    }

    /**
     * ActivityTypes has one boolean per key of the ActivityType object in the example above.
     */
    public class ActivityTypes implements Serializable {
        public boolean HasWorkflow;
        public boolean HasStandard;
        public boolean HasMapSign;
        public boolean HasTool;
        public boolean HasMessage;
    }
}
