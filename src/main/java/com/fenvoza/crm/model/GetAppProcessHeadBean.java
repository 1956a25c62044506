/*
 * Header data for the process list: RemindQuantity as a string plus the processes list. Each
 * Processes entry carries company, code, link and standard fields. It also holds four lists of
 * nested types that declare no fields.
 */
package com.fenvoza.crm.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取客户环节以及各个环节的客户数量
 */
public class GetAppProcessHeadBean implements Serializable {
    //    {"remindQuantity":1, "processes":[]}
    public String RemindQuantity;
    /**
     * Starts empty rather than null, so iterating it yields zero entries until something fills it.
     */
    public List<Processes> processes = new ArrayList<>();

    public class Processes implements Serializable {
        public String CompanyID;
        public String BeforeProcessCode;
        public String Remark;
        public String Code;
        public String IsContract;
        public List<CustomerFollowProcessCodes> customerFollowProcessCodes = new ArrayList<>();
        public String ProcessStandardStr;
        public boolean Checked;
        public List<CustomerProductProcessCodes> customerProductProcessCodes = new ArrayList<>();
        public String Name;
        public String CreateTime;
        public String ProcessLinkToNextCode;
        public List<ProcessLinkNextProcessCodes> processLinkNextProcessCodes = new ArrayList<>();
        public List<ProcessLinkCurrentProcessCodes> processLinkCurrentProcessCodes = new ArrayList<>();

        /**
         * These four classes declare no fields, so their lists can show only how many entries
         * there are.
         */
        public class CustomerFollowProcessCodes implements Serializable {

        }

        public class CustomerProductProcessCodes implements Serializable {

        }

        public class ProcessLinkNextProcessCodes implements Serializable {

        }

        public class ProcessLinkCurrentProcessCodes implements Serializable {

        }
    }
}
