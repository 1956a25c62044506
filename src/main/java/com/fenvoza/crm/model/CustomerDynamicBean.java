/*
 * Carries a customer's dynamic page data: attention and follow state, name and picture path, plus
 * three lists of processes, skills grouped under processes, and form elements grouped under
 * skills. Inner entries repeat their parent's code: processSkillMessage keeps a ProcessCode and
 * FormElement keeps a ProcessSkillCode, besides being nested under that parent. Each of the outer
 * lists starts empty rather than null.
 */
package com.fenvoza.crm.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 客户动态实体
 */
public class CustomerDynamicBean implements Serializable {
    public int AttentionStatus;
    public String IsFollow;
    public String CustomerName;
    public String FilePath;
    /**
     * Starts as an empty list, so reading code can loop over it without a null check unless
     * something assigns null to it.
     */
    public List<CompanyProcess> companyProcess = new ArrayList<>();
    public List<ProcessToSkillMessage> processToSkillMessage = new ArrayList<>();
    public List<ProcessSkillToFormElement> processSkillToFormElement = new ArrayList<>();

    /**
     * Non-static inner class, so creating one outside a CustomerDynamicBean method needs an
     * enclosing instance, for example bean.new ProcessToSkillMessage().
     */
    public class ProcessToSkillMessage implements Serializable {
        public String ProcessCode, ProcessName;
        public List<processSkillMessage> ProcessSkillMessage = new ArrayList<>();

        /**
         * IsHidden and IsDefault are boxed Boolean, so each can be null as well as true or false;
         * unboxing a null one throws NullPointerException.
         */
        public class processSkillMessage implements Serializable {
            public String ProcessSkillName;
            public String ProcessSkillCode;
            public String ProcessCode;
            public Boolean IsHidden;
            public Boolean IsDefault;
        }
    }

    /**
     * Groups the FormElements of one skill under that skill's code and name; the list starts
     * empty.
     */
    public class ProcessSkillToFormElement implements Serializable {
        public String ProcessSkillCode, ProcessSkillName;
        public List<FormElement> FormElements = new ArrayList<>();

        public class FormElement implements Serializable {
            public String ProcessSkillCode;
            public String OtherValue, Name, Type, Code, ShowIndex, ValidateRule;
        }
    }

    /**
     * Process definition with its own name, code, source code, link codes and flags; the four
     * nested classes below declare no fields, so their lists hold only empty objects.
     */
    public class CompanyProcess implements Serializable {
        public String IsRemove;
        public String SourceCode;
        public String ProcessStandardStr;
        public String ProcessLinkToNextCode;
        public String BeforeProcessCode;
        public String Name;
        public String Code;
        public boolean IsContract;
        public boolean IsSystem;
        public String Remark;
        public String CreateTime;
        public String CompanyID;
        public boolean Checked;

        public String NewName;
        public List<CustomerFollowProcessCode> CustomerFollowProcessCodes = new ArrayList<>();
        public List<ProcessLinkCurrentProcessCode> ProcessLinkCurrentProcessCodes = new ArrayList<>();
        public List<ProcessLinkNextProcessCode> ProcessLinkNextProcessCodes = new ArrayList<>();
        public List<CustomerProductProcessCode> CustomerProductProcessCodes = new ArrayList<>();

        public class ProcessLinkCurrentProcessCode implements Serializable {
        }

        public class ProcessLinkNextProcessCode implements Serializable {
        }

        public class CustomerProductProcessCode implements Serializable {
        }

        public class CustomerFollowProcessCode implements Serializable {
        }
    }
}
