/*
 * Collects the server addresses and request paths the app uses as static strings. Paths are
 * relative and are joined to BASE_URL by plain string concatenation in the Okgo helpers and in
 * UserCenter, so each path has no leading slash and BASE_URL ends with one. QR_CODE and DISTRICT
 * are complete URLs on their own; passing them to those helpers would prefix BASE_URL and give a
 * wrong address. Four int result codes sit among the paths.
 */
package com.vallavel.apsp.api;

public class ApiUrl {

  /**
   * 接口地址
   */
  public static String BASE = "http://api.example:7002";
  /**
   * BASE_URL is computed once when the class is initialised; since these fields are not final,
   * reassigning BASE later leaves BASE_URL built from the old value.
   */
  public static String BASE_URL = BASE + "/hdlwebapi/";
  /**
   * 二维码接口
   */
  public static String QR_CODE = "http://api.example:7004/hdl/productInfo/get";
  /**
   * 高德行政区域查询接口
   */
  public static String DISTRICT = "http://restapi.amap.com/v3/config/district?key=YOUR_AMAP_KEY";
  /**
   * Unlike the path strings these are final, so they are compile-time constants and can serve as
   * switch case labels.
   */
  public static final int success = 0;
  public static final int fail = 1;
  public static final int front = 2;
  public static final int authorization = 8;

  /**
   * Like every path below, this string is sent as a literal segment of the request URL, so
   * changing its text changes which endpoint is called.
   */
  public static String Token = "token";

  public static String Register = "register/register";
  /**
   * UserCenter.cleanDeviceId posts this path with the Basic header, flag 0 and the push
   * registration id.
   */
  public static String ClearnDeviceId = "register/clearRegistrationId";
  public static String ResetPassword = "register/recoveryPassword";

  /**
   * 发送短信校验码
   */
  public static String SendSMS = "sms/sendSms";


  /**
   * The first path segment groups endpoints by module, such as question, specialist and
   * collection; a new path for a group should keep that prefix.
   */
  public static String MyQuestionList = "question/getListByUserId";
  public static String QuestionList = "question/getList";
  public static String Specialists = "specialist/getList";//专家
  /**
   * The field names say Collation while the paths say collection, so search by path text when
   * tracing a call.
   */
  public static String Collation = "collection/Collection";
  //收藏
  public static String IsCollation = "collection/getCollectionState";

  public static String AddQuestion = "question/add";
  public static String SpecialistInfo = "question/getSpecialistInfo";//专家信息
  public static String ReplyList = "reply/getListByQuestionId";
  public static String GetQuestion = "question/getQuestionById";
  public static String ReplyQuestion = "reply/reply";
  public static String CtrlDev = "downsend/control";


  /**
   * The get paths in this block share the hardwareQuery prefix, while the update and delete paths
   * use the sensor and gateway prefixes instead.
   */
  public static String GetSensor = "hardwareQuery/getSensors";//传感器列表
  public static String GetCtrlList = "hardwareQuery/getControls";//控制列表
  public static String GetDevList = "hardwareQuery/getTransmitters";
  public static String GetGateway = "hardwareQuery/getGateways";
  public static String GetByDevType = "hardwareQuery/getGatewaysByDeviceType";
  public static String GetSensorInfo = "hardwareQuery/getSensorInfoById";
  public static String UpdateSensorState = "sensor/updateUseState";
  public static String DelDevSensor = "sensor/delTransmitter";
  public static String DelGateway = "gateway/del";
  public static String SensorBlock = "hardwareQuery/getListByBlockId";
  public static String ControllerBlock = "hardwareQuery/getControlsByBlockId";

  public static String GetSensorHistoryWithDate = "sensor/getSensorHistoryWithDate";//获取某一天以前的传感器历史记录
  public static String GetSensorHistoryToday = "sensor/getSensorHistoryToday";//获取某一天的传感器历史记录

  public static String GetHandsetshistoryList = "hardwareQuery/getHandsets";//得到手操器与当前用户关联的历史记录
  public static String AnalyzerList = "hardwareQuery/getOfflineOthers";//分析仪列表
  public static String AnalyzerSensorList = "hardwareQuery/getListAnalyzerSensor";//分析仪传感器列表
  /**
   * Community reads use the comm prefix and writes the community prefix, so a pair such as
   * GroupReplyList and RetryCommunityGroup differs in more than the last segment.
   */
  public static String GetCommunity = "comm/getCommById";
  public static String CommunityList = "comm/getListComm";
  public static String GroupReplyList = "comm/getListGroup";
  public static String RetryCommunityGroup = "community/replyGroup";//回复交流的组回复

  public static String ChildReplyList = "comm/getListChild";
  public static String RetryCommunityChild = "community/replyChild";//回复交流的子回复
  public static String AddCommunity = "community/add";//发表交流
  public static String DelCommunity = "community/del";//删除交流
  public static String FollowList = "follow/getList";//关注列表
  public static String Personal = "comm/getPersonal";//个人首页
  public static String AddFollow = "follow/add";//关注
  public static String DelFollow = "follow/del";//取消关注
  public static String MyInfo = "user/getUserInfo";//我的用户信息
  public static String UpdatePassword = "user/updatePassword";//修改密码
  public static String FeedBack = "feedback/add";//意见反馈
  public static String SetThreshold = "downsend/settingThreshold";//设置阈值
  public static String SetLimitValue = "sensor/updateSensorLimitValue";//修改传感器报警值
  public static String SetControlMode = "downsend/settingControlMode";
  public static String SetTimeSpan = "downsend/settingTimeSpan";
  public static String AddDevice = "device/add";
  public static String AddAnalyzer = "offline/addOfflineOther";
  public static String NewsList = "news/getList";
  public static String BannerList = "news/getBannerList";
  public static String KnowledgeList = "knowledge/getList";
  public static String Class = "class/getList";//分类接口
  public static String AddHandsethistory = "offline/addHandset";
  public static String Version = "appversion/get";
  public static String AD = "sale/getList";


  public static String GetHandsethistoryListFromBlock = "hardwareQuery/getHandsetsByBlockId";//获取所属地块的手操器
  public static String UpdateDeviceName = "device/updateDeviceName";//修改设备名称
  public static String CheckAuth = "check/check";
  public static String UpdateNickName = "user/updateNickName";
  public static String UpdateAddress = "user/updateAddress";
  public static String UpdateDescribe = "user/updateDescribe";
  /**
   * The path segment is addHeadPic although the field says Update; the path text is what is sent.
   */
  public static String UpdateHeadPic = "user/addHeadPic";//上传头像后回传头像URL

  public static String ContactsList = "contacts/getList";//通讯录列表
  public static String DelContacts = "contacts/del";//删除通讯录在线沟通联系人
  public static String ContactsNickName = "contacts/updateNickName";//通讯录在线沟通修改名称
  public static String SearchUser = "contactsRecord/searchUserList";//通讯录后台查找用户
  public static String ApplyUser = "contactsRecord/applyContacts";//通讯录申请在线沟通
  public static String AnswerUser = "contactsRecord/operationContacts";//通讯录处理用户的通讯
  public static String ApplyHistoryList = "contactsRecord/getList";//通讯录申请在线沟通历史列表


  public static String GetCameraCapacity = "ezviz/getCapacity";//获取萤石云容量
  public static String GetCameraInfo = "ezviz/getInfo";//获取摄像头信息
  public static String AddEzvizCamera = "ezviz/add";
  public static String GetToken = "ezviz/token";
  public static String AllCameraList = "ezviz/getList";
  public static String CameraList = "ezviz/getListByBlockId";
  public static String DelCamera = "ezviz/delete";
  /**
   * These ezviz fields and their paths spell update as updata; the spelling is part of the URL and
   * must stay to reach the same endpoint.
   */
  public static String UpdataName = "ezviz/updataName";
  public static String UpdataCamera = "ezviz/updata";
  public static String UpdataCameraBlock = "ezviz/updataBlockId";

  public static String GetBlockList = "block/getList";
  public static String GetBlockInfo = "block/getBlockById";
  public static String AddBlock = "block/addBlock";
  public static String UpdateBlock = "block/update";
  public static String DeleteBlock = "block/del";
  /**
   * Production, investment, harvest and journal each come as a sea, crop and animal set; the
   * caller picks the member for the kind in use, and the matching queries sit under archiverQuery.
   */
  public static String AddSea = "production/addSea";
  public static String AddCrop = "production/addCrop";
  public static String AddAnimal = "production/addAnimal";
  public static String AnimalProductionListByBlockId = "archiverQuery/getAnimalProductionListByBlockId";
  public static String SeaProductionListByBlockId = "archiverQuery/getSeaProductionListByBlockId";
  public static String CropProductionListByBlockId = "archiverQuery/getCropProductionListByBlockId";

  /**
   * Investment has one list path for all three kinds, unlike production and harvest, which have
   * one list path per kind.
   */
  public static String AddSeaInvestment = "investment/addSea";
  public static String AddCropInvestment = "investment/addCrop";
  public static String AddAnimalInvestment = "investment/addAnimal";
  public static String GetInvestmentList = "archiverQuery/getInvestmentList";
  //普通用户添加日志的获取投入列表

  public static String GetInvestmentListForJournal = "archiverQuery/getInvestmentForJournal";
  public static String GetPlantingList = "archiverQuery/getPlantingLogList";
  public static String AddSeaHarvest = "harvest/addSeaHarvest";
  public static String AddCropHarvest = "harvest/addCropHarvest";
  public static String AddAnimalHarvest = "harvest/addAnimalHarvest";
  public static String SeaHarvestList = "archiverQuery/getSeaHarvestList";
  public static String CropHarvestList = "archiverQuery/getCropHarvestList";
  public static String AnimalHarvestList = "archiverQuery/getAnimalHarvestList";
  /**
   * Journals are listed by block through one path but fetched by id through a path per kind, and
   * DelJournal serves all kinds.
   */
  public static String GetJournalByBlockId = "archiverQuery/getJournalListByBlockId";
  public static String AddSeaJournal = "journal/addSea";
  public static String AddCropJournal = "journal/addCrop";
  public static String AddAnimalJournal = "journal/addAnimal";
  public static String DelJournal = "journal/del";
  public static String GetSeaJournalById = "archiverQuery/getSeaJournalById";
  public static String GetCropJournalById = "archiverQuery/getCropJournalById";
  public static String GetAnimalJournalById = "archiverQuery/getAnimalJournalById";

  /**
   * Both this path and UpdateGatewayAlarm end in Device33: the read sits under hardwareQuery, the
   * change under gateway with the updata spelling.
   */
  public static String GatewayAlarm = "hardwareQuery/getDevice33";
  /**
   * The path spells remark correctly while the field name does not; only the path text reaches the
   * server.
   */
  public static String UpdateSensorRenarkname = "sensor/updateRemarkName";
  public static String UpdateGatewayAlarm = "gateway/updataDevice33";
  public static String UpdateGatewayBlock = "gateway/updateBlock";
  /**
   * Controller rename and delete use the accusedequipment prefix, and the segment text, case
   * included, is sent as written.
   */
  public static String UpdateControllerName = "accusedequipment/upDateAccusedequipmentName";
  public static String DelDevCtrl = "accusedequipment/delControlEquipment";
  public static String ThresholdInfo = "hardwareQuery/getThresholdList";//查询地块的阈值信息
  public static String TimeSlot = "hardwareQuery/getTimeSlotList";//获取地块的时间段
  public static String GetAccusedInfoById = "hardwareQuery/getAccusedInfoById";//获取控制器的具体信息
  public static String GetAccuse = "hardwareQuery/getControlleds";//控制器类型列表
  public static String Warning = "hardwareQuery/getWarningMsgList";//预警信息
  public static String DelBlockAuth = "blockAuth/delBlockAuth";//除掉地块关联的登陆用户
  public static String DisBlockAuth = "blockAuth/setBlockAuth";//手动演示地块关联给登陆用户
  public static String GetPersonsInBlock = "blockAuth/getPersonsInBlock";
  public static String GetPersionBlockAuth = "blockAuth/getPersionBlockAuth";
  public static String Message = "systemMessage/getList";//系统消息列表

  /**
   * 获取用户收藏列表
   */
  public static String CollationList = "collection/getCollection";
}
