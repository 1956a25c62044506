/*
 * Builds full request addresses for the app's server calls by joining a lazily resolved base
 * address with one of the many relative path constants declared here. Callers pass a path constant
 * and an Android Context to getUrl or getCrmUrl. On its first call, each method asks
 * EveApplication.getBaseurl for the base and stores it in its own public static field, and every
 * later call reuses that stored value. The two fields are cached separately even though both are
 * filled from the same source, so resetting one leaves the other untouched. Joining is plain
 * string concatenation, with no separator added or removed.
 */
package com.fenvoza.eve.utils;

import android.content.Context;
import android.text.TextUtils;

import com.fenvoza.eve.EveApplication;

/**
 * All members are static, so the two cached bases are shared by every caller in the process, and
 * the path constants are fixed strings that exist only to be passed as the sub argument of getUrl
 * or getCrmUrl.
 */
public class UrlUtil {
	
	/**
	 * Base address cache for getUrl, where an empty value means not yet resolved. Because the
	 * field is public and not final, any code may assign it. Setting it back to an empty string or
	 * null makes the next getUrl call fetch the base again, since TextUtils.isEmpty treats both as
	 * empty.
	 */
	public static String BaseUrl = "";
	
	/**
	 * Separate cache for getCrmUrl with the same empty-means-unresolved rule. It is filled from
	 * the same EveApplication.getBaseurl call as BaseUrl, but only when getCrmUrl runs. The two
	 * fields can therefore hold different values once either is reassigned.
	 */
	public static String BaseCrmUrl = "";	

	// 应用域名
	public static final String baseurl = "http://api.planner-service.example/";

	/**
	 * A complete address with its own scheme, host and port rather than a relative path. Passing
	 * it through getUrl would put the cached base in front of it, so it only works as a full
	 * address on its own.
	 */
	public static final String YanShiAccount = "http://api.planner-service.example:8888/api/Account/YanShiAccount";

	// 头像上传地址
	public static final String AttachmentUrl = "api/Attachment/";

	// 登陆接口
	public static final String AccountUrl = "api/Account/AppLogin";

	// 最新登录接口
	public static final String AppLoginNew = "api/Account/AppLoginNew";

	/**
	 * One of three login paths in the Account controller alongside AccountUrl and AppLoginNew.
	 * Each is a distinct route string, and none is derived from another.
	 */
	public static final String AppRandLogin = "api/Account/AppRandLogin";

	public static final String AppProcessHead = "api/Customer/AppProcessHead";

	// XValue
	public static final String XValue = "api/BaseData/CompanySetting";

	// 用户与富文本信息接口
	public static final String InformationUrl = "api/User/Information/";

	/**
	 * The trailing slash means anything appended to the string returned by getUrl lands as a new
	 * path segment after ValidatePassword, not glued onto the action name.
	 */
	public static final String ValidatePasswordUrl = "api/User/ValidatePassword/";

	// 获取私信
	public static final String GetBacklogMessageCount = "api/BacklogMessage/GetBacklogMessageCount";

	public static final String BacklogMessage = "api/BacklogMessage/GetUnreadMessages";

	// 计划接口
	public static final String PlanUrl = "api/Plan";

	// 添加目标
	public static final String TargetContentUrl = "api/Plan/TargetContent";

	// 今日计划
	public static final String TodayPlanUrl = "api/Plan/TodayPlan";

	// 提交计划
	public static final String PostCheckedAndReject = "api/Plan/PostCheckedAndReject";

	// 今日计划一
	public static final String TodayPlanUrls = "api/Plan/GetUserTargetBoards";

	// 计划类型
	public static final String PlanTypeUrl = "api/Plan/planType";

	// 审核
	public static final String AdvocateUrl = "api/Plan/Advocate";

	// 计划分配
	public static final String SuperiorUrl = "api/Plan/Superior";
	// 计划版
	public static final String PlanManage = "api/Plan/PlanManage";

	// 公司计划
	public static final String AdvocateCompanyUrl = "api/Plan/AdvocateCompany";

	// 计划上其他数据圖
	public static final String PostSuperiorPieUrl = "api/Plan/PostSuperiorPie";

	public static final String GetAppPlanDetailUrl = "api/Plan/GetAppPlanDetail";

	public static final String GetApprovedPlans = "api/Plan/GetApprovedPlans";

	public static final String GetPlanExecutionProcessByPlanID = "api/Plan/GetPlanExecutionProcessByPlanID";

	public static final String GetPlanManagementTodayPlans = "api/Plan/GetPlanManagementTodayPlans";

	public static final String GetPlanTotalModel = "api/Plan/GetPlanTotalModel";

	// 结果计划数据统计
	public static final String TodayResultUrl = "api/Result/TodayResult";

	// 提交结果
	public static final String ResultUrl = "api/Result";

	// 审核结果
	public static final String ResultSubmitUrl = "api/Result/Submit";

	// 获取结果
	public static final String ResultManageGridUrl = "api/Result/ResultManageGrid";

	public static final String ResultForManageLook = "api/Result/ResultForManageLook";

	public static final String AchievementChangSave = "api/Result/PlanResultChangeSave";

	public static final String GetWorkResultUserDimensionlity = "api/Result/GetWorkResultUserDimensionlity";

	// 目标墙部门获取
	public static final String GetDepartmentResponsibleUrl = "api/Department/GetDepartmentResponsible";

	public static final String GetCompnayDepartments = "api/Department/GetCompnayDepartments";

	// 目标上级分解
	public static final String JobActionUrl = "api/Plan/JobAction";

	// 人员选择接口
	public static final String UserSearchUrl = "api/User/Search";

	// 计划管理品
	public static final String ResultManageStatisticsGrid = "api/Result/ResultManageStatisticsGrid";

	// 获取月重要事项详细内容
	public static final String GetPlanMonthImportantUrl = "api/PlanMonthImportant/GetPlanMonthImportant";

	// 获取修改月重要事项详细内容
	public static final String GetUpdatePlanMonthImportantUrl = "api/PlanMonthImportant/GetUpdatePlanMonthImportant";

	public static final String PostSavePlanMonthImportant = "api/PlanMonthImportant/PostSavePlanMonthImportant";

	/**
	 * Kept exactly as written; getUrl copies the path character for character, so the route string
	 * and the constant name must be changed together only if both should change.
	 */
	public static final String PostPlanMonthImportantDistributio = "api/PlanMonthImportant/PostPlanMonthImportantDistributio";

	public static final String PostApprovalOpinion = "api/PlanMonthImportant/PostApprovalOpinion";

	public static final String GetApprovalPlanMonthImportants = "api/PlanMonthImportant/GetApprovalPlanMonthImportants";

	/**
	 * Holds the same path as GetDirectUnderLingUsersAndCurrentUser below, so either constant
	 * yields an identical URL from getUrl.
	 */
	public static final String DirectUnderLingUsersAndCurrentUserUrl = "api/PlanMonthImportant/GetDirectUnderLingUsersAndCurrentUser";

	/**
	 * Identical string to DirectUnderLingUsersAndCurrentUserUrl above. Editing one does not change
	 * the other, so the two would silently diverge if only one is updated.
	 */
	public static final String GetDirectUnderLingUsersAndCurrentUser = "api/PlanMonthImportant/GetDirectUnderLingUsersAndCurrentUser";

	public static final String SaveInformation = "api/User/SaveInformation";

	// 上传
	public static final String UploadUrl = "api/Attachment/Upload";

	public static final String GetAttachmensByGuidsUrl = "api/Attachment/GetAttachmensByGuids";

	public static final String GetUserFilesType = "api/Attachment/GetUserFilesType";

	// 返回审核状态为已审核是加载不能保存
	public static final String GetUpdateFinisPlanMonthImportantUrl = "api/PlanMonthImportant/GetUpdateFinisPlanMonthImportant";

	// 获取月重要的分配状况
	public static final String PlanMonthImportantUrl = "api/PlanMonthImportant";

	// 获取月重要事项的id
	public static final String GetPlanMonthImportantIDUrl = "api/PlanMonthImportant/GetPlanMonthImportantID";

	// 获取日工作事项代表达成id
	public static final String XValueUrl = "api/JobAction/";

	// 日工作事项的删除
	public static final String jobactionitems = "api/JobAction/jobactionitems";

	// 百度推送的业绩open id user id
	public static final String BaiduPushData = "api/BaiduPushData";

	public static final String GetDateteBaidupushdata = "api/BaiduPushData/GetDateteBaidupushdata";

	public static final String MyResultGrid = "api/Result/MyResultGrid";

	public static final String ApprovelWorkResultByUser = "api/Result/ApprovelWorkResultByUser";

	public static final String ResultApprovelDetail = "api/Result/ResultApprovelDetail";

	// 今日成绩单
	public static final String CheckedWorkResultForSingle = "api/Result/CheckedWorkResultForSingle";

	// 获取业绩指标，提交业绩指标
	public static final String GetTodayWorkResult = "api/Result/GetTodayWorkResult";

	public static final String SaveWorkResult = "api/Result/SaveWorkResult";

	public static final String GetLatestEvaluationMessage = "api/Result/GetLatestEvaluationMessage";

	public static final String CheckedResultUrl = "api/Result/CheckedResult";

	public static final String ReadEvaluationMessage = "api/Result/ReadEvaluationMessage";

	public static final String SubmitWorkResult = "api/Result/SubmitWorkResult";

	public static final String GetUnreadNotices = "api/Notice/GetUnreadNotices";

	// 批量标记为已读
	public static final String R_Notice_User = "api/R_Notice_User/GetUpdateNoticeState";

	// 个体排名
	public static final String GetIndividual = "api/CRMUser/GetAllUnderlingUserTree";

	public static final String GetCompanySKill = "api/ProcessSkill/Company";

	// 获取历史信息
	public static final String GetHistoryNotices = "api/Notice/GetHistoryNotices";
	// 发布最新私信
	public static final String PostSaveNotice = "api/Notice/PostSaveNotice";

	// 用户手机号码发送短信验证
	public static final String SendValidationCode = "api/User/SendValidationCode";

	// 修改用户密码
	public static final String ChangePassword = "api/User/ChangePassword";

	public static final String ChangePasswordByValidationCode = "api/User/ChangePasswordByValidationCode";

	// 用户动态
	public static final String GetUserEveFolder = "api/Folder/GetUserEveFolder";

	public static final String GetFolderDetails = "api/Folder/GetFolderDetails";

	public static final String GetPlanPartnerDetails = "api/Plan/GetPlanPartnerDetails";

	// 获取回执审核内容
	public static final String GetReceiptApprove = "api/Receipt/GetReceiptByApprovalID";

	// 回执提交
	public static final String LaunchReceipt = "api/Receipt/Submit";

	// 收入删除
	public static final String DeleteReceipt = "api/Receipt";

	// 订单审核
	public static final String ApproveReceipt = "api/Receipt/Approval";

	/**
	 * Shares the Receipt controller with the bare DeleteReceipt root, but names its action
	 * explicitly. Only the final segment distinguishes the two addresses.
	 */
	public static final String SaveReceipt = "api/Receipt/SaveReceipt";

	public static final String GetReceiptStatistics = "api/Receipt/ReceiptStatistics";

	// 合同保存
	public static final String SaveOrder = "api/Order/Save";

	// 合同删除
	public static final String DeleteOrder = "api/Order";

	// 合同获取
	public static final String GetOrder = "api/Order/GetOrder";

	// 合同获取
	public static final String GetOrderList = "api/Order/GetOrderList";

	// 订单删除审核
	public static final String DeleteOrderApproval = "api/Order/Approval";

	public static final String OrderApprovalDetails = "api/Order/GetOrderApproval";

	// 删除联系人申请
	public static final String DeleteContacts = "api/CustomerContacts/SubmitDelete";

	// 联系人删除审核
	public static final String DeleteContactsApproval = "api/CustomerContacts/Approval";

	public static final String DeleteContactsReason = "api/CustomerContacts/DeleteContactsReason";

	// 保存联系人
	public static final String SaveCustomerAndContacts = "api/Customer/SaveCustomerAndContacts";

	// 联系人审核内容
	public static final String ContactsApprovalDetails = "api/CustomerContacts/GetContactsByApprovalID";

	// 被删除联系人内容
	public static final String GetCustomerContacts = "api/CustomerContacts/Uncomplicated";

	// 公司自定义属性 、客户自定义属性
	public static final String GetCustomerData = "api/CustomerAttributeOfValue/Company";

	// 自定义属性
	public static final String Company = "api/CustomerAttribute/Company";

	// 客户联系人直接调用
	public static final String CustomerContacts = "api/CustomerContacts";

	// 客户审核时间格式得到
	public static final String GetApprovaUrl = "api/Approva/GetApprova";

	/**
	 * The lowercase action segment is preserved; concatenation does not normalise case, so the URL
	 * contains getTargetList exactly as written.
	 */
	public static final String TargetList = "api/AttitudeTagSetStatistic/getTargetList";

	// 跟进客户
	public static final String MyCustomer = "api/Customer/FollowProcessCustomer";

	public static final String GetCRMUser = "api/CustomerTransfer/OtherUsers";

	// 获取客户
	public static final String GetPushToNextStandard = "api/PushToNext/GetStandardByCustomerID";

	// 获取客户 客户进入民法
	public static final String GetCustomerList = "api/CustomerActivity";

	// 客户审核
	public static final String PushToNextApprove = "api/PushToNext/Approval";

	// 重新推给共销共事人
	public static final String CoordinationPeople = "api/CustomerTransfer/AllUser";

	// 说明审核
	public static final String GetPushToNextDetail = "api/PushToNext/GetPushToNextDetail";

	// 申请转入
	public static final String SubmitPushToNext = "api/PushToNext/Submit";

	// 审核详情获取
	public static final String GetPushToNextApproveDetails = "api/PushToNext/GetPushToNextDetailByApprovalID";

	// 转移客户
	public static final String GetAllUnderlingUserTreeUrl = "api/Department/GetAllUnderlingUserTree";

	// 共销共事
	public static final String Coopetate = "api/CustomerActivity/Coopetate";

	// 提交转移申请
	public static final String SubmitTransfer = "api/CustomerTransfer/SaveSubmit";

	// 获取下级历史排名
	public static final String GetUserCoefficient = "api/User/GetUserCoefficient";

	/**
	 * Unlike most neighbours, this path begins with a slash. Concatenation keeps it, so the slash
	 * sits directly after the last character of the cached base in the final URL.
	 */
	public static final String DataUsers = "/api/Department/GetNotTopLeaderAllUnderlingUserTree";

	public static final String GetHolidayBacklogMessageDetails = "api/BacklogMessage/GetHolidayBacklogMessageDetails";

	/**
	 * A bare controller root with no action segment. Whatever distinguishes calls to it is not
	 * part of this string.
	 */
	public static final String WorkdayApprovalUrl = "api/WorkdayApproval";

	public static final String GetWorkDayTimeUrl = "api/WorkdayApproval/GetWorkDayTime";

	public static final String GetAuditPlanCount = "api/BacklogMessage/GetAuditPlanCount";

	public static final String GetAuditResultCount = "api/BacklogMessage/GetAuditResultCount";

	public static final String GetResultCommon = "api/BacklogMessage/GetResultCommon";

	public static final String GetUpdateMessgae = "api/BacklogMessage/GetUpdateMessageState";

	public static final String GetBacklogMessagesCount = "api/BacklogMessage/GetBacklogMessagesCount";

	/**
	 * Several controllers here expose an action named Approval. Only the controller segment,
	 * CustomerTransfer in this case, tells these addresses apart.
	 */
	public static final String TransferApproval = "api/CustomerTransfer/Approval";

	public static final String TransferDetails = "api/CustomerTransfer/ShowDetailByApprovalID";

	public static final String GetReadMessages = "api/BacklogMessage/GetReadMessages";

	public static final String GetNotDeliveredDetailed = "api/MainLineTarget/GetNotDeliveredDetailed";

	public static final String GetCustomerDetails = "api/Customer/Activity/Details";

	public static final String GetGiveUpFollowDetails = "api/Customer/GetGiveUpFollowDetails";

	public static final String GetNotAuditCount = "api/BacklogMessage/GetNotAuditCount";

	public static final String CompanyTree = "api/Department/CompanyTree";

	public static final String GetDepartmentTree = "api/CRMDepartment/DepartmentTreeByUserID";

	public static final String RecycleBinCustomerApprovalDetails = "api/Customer/GetCustomerApproval";

	public static final String RecycleBinApproval = "api/Customer/RecycleBinApproval";

	public static final String RecycleBinCustomer = "api/Customer/RecycleBinCustomer";

	public static final String CanRecycleBinCustomer = "api/Customer/CanRecycleBinCustomer";

	public static final String MyResultDetail = "api/Result/MyResultDetail";

	public static final String HasSubmitTransfer = "api/CustomerTransfer/IsSubmited";

	public static final String GoToNextProcess = "api/ProcessSkill/GoToNextProcess";

	public static final String IsGoToNextProcess = "api/ProcessSkill/IsGoToNextProcess";

	public static final String IsFollowCustomer = "api/Customer/IsFollowCustomer";

	/**
	 * The product paths from here on use a lowercase controller segment. getUrl passes the case
	 * through unchanged.
	 */
	public static final String GetProductSold = "api/product/GetProductSold";

	public static final String GetProductDetails = "api/product/GetProduct";

	public static final String GetCustomerProduct = "api/product/GetCustomerProduct";

	// 自定义示二值获取
	public static final String GetProcessSkillElement = "api/FormElement/ProcessSkill";

	public static final String GetProcessSkillElementOfValue = "api/FormElement/Result";

	public static final String GetProcessSkillStandard = "api/ProcessSkillStandard/processSkillCode";

	public static final String GetProcessSkillStandardOfValue = "api/ProcessSkillStandard/Checked";

	// 自定义值的提交
	public static final String SaveCustomElementValue = "api/Customer/SaveCustomerAttributeValue";

	// 自定义属性值精细度响应提交
	public static final String SaveProcessSkillFormResult = "api/CustomerContacts/SaveProcessSkillFormResult";

	/**
	 * A bare lowercase product root that shares its prefix with the GetProduct-style paths above
	 * but carries no action name.
	 */
	public static final String GetProduct = "api/product";

	public static final String Crm = "api/FollowAmount/My";

	public static final String PhoneCustomer = "api/FollowAmount/Customers";

	public static final String SaveCustomerProductEntity = "api/product/SaveCustomerProductEntity";

	public static final String GetProductList = "api/product/GetProductList";

	public static final String GetTopLeaderDirectReports = "api/User/GetTopLeaderDirectReports";

	public static final String GetPlanTargetBoard = "api/MainLineTarget/GetPlanTargetBoard";

	public static final String GetPlansByUserID = "api/Plan/GetPlansByUserID";

	public static final String GetltTargetChangeRecords = "api/MainLineTarget/GetltTargetChangeRecords";

	public static final String PostSaveTargetChangeRecord = "api/MainLineTarget/PostSaveTargetChangeRecord";

	public static final String GetChangeDetails = "api/MainLineTarget/GetChangeDetails";

	public static final String GetTargetRecordedDetails = "api/MainLineTarget/GetTargetRecordedDetails";

	public static final String GetTargetApprovalModel = "api/MainLineTarget/GetTargetApprovalModel";

	public static final String PostTargetRecorded = "api/UserWealthTarget/PostTargetRecorded";

	public static final String GetTargetDetailsModel = "api/MainLineTarget/GetTargetDetailsModel";

	// 传递目标或者下级id获取下级信息
	public static final String GetChangeApproval = "api/MainLineTarget/GetChangeApproval";

	public static final String GetNewApproval = "api/MainLineTarget/GetNewApproval";

	public static final String GetDelivery = "api/MainLineTarget/GetDelivery";

	public static final String GetDeliveryApproval = "api/MainLineTarget/GetDeliveryApproval";

	public static final String GetDecompositionTarget = "api/MainLineTarget/GetDecompositionTarget";

	/**
	 * A bare UserSign root; GetGroupUserSigns, GetUserSigns and GetUserSignDetails extend the same
	 * prefix with an action segment.
	 */
	public static final String UserSign = "api/UserSign";

	public static final String GetGroupUserSigns = "api/UserSign/GetGroupUserSigns";

	// 获取签呈
	public static final String GetUserSigns = "api/UserSign/GetUserSigns";

	/**
	 * A bare AppUpdate root. StartImage below adds one segment, while AndroidVersion further down
	 * uses the same controller but starts with a leading slash.
	 */
	public static final String AppUpdate = "api/AppUpdate";

	public static final String StartImage = "api/AppUpdate/StartImage";

	public static final String GetUserSignDetails = "api/UserSign/GetUserSignDetails";

	public static final String UserWealthTarget = "api/UserWealthTarget";

	// 考核指标的获取
	public static final String GetUserWealthTarget = "api/UserWealthTarget/GetUserWealthTarget";

	// 考核指标的权重
	// 根据用户id和目标类型获取权重
	public static final String GetUserTargetWeight = "api/MainLineTarget/GetUserTargetWeight";

	// 保存权重
	public static final String PostSaveUserTargetWeight = "api/MainLineTarget/PostSaveUserTargetWeight";

	public static final String UpdateUserWealthTarget = "api/UserWealthTarget/UpdateUserWealthTarget";

	public static final String GetDeleteTargetRecorded = "api/UserWealthTarget/GetDeleteTargetRecorded";

	public static final String GetAddressList = "api/User/GetAddressList";

	public static final String GetTools = "api/CustomerActivity/Tool";

	public static final String GetJobStudyTools = "api/Job/GetJobStudyTools";

	/**
	 * A bare MainLineTarget root. The many MainLineTarget constants above and below are
	 * independent literals rather than values built from this one.
	 */
	public static final String MainLineTarget = "api/MainLineTarget";

	public static final String GetPhoneChart = "api/Chart/GetPhoneChart";

	public static final String GetJobDeviateMatching = "api/Chart/GetJobDeviateMatching";

	public static final String GetNoteID = "api/Notice/GetNoteID";

	public static final String PostDecompositionTarget = "api/MainLineTarget/PostDecompositionTarget";

	public static final String GetImportantCustomers = "api/Customer/GetImportantCustomers";

	public static final String GetAllCustomers = "api/Customer/GetAllCustomers";

	public static final String CrmSaveInformation = "api/Customer/SaveInformation";

	// 新增月重要参数
	public static final String GetMainLineTargetAddModel = "api/MainLineTarget/GetMainLineTargetAddModel";

	public static final String PostAddMainLineTarget = "api/MainLineTarget/PostAddMainLineTarget";

	public static final String GetPlanTargetBoards = "api/MainLineTarget/GetUserTargetBoards";

	public static final String GetTargetManagement = "api/MainLineTarget/GetTargetManagement";

	public static final String GetPlanMonthImportantID = "api/PlanMonthImportant/GetInheritPlanMonthImportant";

	/**
	 * Many other constants begin with api/Customer, but each is its own literal. Changing this
	 * root alters no other address.
	 */
	public static final String Customer = "api/Customer";

	public static final String GiveUpCustomer = "api/Customer/GiveUp";

	public static final String GetGeneralApprovals = "api/CommonApproval/GetGeneralApprovals";

	public static final String SaveMobilePhoneReimbursement = "api/CommonApproval/SaveMobilePhoneReimbursement";

	public static final String GetReimbursementDetaileds = "api/GeneralApproval/GetReimbursementDetaileds";

	public static final String GetApprovalRecord = "api/GeneralApproval/GetApprovalRecord";

	public static final String GetDataRevoke = "api/GeneralApproval/GetDataRevoke";

	public static final String PostSaveBusinessTravel = "api/GeneralApproval/PostSaveBusinessTravel";

	public static final String PostSaveGeneralApproval = "api/GeneralApproval/PostSaveGeneralApproval";

	public static final String PostSaveGoingOut = "api/GeneralApproval/PostSaveGoingOut";

	public static final String GetDepartmentOrUser = "api/CRMUser/GetDemparmentOrUserList";

	public static final String GetPlanMonthImportantDailys = "api/MainLineTarget/GetPlanMonthImportantDailys";

	/**
	 * A bare PlanBonus root; the four GetPlanBonus-style paths after it repeat the prefix as
	 * separate literals.
	 */
	public static final String PlanBonus = "api/PlanBonus";

	public static final String GetPlanBonus = "api/PlanBonus/GetPlanBonus";

	public static final String GetUserBonusRanking = "api/PlanBonus/GetUserBonusRanking";

	public static final String GetYesterdayBonus = "api/PlanBonus/GetYesterdayBonus";

	public static final String GetCurrentUserBonusDetaileds = "api/PlanBonus/GetCurrentUserBonusDetaileds";

	public static final String GetRevokePlanMonthImportant = "api/PlanMonthImportant/GetRevokePlanMonthImportant";

	public static final String GetWorkRevoke = "api/WorkdayApproval/GetWorkRevoke";

	public static final String GetCorrelationTargetModel = "api/MainLineTarget/GetCorrelationTargetModel";

	public static final String GetUserYearTargetChoice = "api/UserTarget/GetUserYearTargetChoice";

	public static final String GetKPI = "api/AttitudeTagSetStatistic/GetKPI";

	/**
	 * The controller segment is lowercase, unlike the Customer paths nearby, and it reaches the
	 * server in exactly that case through getUrl.
	 */
	public static final String CustomerShares = "api/customershare/CustomerShare";

	public static final String CustomerShareByCustomerID = "api/customershare/CustomerShareByCustomerID";

	public static final String GetShareToMeCustomers = "api/customershare/ShareToMeCustomers";

	public static final String AttentionCustomer = "api/Customer/AttentionCustomer";

	public static final String CancelAttentionCustomer = "api/Customer/Important/Cancel";

	/**
	 * Written with a lowercase plan segment, whereas the other Plan paths use a capital P. The two
	 * forms are different strings even if they reach the same route.
	 */
	public static final String GetHasPlansDayByMonth = "api/plan/GetHasPlansDayByMonth";

	public static final String AttitudeTagSetStatistic = "api/AttitudeTagSetStatistic";

	// 查询对象
	public static final String UserTargetStatisticsSearchArea = "api/UserTarget/UserTargetStatisticsSearchArea";

	public static final String GetCustomerInfoAndContacts = "api/Customer/GetCustomerInfoAndContacts";

	// 月重要完成度
	public static final String GetHomeStatistics = "api/Satistics/GetHomeStatistics";

	public static final String GetCustomerListOfFollowToApp = "api/Customer/GetCustomerListOfFollowToApp";

	public static final String GetCustomerListOfSkillToApp = "api/Customer/GetCustomerListOfSkillToApp";

	// 跟进计划
	public static final String SaveFollow = "api/Customer/Follow";

	public static final String GetEVECoefficientRanking = "api/EVECoefficient/GetEVECoefficientRanking";

	public static final String GetEVECoefficientRankingByWeek = "api/EVECoefficient/GetEVECoefficientRankingByWeek";

	public static final String GetEVECoefficientRankingByMonth = "api/EVECoefficient/GetEVECoefficientRankingByMonth";

	public static final String GetHomeSatisticsAmount = "api/Satistics/GetHomeSatisticsAmount";

	/**
	 * Holds the same path as GetCustomerData, so both constants produce identical URLs.
	 */
	public static final String CustomerAttributeOfValueCompany = "api/CustomerAttributeOfValue/Company";

	public static final String GetenumbytypeUrl = "api/Common/EnumByType";

	// 访问后台
	public final static String AndroidVersion = "/api/AppUpdate/AndroidVersion";

	/**
	 * Declared final static rather than static final. The modifier order has no effect in Java, so
	 * this behaves like every other constant here.
	 */
	public final static String GetAllDynamicDetail = "api/CustomerActivity/Detail";

	public final static String GetOperation = "api/CustomerActivity/OperationExtended";

	public final static String SaveGeneral = "api/CustomerActivity/SaveGeneral";

	public final static String SaveVoiceAndText = "api/CustomerActivity/VoiceWord";

	// 保存客户产品
	public final static String SaveItentionProduct = "api/ProductIntent";

	// 获取客户意向的产品
	public final static String GetProductIntentList = "api/ProductIntent/GetProductIntentList";

	// 设置意向产品默认
	public final static String SetMainProduct = "api/ProductIntent/SetMainProductIntent";
	/**
	 * Builds the address for sub by prefixing the cached BaseCrmUrl, resolving that cache first
	 * when it is empty. The context is used only for that first resolution. Once BaseCrmUrl is
	 * filled, later calls ignore context and never consult EveApplication again, so a changed base
	 * is picked up only after the field is reset.
	 */
	public static String getCrmUrl(String sub, Context context) {
		
		// TextUtils.isEmpty is true for both null and a zero-length string, so either state
		// triggers resolution. If getBaseurl itself returns an empty string, the field stays empty
		// and the next call asks again, rather than caching the empty value for good.
		if (TextUtils.isEmpty(BaseCrmUrl)) {
			// Reads the same base that getUrl uses, but stores it in BaseCrmUrl only, so BaseUrl
			// stays as it was. There is no locking: two threads making a first call at once may
			// both call getBaseurl, and the later assignment wins.
			BaseCrmUrl = EveApplication.getBaseurl(context);
		}
		// Plain concatenation. With a base ending in a slash and sub set to Crm, the result is
		// that base followed immediately by api/FollowAmount/My. No slash is inserted or
		// collapsed, so a sub that begins with a slash keeps it and appears right after the base.
		return BaseCrmUrl + sub;
		
	}

	/**
	 * Same steps as getCrmUrl, but with its own cache, BaseUrl. Almost every constant above is a
	 * relative path meant to be passed here as sub.
	 */
	public static String getUrl(String sub, Context context) {
		
		// An empty or null BaseUrl, either before the first call or after some code resets the
		// field, sends control to the resolution step. Any other value is trusted as is and
		// reused.
		if (TextUtils.isEmpty(BaseUrl)) {
			// The only place getUrl touches the context. Its result is cached even if it differs
			// from what getCrmUrl stored earlier, since each method fills only its own field.
			BaseUrl = EveApplication.getBaseurl(context);
		}
		// For example, with a resolved base ending in a slash and sub equal to TodayPlanUrl, the
		// result is that base followed by api/Plan/TodayPlan. If getBaseurl returned an empty
		// string, the result is just api/Plan/TodayPlan, a relative path with no host.
		return BaseUrl + sub;
		
	}
}
