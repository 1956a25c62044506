package com.fenvoza.eve.model;

import java.util.ArrayList;

public class ResultApprovelDetail {
    public String Name;//计划名称
    public String StateString; //作业状态
    public String WorkTimeSpan;//工作时长
    public String CheckTimeSpan;//审核时长
    public ArrayList<String> CommonLanguageList = new ArrayList<>();//常用语
    public ArrayList<String> AttitudeTagSetNameList = new ArrayList<>();//态度标签
    public String Report;//汇报
    public String Files;//照片、视频
    public ArrayList<UploadFile> FileList = new ArrayList<>();//文件
    public String SpeechFiles;//录音
    public String SpeechFilesTime;//录音时间
    public String PlanID; //计划Id
    public String PlanResultID;//成果ID
    /**
     * Unlike the list fields, this has no initializer and stays null until assigned.
     */
    public ResultChange PlanResultChange;//成果值变更

    /**
     * Inner (non-static) class: a ResultChange can only be created through an enclosing
     * ResultApprovelDetail.
     */
    public class ResultChange {
        public String ID;//变更ID
        public String ChangeReason;//变更原因
        public String ChangeTypeString;//变更类型，增减字样
    }

    public ArrayList<PlanJobActionItemList> PlanJobActionItemList = new ArrayList<>();//工作成果环节

}
