/*
 * Target or project being added. Files are held both as the Files string and as the ltFilesModel
 * list of UploadFile, which starts null. Start and end times each have a plain field and a
 * String-suffixed field.
 */
package com.fenvoza.crm.model;

import com.fenvoza.eve.model.UploadFile;

import java.io.Serializable;
import java.util.ArrayList;

public class MainLineTargetAddModel implements Serializable {
    public int ID;
    public String Name;
    public int TargetType;//0，目标，1，项目
    public String UserName;
    public String ParentTargetID;//ID 为0时不填
    public String UserID;
    public String Files;
    public ArrayList<UploadFile> ltFilesModel;
    public String TargetVolume;//目标量化,可空
    public String Unit;
    public int IncreaseDecrease;//增加：0，减少：1
    public String StartTime;
    public String StartTimeString;
    public String EndTimeString;
    public String EndTime;
    public String AssessmentCriteria;//考察标准,可空
    public String TargetContent;//内容,可空

    public String MakeCopyUser;
    public String MakeCopyUserName;
    public String State;

}
