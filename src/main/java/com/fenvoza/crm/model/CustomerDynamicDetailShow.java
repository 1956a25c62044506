/*
 * Detail view of one skill dynamic: standards, attachments, map sign, workflows, basic operation
 * info and coordination notes. DynamicDetailStatu holds one Has* flag for each of these parts.
 * Most lists start empty; SkillStandards starts null.
 */
package com.fenvoza.crm.model;

import java.util.ArrayList;
import java.util.List;

public class CustomerDynamicDetailShow {
    public List<String> SkillStandards;//标准
    public List<AttachmentBean> AttachmentInformations = new ArrayList<>();
    public SignResultBean MapSignDetail;
    public List<SkillWorkflow> SkillWorkflows = new ArrayList<>();
    public String ProcessMapSign;
    public SkillOperateBasicInformation SkillOperateBasicInformation;
    public List<CoordinationInformation> CoordinationInformations = new ArrayList<>();
    public DynamicDetailStatus DynamicDetailStatu;
    public List<String> AttachmentGuids = new ArrayList<>();

    public class SkillOperateBasicInformation {
        public int MessageType;
        public String Message;
        public String MessageTitle;
        public String SalesNotes;

        public String Title;
        public String WorkDuration;
        public List<VoiceBean> Voices = new ArrayList<>();
    }


    public class SkillWorkflow {
        public int Code;
        public String WorkflowName;
        public boolean Checked;
    }

    /**
     * The flags pair with the parts above, for example HasCoordination with
     * CoordinationInformations and HasMapSign with MapSignDetail.
     */
    public class DynamicDetailStatus {
        public boolean HasAttachment;
        public boolean HasSkillWorkflow;
        public boolean HasMapSign;
        public boolean HasSkillStandard;
        public boolean HasCoordination;
        public boolean HasSkillOperateBasic;
    }

    /**
     * Has the same simple name as the top-level CoordinationInformation class, but its voice field
     * is a VoiceBean rather than Voices; inside this file the name refers to this inner class.
     */
    public class CoordinationInformation {
        public String Information;
        public String UserNames;
        public VoiceBean CoordinationVoices;
    }

}
