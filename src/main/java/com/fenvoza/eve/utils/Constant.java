/*
 * Holds compile-time constants: many int codes in the 500s and 1000s, a few single-digit tags for
 * plan, plan-action and personal-office kinds, and some String values. Every field is public
 * static final with a constant initializer, so the compiler copies each value into the code that
 * reads it; changing one means rebuilding those readers. Values are not unique across groups: 1 to
 * 5 recur among plan types, plan actions and personal-office kinds, and 1040 is bound to two
 * names. A value therefore means something only inside the group it is compared against.
 */
package com.fenvoza.eve.utils;

public class Constant {

	/*版本测试信息*/
	public static final String RunVersion = "Test:2.0.1.3-03";
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";//申请 AppKey的应用的appID
	// 通信请求类型
	public static final int LaunchReceipt = 551;
	public static final int GetReceiptStatistics = 554;
	public static final int GetSkill = 552;
	public static final int GetDepartmentAndUser = 553;
	public static final int GetIndividual = 555; // 获取分配详情信息
	public static final int DeleteOrder = 556; // 删除订单
	public static final int ContactsApprovalDetails = 557; // 获取领用信息接口
	public static final int DeleteContactsApproval = 559; // 删除领用信息
	public static final int OrderApprovalDetails = 558;
	public static final int DeleteOrderApproval = 560;	//删除领用
	public static final int CoordinationPeople = 561;
	public static final int GetHomeSatisticsAmount = 562; // 获取客户的总金额
	public static final int RecycleBinCustomerApprovalDetails = 563; // 回收站的详情
	public static final int RecycleBinApproval = 564; // 审批
	public static final int GetGiveUpFollowDetails = 565; // 获取放弃跟进的客户信息
	public static final int CanRecycleBinCustomer = 566;
	public static final int Coopetate = 567;

	
	public static final int GetAllUnderlingUserTree = 1085;//所有参与人员树结构接口
	/**
	 * The plan-type tags 1, 3, 4 and 5 reuse values held by PlanUpload and Leave (1), Target and
	 * Approval (3), PlanChange and JobAction (4), and Other (5). Compare a plan type only against
	 * other plan-type tags. There is no plan-type tag with value 2.
	 */
	public static final int PlanTypeWorkDuty = 1;//计划行为表
	public final static int PlanTypeSuperiorDispatching = 3; // 上级派司
	public final static int PlanTypeValueMultiplication = 4; // 强化执行力乘法
	public static final int PlanTypeCompanyAdvocates = 5; // 公司倡导
	/**
	 * The next plan names use four-digit values (1016, 1017, 1018, 1023). So they do not clash
	 * with Leave, PlanUpload or the other single-digit tags around them.
	 */
	public final static int PlanTypeInsert = 1018; // 紧急插单
	public final static int PlanTypeToday = 1016; // 今天计划
	public static final int PlanTypeMonth = 1017; // 月计划
	public static final int SelectFile = 1024; // 计划里面选择文件
	public static final int PlanTypeSend = 1023; // 添加插单计划
	// 计划
	public final static int PlanUpload = 1; // 上传
	public final static int PlanChange = 4; // 变更申请
	public final static int PlanDetail = 7; // 计划详情
	/**
	 * Holds 3, as do PlanTypeSuperiorDispatching and Approval, so the value alone cannot tell
	 * these three apart.
	 */
	public static final int Target = 3; // 分配的目标
	public static final int Demonstration = 1002; // 民主测评
	public static final int Formal = 1003; // 正式测评
	/**
	 * Holds 2, the same value as Result in the personal-office group.
	 */
	public final static int WorkOvertime = 2; // 加班
	public final static int PlanType = 1004; // 计划种类id
	/**
	 * Has the same name as the SteeringPeople model type that CacheData caches, but it is only the
	 * int 1005. Write Constant.SteeringPeople wherever both are in view.
	 */
	public static final int SteeringPeople=1005;//指导人
	public final static int Priority = 1007; // 优先级
	public final static int PlanTime = 1008;
	public final static int CPlanTypeInsert = 1019; // 插单的计划类型
	public final static int Coordination = 1015; // 需要协助的人
	public final static int PlanCheck = 1021;//计划审核
	public final static int PlanHistory = 1020;//历史计划
	public static final int PlanDuty = 1006;//计划的工作职责
	public static final int IntentionProduct = 529;

	// 签到
	public final static int Information = 1045;
	//个人办公{
	public final static int Leave= 1; //请假
	public final static int Result = 2; // 工作成果
	public final static int Other = 5; // 其他
	public final static int LeaveType = 1012;
	//}
	
	//Push{
	public static final int BaiduPushData=1041;
	
	/**
	 * Both key strings are fixed in source. Because constant Strings are copied into the readers
	 * at compile time, code built against an old value keeps using it until it is rebuilt too.
	 */
	public static final String BD_API_KEY = "YOUR_BAIDU_API_KEY";
	public static final String BD_SECRET_KEY = "YOUR_BAIDU_SECRET_KEY";
	//	}
	public final static int JobAction = 4;//工作输出的计划行为表
	public final static int SubmitWorkResult = 1053;//提交目标
	
	public final static int ApprovalResult = 1073;//审查提交成果
	public final static int ApprovalPlanMonthImportants = 1070;//审查月度重要事项
	public final static int ApprovalPlans = 1074;//审查计划
	
	
	
	
	public static final int PostPlanMonthImportantDistributio = 1096;
	public static final int UserSearch =1103;
	
	
	
	
	
	
	
	/**
	 * A String, not an int. Compare it to other text with equals rather than ==.
	 */
	public static final String ActionStopPlay = "stop.playing.record.action";
	public static final int PageRevealForProcessCode = 506;
	public static final int IsFollowCustomer = 510;
	public static final int Achievements = 1042;
	public static final int AchieveHistoryList = 1037;
	public final static int GetPlanExecutionProcessByPlanID = 1116;
	public final static int UpDate = 1115;
	
	public static final int GetDepartmentResponsible = 1112;	//获取部门负责人
	public static final int Subordinates = 1014;	//下属
	public static final int LeaveMan = 1013;	//负责人，审批
	
	//推送信息
	public static final int XValue = 1043;
	public static final int XValue1 = 1044;
	
	
	//主页面
	public static final int PlanList = 1025; // 计划列表
	public static final int PlanHistoryList = 1026; // 历史计划列表
	public static final int GetAddressList = 1027; // 通讯录
	public static final int BacklogMessage =1028;		//个人办公待办事项
	/**
	 * Its name differs from GetBacklogMessagesCount on the next line by one letter, yet it carries
	 * another code (1034 against 1062). Pick between the two by value, not by spelling.
	 */
	public static final int GetBacklogMessageCount =1034;
	public static final int GetBacklogMessagesCount =1062;		//个人办公待办事项
	public static final int GetNotAuditCount =1063;
	
	public static final int GetDateteBaidupushdata =1064;		//获取消息列表
	public static final int Upload =1065;		//目标计划上传
	public static final int WorkTime =1067;
	public static final int DeleteUpload =1066;
	public static final int GetAuditResultCount =1054;		//审核数量（目标成果,身体健康,)
	public static final int GetAuditPlanCount =1059;		//审核数量（计划）
	
	//自己个人中心
	public static final int GetCurrentUserBonusDetaileds = 1048;		//读取用户当前目标奖金数据
	public static final int GetUserTargetWeight = 1150;//获取用户目标权重接口
	public static final int Change = 1153;//提交变更申请 提交新增申请接口
	public static final int shutdown = 1152;
	
	//下属的个人中心
	public static final int GetUserBonusRanking = 1047;		//当前用户所有子公司人员奖金排名数据
	
	public static final int GetHolidayBacklogMessageDetails = 1029;		//节假日待办事项
	/**
	 * Three ranking codes share the same trailing note: 1030 by month, 1032 by week, and 1077 with
	 * no period in its name.
	 */
	public static final int GetEVECoefficientRankingByMonth = 1030;		//EVE系数
	
	public static final int GetEVECoefficientRankingByWeek = 1032;		//EVE系数
	  
	public static final int GetEVECoefficientRanking = 1077;		//EVE系数
	
	public static final int GetYesterdayBonus = 1033;		//昨日奖金
	public static final int DeleteTargetRecorded = 1157;
	
	public static final int IsGoToNextProcess = 514;
	public static final int GoToNextProcess = 515;
	public static final int GetProcessSkillStandardOfValue = 516;
	public static final int GetDepartmentTree = 532;
	public static final int DeleteIntentionProduct = 531;
	
	public static final int CrmSaveInformation =503;
	// 首页的点击的类
	public static final int MainActivity =1001;		//首页的点击的类
	// 首页登录
	public static final int Login =1038; 
	public static final int SendValidationCode =1039;
	/**
	 * Holds 1040, the same value as ChangePasswordByValidationCode on the next line. Java rejects
	 * two equal case labels in one switch, so a switch can name only one of them, and any test
	 * against 1040 matches both.
	 */
	public static final int ChangePassword =1040;
	public static final int ChangePasswordByValidationCode =1040;
	
	public static final int UpdateUserWealthTarget =1036; 	//更新用户财富目标
	public static final int UserWealthTarget =1035; 	//同步用户目标信息
	
	public static final int StartImage = 1031;		//启动页图
	
	public static final int MyCustomer =504;		//我的客户
	public static final int GetHomeStatistics =500;		//客户概览
	
	public static final int PhoneCustomer =501;		//我的电话
	public static final int Company =502;		//企业介绍
	public static final int ActualTime =1009;		//实时工作
	public static final int UserDimension =1010;
	public static final int ValidatePassword =1050; 	//验证旧密码
	
	//公共客户
	public static final int PublicCustomer =505;		//公共客户
	
	public static final int SaveFollow =537;		///保存客户关注信息接口
	public static final int GetCustomerDetail =538;		//获取客户详细信息接口
	public static final int GetCustomerList =539;		//我的客户列表信息
	public static final int GetAllCustomers =536;		//公共客户
	public static final int GetDynamicDetail =543;
	
	public static final int SaveCustomerProductEntity =525;		//提交客户产品接口
	public static final int Time =526;
	public static final int GetProductList =527;
	public static final int GetProductDetails =528;
	public static final int SetMainProduct =530;
	
	//我的计划
	public static final int PlanBonus = 1046; 	//计划系数加成
	
	//客户关注界面
	public static final int GetCustomerListOfFollowToApp =533;
    public static final int GetCustomerListOfSkillToApp =534;//客户技能跟进接口
    //计划详情界面
    public static final int Getenumbytype =1083;//根据计划类型获取计划进程标准
    //重要事项
    public static final int TargetContent =1107;
    
    public static final int CustomerShareByCustomerID =512;
    public static final int CustomerShares =511;
    public static final int CustomerContacts =513;
    public static final int GetCustomerContacts =508;
    public static final int TargetUnit =1156;

    public static final int CustomerAttributeOfValueCompany =509; //获取客户企业价值等属性接口
    
    public static final int GetCustomerProduct =523;	//获取客户产品列表接口
    
    public static final int AttentionCustomer =519; //添加客户关注信息接口
    public static final int GetProcessSkillElement =520;	//获取技能跟进流程要素接口
    public static final int GetImportantCustomers =518; 	//获取重点客户接口

    public static final int GetProcessSkillStandard =522;	//获取技能跟进流程标准接口
    public static final int GetShareToMeCustomers =517;	//获取分享给我的客户列表接口
    
    public static final int GetTools =521; //获取产品介绍接口
	public static final int ApprovelWorkResultByUser =1075;		//审批目标
	
	public static final int CancelAttentionCustomer =544;
	
	public static final int SaveGeneral =542;		//提交周总结（申请接口）
	public static final int GetProductIntentList =541;
	public static final int SaveWorkResult =1052;
	
	//重要事项
	public static final int GetPlanMonthImportant =1106;		//获取月度重要事项接口
	public static final int GetPlanBonus =1049;
	
	public final static int SaveInformation = 1091;
	//领用测试
    public static final int SaveReceipt =549;
    /**
     * A single-digit value placed among the 54x codes. It equals Target and
     * PlanTypeSuperiorDispatching, so it cannot share a switch with either of them.
     */
    public static final int Approval=3;
    public static final int GetOrderList =545;
    public static final int GetOrder =546;
    public static final int GetProductSold =547;
    public static final int SaveOrder =548;
    public static final int DeleteReceipt =550;
    /**
     * Plan_Change (1120) and Plan_Changes (1121) differ by one letter. jobactionitems, declared
     * between them, takes the value just below both (1119).
     */
    public static final int Plan_Change=1120;	//计划变更接口
    public static final int jobactionitems=1119;
    public static final int Plan_Changes=1121;
    public static final int Delivery=1011;
    // 外勤
    public static final int PostSaveBusinessTravel = 1163;
    // 外出
    public static final int PostSaveGoingOut = 1165;
    // 其他申请
    public static final int PostSaveGeneralApproval = 1166;
    public static final int GetGeneralApprovals = 1162;
    // 测试阶段
    public final static int Submit = 1090;
    public static final int GetUserCoefficient=1131;
    public static final int GetUserYearTargetChoice=1123;
    public static final int PostTargetRecorded=1155;
    public static final int GetLatestEvaluationMessage=1056;
    public static final int ReadEvaluationMessage=1057;
    public static final int GetMonths = 1130;		/*计划根据月份查询*/
	/**
	 * Holds 1129, one below GetMonths, though it is declared after it.
	 */
	public static final int GetYears = 1129;  /*计划根据年份查询*/
	
	public final static int AppProcessHead = 535;
	
	
	
	
	
	public final static int Quantifiable = 1137;
	public final static int NonQuantifiable = 1138;
	public final static int AttitudeTagSet = 1136;
	public final static int GetTargetDetailsModel = 1142;
	public final static int GetPlanTargetBoard = 1139;
	public final static int GetPlanTargetBoards = 1171;
	public final static int MainLineTargetAddModel = 1140;
	public final static int GetPlanMonthImportantID = 1097;
	public final static int GetRevokePlanMonthImportant = 1098;
	
	public final static int TargetApprovalModel = 1141;
	
	public static final int GetCorrelationTargetModel=1146;


	public static final int GetTargetManagement = 1061;
	public static final int GetResultCommon = 1060;
	public static final int GetNotDeliveredDetailed = 1147;		

	
	
	
	public static final int GetPlanTotalModel = 1118;                               
	
	public static final int GetPlanPartnerDetails = 1117;    //获取计划合作人员接口  




	
	public final static int ResultSubmit = 1068;
	public final static int ResultManageGrid = 1069;
	public final static int TargetDecomposition = 1071;
	public final static int PlanMonthImportantsEdit = 1072;
    public  static final int UnderlingDepartmentUserTree = 1126;		//下属部门人员树
    public  static final int DataUsers = 1125;			//查询数据用户
    public static final int DataJobDeviateMatchingUsers = 1127;
	
    public final static int GetltTargetChangeRecords =1154; 	//获取变更申请接口
    public final static int Getfinishnotichpeople =1113;
    public static final int UserTargetStatisticsSearchArea = 1124;			//用户目标量化账单
    public static final int GetPhoneChart = 1122;								
    public static final int TargetCreatApproval = 1148;						
    public static final int TargetChangApproval = 1159;						
    public static final int GetChangeDetails = 1158;						
    public static final int GetChangeApproval = 1160;						
    public static final int PostSavePlanMonthImportant = 1095;						
    public static final int PostApprovalOpinion = 1100;						
    public static final int UserSign = 1178;						
    public static final int GetDataRevoke = 1167;						
    public static final int GetKPI = 1168;
    public static final int GetTopLeaderDirectReports=1135;
    public static final int File_delete=1133;
    public static final int File_download=1134;
	public static final int GetUserSigns = 1180;  /*获取签到数据*/
	
	public static final int GetUserSignDetails = 1177;  /*签到详情*/
	public static final int GetNewApproval = 1143;
	public static final int Button_no = 1132;
	public static final int AndroidVersion = 1128;
	public static final int GetJobDeviateMatching = 1079;
	
	public static final int GetWorkResultUserDimensionlity = 1080;
	public static final int YanShiAccount = 1173;
	public static final int GetReadMessages = 1174;
    public static final int UserSignAddress = 1179;
    public static final int GetCompnayDepartments = 1181;
    public static final int GetUserEveFolder = 1182;
    public static final int GetJobStudyTools = 1183;

	public static final int MyResultDetail = 1076;		//成就成果(附加信息)
	public static final int CheckedResult = 1081;		//查看审批结果
	public static final int CheckedResultList = 1082;	//查看审批结果(附加信息)
	public static final int CheckedWorkResultForSingle = 1175;
	public static final int ResultApprovelDetail = 1176;
	public static final int DirectUnderLingUsersAndCurrentUser = 1092;

	public static final int GetApprova = 1111; 	//审批接口

	public static final int GetAttachmensByGuids = 1114;

	public static final int PlanLists = 1172;
	public static final int GetReimbursementDetaileds = 1164;
	// 表扬一下
	public static final int PostSaveNotice = 1187;
	// 获取文件类型
	public static final int GetUserFilesType  = 1186;
	public static final int GetFolderDetails  = 1185;
	public final static int PostDecompositionTarget = 1145;
	public static final int SaveMobilePhoneReimbursement = 1161;
	public final static int GetDecompositionTarget = 1144;
	public static final int UserTargetStatistics = 1078;
	public static final int GetWorkDayTime = 1109;
	/**
	 * Differs from GetWorkDayTime only by its trailing digit. 1109 and 1110 are separate codes.
	 */
	public static final int GetWorkDayTime1 = 1110;
    public static final int WorkdayApproval = 1108;
    public static final int PlanMonthImportantDetail = 1094; // 获取月度重要事项明细及统计
    public static final int Plan = 1089;
    
    public static final int SaveVoiceAndText =507; 	//上传语音和文字接口
    
	public static final int Coefficient = 1086;
	public static final int TargetDeliveryApproval = 1149;							//审批的请求
	public static final int TargetAssociationPlan = 1170;
	public static final int GetNoteID = 1184;
	public static final int PostSaveUserTargetWeight = 1151;																		//保存目标权重接口
	public static final int GetOperation = 540;
	public static final int GetUpdateMessgae = 1051;			//获取消息更新
	
	public static final int Notice = 1087;			//获取消息
	public static final int R_Notice_User = 1088;
	public static final int Video = 1055;
	public static final int GetTodayWorkResult = 1058;
	public static final int GetDelivery = 1101;
	public static final int GetPlanMonthImportantDailys = 1099;
	public static final int GetUpdateFinisPlanMonthImportant = 1102;
	public static final int GetDirectUnderLingUsersAndCurrentUser = 1104;

	public static final int AttitudeTagSetStatistic = 1169;					//查询员工态度标签统计
	
	
	
	
	
	public static final int Dimensionality = 1105;	//新增民主评价维度
	public static final int PlanMonthImportant = 1093;					//重要事项
	
	/**
	 * Has the same name as the ResultScoreLevel model type that CacheData caches, but it is only
	 * the int 1084.
	 */
	public static final int ResultScoreLevel = 1084;

	/**
	 * Values across the class are scattered out of numeric order. Before using a number for a new
	 * code, check that no other name already holds it.
	 */
	public static final int GetSubordinateSubordinatesTree = 1022;
	
}
