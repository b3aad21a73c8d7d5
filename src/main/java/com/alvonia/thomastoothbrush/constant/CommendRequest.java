package com.alvonia.thomastoothbrush.constant;

/***
 * 接口定义
 * 
 */
public class CommendRequest {
	/****************** 基本配置信息 ******************/
	// 线上环境
	public static String API_URL = "https://api.example/tooth/appServlet";
	// 图片上传路径
	public static String FileUpPath = "https://203.0.113.10/tooth/imageupload.action";
	public static String API_URL_S = "https://203.0.113.10:8090";

	/****************** 接口定义 ******************/

	// 登录
	public static String TM_LOGIN_CODE = "user_login";

	// 注册:user_register
	public static String TM_REGIS_CODE = "user_register";

	// 修改个人信息:修改用户个人信息.
	public static String TM_UPDATEINFO_CODE = "user_updateInfo";

	// 根据IMEI查询关联手机号码和设备类型:
	public static String TM_SELECTPHONE_CODE = "user_selectPhone";

	// 根据IMEI查询产品信息 :
	public static String TM_SELECTPRODUCTID_CODE = "user_selectProductID";

	// 判断该信息是否注册过
	public static String TM_CHECKPHONE_CODE = "user_checkPhone";

	// 第三方登陆
	public static String TM_THIRDLONG_CODE = "user_thirdLogin";

	// 查询绑定状态
	public static String TM_BINDSTA_CODE = "user_searchBindState";

	// 设备修改信息
	public static String TM_MANAGEINFO_CODE = "device_updateManageInfo";

	// 设备绑定解绑:绑定解绑
	public static String TM_ORUNBIND_CODE = "user_bindOrUnbind";

	// 用户注销登陆
	public static String TM_LOGOUT_CODE = "user_logout";

	// 查询所有绑定状态
	public static String TM_AllBIND_CODE = "user_searchAllBindState";

	// 找回密码
	public static String TM_FINDPASS_CODE = "user_findPassword";

	// 获取验证码
	public static String TM_CAPTCHA_CODE = "user_requestCaptcha";

	// 监听连接
	public static String TM_COMMAND_CODE = "command_monitorListen";

	// 监拍连接 command_monitorCamera
	public static String TM_COMMCAMERA_CODE = "command_monitorCamera";

	// command_monitorTape
	public static String TM_COMTAPE_CODE = "command_monitorTape";

	// command_findDevice 找到设备
	public static String TM_FINDDEV_CODE = "command_findDevice";

	// command_shutdown 关机
	public static String TM_SHUTDO_CODE = "command_shutdown";

	// command_reboot 重启
	public static String TM_COMBOOT_CODE = "command_reboot";

	// user_addFeedback 添加反馈
	public static String TM_FOOK_CODE = "user_addFeedback";

	// command_reset 重置
	public static String TM_RESET_CODE = "command_reset";

	// command_device_bind 绑定设备
	public static String TM_DEVBIND_CODE = "command_device_bind";
	
	// command_device_unbind 解绑设备
	public static String TM_UNBIND_CODE = "command_device_unbind";

	// 获取所有设备信息 tooth_select_user_tooth
	public static String TM_GETALLINFO_CODE = "tooth_select_user_tooth";

	// 修改设备 device_updateInfo
	public static String TM_DEVUPDATE_CODE = "device_updateInfo";

	// 获取所有闹钟 device_getAllAlarms
	public static String TM_ALARMS_CODE = "device_getAllAlarms";

	// 添加闹钟 device_addAlarm
	public static String TM_ADDALARM_CODE = "device_addAlarm";

	// 删除闹钟 device_deleteAlarm
	public static String TM_DELETEALARM_CODE = "device_deleteAlarm";

	// 修改闹铃 device_updateAlarm
	public static String TM_UPDATEALAR_CODE = "device_updateAlarm";

	// 获取所有亲情号码 device_getAllFamilyNumber
	public static String TM_ALLFAMILY_CODE = "device_getAllFamilyNumber";

	// 新增亲情号码 device_addFamilyNumber
	public static String TM_ADDFAMILY_CODE = "device_addFamilyNumber";

	// 管理号码信息获取 device_getManageInfo
	public static String TM_GETMANAGEINFO_CODE = "device_getManageInfo";

	// 删除亲情号码 device_deleteFamilyNumber
	public static String TM_DELETEFAM_CODE = "device_deleteFamilyNumber";

	// 更新亲情号码 device_updateFamilyNumber
	public static String TM_UPDATEFAM_CODE = "device_updateFamilyNumber";

	// 清除亲情号 device_clearFamilyNumber
	public static String TM_CLEARFAM_CODE = "device_clearFamilyNumber";

	// 获取设备全部通讯录 device_getAllContacts
	public static String TM_ALLCONTA_CODE = "device_getAllContacts";

	// 删除通讯录 device_deleteContacts
	public static String TM_DELETECON_CODE = "device_deleteContacts";

	// 清空通讯录 device_clearContacts
	public static String TM_CLEARCON_CODE = "device_clearContacts";

	// 修改通讯录 device_updateContacts
	public static String TM_UPDATECON_CODE = "device_updateContacts";

	// 获取设备设置信息 device_getSettingInfo
	public static String TM_SETINGINFO_CODE = "device_getSettingInfo";

	// 修改设备设置信息 device_updateSettingInfo
	public static String TM_UPDATES_CODE = "device_updateSettingInfo";

	// 获取历史话费 fee_historyFee
	public static String TM_PHONE_CODE = "fee_historyFee";

	// 查询话费 fee_selectPhoneFee
	public static String TM_PHONEFEE_CODE = "fee_selectPhoneFee";

	// 查询流量 fee_selectPhoneFlow
	public static String TM_PHONEFLOW_CODE = "fee_selectPhoneFlow";

	// 当前设备位置 locate_currLocate
	public static String TM_CURRLOCATE_CODE = "locate_currLocate";

	// 设备定位列表 locate_getDeviceLocateList
	public static String TM_DEVICELOCLIST_CODE = "locate_getDeviceLocateList";

	// 当前用户所有共享设备位置 locate_getAllMemberLocate
	public static String TM_ALLLOCATE_CODE = "locate_getAllMemberLocate";

	// 所有共享位置 locate_memberShareLocate
	public static String TM_SHARELOCA_CODE = "locate_memberShareLocate";

	// 其他用户位置获取 locate_getMemberLocate
	public static String TM_MEMBERLOC_CODE = "locate_getMemberLocate";

	// 创建电子围栏 locate_createEfence
	public static String TM_CREATEFENCE_CODE = "locate_createEfence";

	// 编辑电子围栏 locate_editEfence
	public static String TM_EDITFEN_CODE = "locate_editEfence";

	// 删除电子围栏 locate_deleteEfence
	public static String TM_DELFENCE_CODE = "locate_deleteEfence";

	// 获取所有电子围栏 locate_getAllEfence
	public static String TM_ALLFENCE_CODE = "locate_getAllEfence";

	// 获取行走轨迹 locate_getTrackByDay
	public static String TM_TRACKBY_CODE = "locate_getTrackByDay";

	// 查询运动信息 device_getSportsDataByDay
	public static String TM_SPORT_CODE = "device_getSportsDataByDay";
	
	// 本周运动信息 device_getSportsDataByWeek
	public static String TM_SPORT_WEEK_CODE = "device_getSportsDataByWeek";
	
	// 本月运动信息 device_getSportsDataByMonth
	public static String TM_SPORT_MONTH_CODE = "device_getSportsDataByMonth";

	// 查询顶部每日信息 device_getTopDay
	public static String TM_TOPDAY_CODE = "device_getTopDay";

	// 下载音乐 device_downloadSong
	public static String TM_DOWNLOA_CODE = "device_downloadSong";

	// 删除指定音乐 device_deleteSong
	public static String TM_DELETESONG_CODE = "device_deleteSong";

	// 清空所有音乐 device_clearSong
	public static String TM_CLEARSONG_CODE = "device_clearSong";

	// 获取音乐信息状态 device_getSongState
	public static String TM_GETSONGS_CODE = "device_getSongState";

	// 创建组 group_createGroup
	public static String TM_CREAGEHOME_CODE = "group_createGroup";

	// 添加组成员 group_addMember
	public static String TM_ADDMEMBER_CODE = "group_addMember";

	// 删除组成员 group_deleteMember
	public static String TM_DEMEMBER_CODE = "group_deleteMember";

	// 获取所有组 group_getAllGroup
	public static String TM_ALLGROUP_CODE = "group_getAllGroup";

	// 删除组 group_deleteGroup
	public static String TM_DELEGROU_CODE = "group_deleteGroup";

	// 编辑组 group_editGroup
	public static String TM_EDITGROUP_CODE = "group_editGroup";

	// 加入组 group_joinGroup
	public static String TM_JOINGROUP_CODE = "group_joinGroup";

	// 审核加入组 group_authGroup
	public static String TM_AUTHGROUP_CODE = "group_authGroup";

	// 获取设备WiFi信息 device_getDeviceWifi
	public static String TM_DEVICEW_CODE = "device_getDeviceWifi";

	// 设置设备WiFi device_getDeviceWifi
	public static String TM_SETDIVF_CODE = "device_getDeviceWifi";

	// 查询固件版本信息 device_getFirmwareInfo
	public static String TM_FIRMINFO_CODE = "device_getFirmwareInfo";

	// 推送固件版本升级 device_sendFirmwareUpgrade
	public static String TM_FIRMWARE_CODE = "device_sendFirmwareUpgrade";

	// 查询T卡资源信息 device_getTcardResoureInfo
	public static String TM_RESOUREIN_CODE = "device_getTcardResoureInfo";

	// 远程通知T卡移动查询进入模式 device_sendTcardModuleUpdate
	public static String TM_SENDTCARD_CODE = "device_sendTcardModuleUpdate";

	// 发布文字分享 group_publishTextShare
	public static String TM_SENDTEXT_CODE = "group_publishTextShare";

	// 获取分享列表数据 group_getAllShare
	public static String TM_GETLISTITEM_CODE = "group_getAllShare";

	// 给分享信息点赞 group_likeShare
	public static String TM_LIKE_CODE = "group_likeShare";
	
	// 话题发表评论 group_TextComment
	public static String TM_TEXTCOMM_CODE = "group_TextComment";
	
	// 删除共享信息 group_deleteShare
	public static String TM_DELETESHARE_CODE = "group_deleteShare";
	
	// 获取用户资料信息 user_selectUserInfo
	public static String TM_SELECTINFO_CODE = "user_selectUserInfo";
	
	// 用户组列表 group_getAllGroup
	public static String TM_GETALLGROUP_CODE = "group_getAllGroup";
	
	// 评论回复 group_TextReply
	public static String TM_RETEXT_CODE = "group_TextReply";
	
	// app升级 app_Upgrade
	public static String TM_UPDATEVC_COMDE = "app_Upgrade";
	
	//用户组列表 group_getAllGroup 获取所有的组
	public static String  TM_ALLGROUP_PR_CODE= "group_getAllGroup";
	
	// 邀请 group_inviteUser
	public static String TM_INVI_GODE = "group_inviteUser";

	// 审核消息 群确认消息后的使用这个 group_authInvite
	public static String TM_ACCEPT_GODE = "group_authInvite";
	
	// 按天获取运动步数 device_getSportsDataByDaySteps
	public static String TM_BABY_GET_DAYSTEPS = "device_getSportsDataByDaySteps"; 
	
	//设备分享获取用户所有组信息 partner_getAllGroup
	public static String TM_GETALL_PAR_CODE = "partner_getAllGroup";
	// 设备屏蔽功能 partner_handlerShield
	public static String TM_HANDLER_CODE = "partner_handlerShield";
	
	// 设备分享获得组成员信息 partner_getGroupMember
	public static String TM_GROUP_MANER_CODE = "partner_getGroupMember";
	
	// 获取设备通话记录 device_getDeviceCallRecord
	public static String TM_PHONE_RECORD_CODE = "device_getDeviceCallRecord";
	
	// 删除通话记录	device_deleteDeviceCallRecord
	public static String TM_PHONE_RECORDDEL_CODE = "device_deleteDeviceCallRecord";
	
	// 清空通话记录 device_clearDeviceCallRecord
	public static String TM_PHONE_RECORDCLEAN_CODE = "device_clearDeviceCallRecord";
	//删除组某个成员  group_deleteMember
	public static String TM_GROUP_DELMEMBER_CODE = "group_deleteMember";
	//退出群组 group_dropOutGroup
	public static String TM_GROUP_DROPOUTGROUP_CODE = "group_dropOutGroup";
	//邀请成员关系转移 group_editorRelation
	public static String TM_EDIT_RELATION_CODE = "group_editorRelation";
	// 通过手机号码获得设备ID user_login_before
	public static String TM_GET_DEVICEID_CODE = "user_login_before";
	// 智能牙刷绑定 tooth_bind
	public static String TM_TOOTH_BIND_CODE = "tooth_bind";

	// 智能牙刷禁用 tooth_delete
	public static String TM_TOOTH_DELETE_CODE = "tooth_delete";

	// 获取设备状态 tooth_select_tooth_parms
	public static String TM_TOOTH_GETDATA_CODE = "tooth_select_tooth_parms";

	// 配置设备参数 tooth_seting_data
	public static String TM_TOOTH_SETDATA_CODE = "tooth_seting_data";
	
	// 获取设备刷牙记录 tooth_get_brush_record
	public static String TM_TOOTH_GETRECORD_CODE = "tooth_get_brush_record";
	
	// 刷牙时间段分布 tooth_distribution_record
	public static String TM_TOOTH_DISTRIBUTION_CODE = "tooth_distribution_record";

	// 获取组内用户信息  group_getAllMembers
	public static String TM_GROUP_GETALLMENBER_CODE = "group_getAllMembers";
	
	//  月份刷牙成绩数据获取 tooth_select_record_by_month
	public static String TM_TOOTH_RECORD_MONTH_CODE = "tooth_select_record_by_month";
	
	//  天刷牙数据获取 tooth_select_record_by_day
	public static String TM_TOOTH_RECORD_DAY_CODE = "tooth_select_record_by_day";
	
	// 刷牙成绩数据获取 tooth_select_achievement
	public static String TM_TOOTH_ACHIEVEMENT_CODE = "tooth_select_achievement";
	
	//获取牙刷信息 tooth_select_tooth_info
	public static String TM_TOOTH_SELECINFO_CODE = "tooth_select_tooth_info";
	
	// 重置设备 tooth_reset_tooth_info
	public static String TM_TOOTH_RESETINFO_CODE = "tooth_reset_tooth_info";
	

	// 成员加入信息  group_join_message_list
	public static String TM_GROUP_JOIN_MESSAGE_CODE = "group_join_message_list";
	//重置游戏参数  tooth_reset_param
	public static String TM_TOOTH_RESET_PARAM_CODE = "tooth_reset_param";
	//修改宝贝信息 tooth_updateBabyInfo
	public static String TM_TOOTH_UPDATE_BABYINFO_CODE = "tooth_updateBabyInfo";
	/**************************游戏相关***********************************/
	//开始游戏 tooth_start_game
	public static String TOOTH_START_GAME = "tooth_start_game";
	//同步游戏，更新数据 tooth_data_synchro
	public static String TOOTH_UPDATE_DTAE = "tooth_data_synchro";
	//获取图片  game_stduy_english
	public static String TOOTH_BULEBOOTH_GETPIC = "game_stduy_english";

}
