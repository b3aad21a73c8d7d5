/*
 * Defines a flat table of integer request codes, one per client operation described in the
 * trailing comments. The operations run from login and registration through watch commands,
 * alarms, family numbers, fences and group management to toothbrush records and the brushing
 * games. Codes rise by one from 1000 to 1120 in declaration order, with two set apart:
 * TM_PHONE_INDEX is 10380 and TM_CURRLOCATE_INDEXNUll is 1140. Every value in the table is
 * different, so one code names one request wherever codes are compared. The class has no instance
 * state and no methods; every member is a static int read through the class name.
 */
package com.alvonia.thomastoothbrush.constant;

/**
 * The fields are public static but not final, so they are not compile-time constants: they cannot
 * appear as switch case labels, and an assignment anywhere at runtime changes the code every later
 * reader sees. A new request takes the next free number after 1120 and must collide with neither
 * 1140 nor 10380.
 */
public class RequestNumber {
    /**
     * The run starts here at 1000 and each following field adds one, so a field's offset from 1000
     * is its position in the run; for example TM_CAPTCHA_INDEX is the thirteenth field and holds
     * 1012.
     */
    public static int TM_LOGIN_INDEX = 1000;                             // 登录
    public static int TM_REGIS_INDEX = 1001;                              // 注册
    public static int TM_UPDATEINFO_INDEX = 1002;                      // 修改个人信息
    public static int TM_SELECTPHONE_INDEX = 1003;                    // 获取当前用户信息
    public static int TM_SELECTPRODUCTID_INDEX = 1004;              // 获取当前设备信息
    public static int TM_CHECKPHONE_INDEX = 1005;                      // 验证手机号
    public static int TM_THIRDLONG_INDEX = 1006;                    // 第三方登录
    public static int TM_BINDSTA_INDEX = 1007;                       // 绑定手表
    public static int TM_ORUNBIND_INDEX = 1008;                     // 绑定解绑或设备在线
    public static int TM_LOGOUT_INDEX = 1009;                         // 退出登录
    public static int TM_AllBIND_INDEX = 1010;                      // 获取所有绑定手表的关系
    public static int TM_FINDPASS_INDEX = 1011;                     // 找回密码
    public static int TM_CAPTCHA_INDEX = 1012;                   // 获取验证码
    public static int TM_COMMAND_INDEX = 1013;                           // 设备指令
    public static int TM_COMMCAMERA_INDEX = 1014;                  // 设备音频
    public static int TM_COMTAPE_INDEX = 1015;                         // 监听录音
    public static int TM_FINDDEV_INDEX = 1016;                         // 寻回设备指令
    public static int TM_SHUTDO_INDEX = 1017;                           // 设备关机
    public static int TM_COMBOOT_INDEX = 1018;                           // 设备开机
    public static int TM_RESET_INDEX = 1019;                          // 设备恢复出厂
    public static int TM_DEVBIND_INDEX = 1020;                     // 绑定设备
    public static int TM_GETALLINFO_INDEX = 1021;               // 获取当前所有或预安装数据
    public static int TM_DEVUPDATE_INDEX = 1022;                 // 修改设备
    public static int TM_ALARMS_INDEX = 1023;                     // 获取闹钟列表
    public static int TM_ADDALARM_INDEX = 1024;                  // 添加闹钟
    public static int TM_DELETEALARM_INDEX = 1025;              // 删除设备闹钟
    public static int TM_UPDATEALAR_INDEX = 1026;               // 修改设备闹钟  （单个）
    public static int TM_ALLFAMILY_INDEX = 1027;                  // 获取所有亲情号码
    public static int TM_ADDFAMILY_INDEX = 1028;               // 添加亲情号码
    public static int TM_DELETEFAM_INDEX = 1029;                 // 删除亲情号码
    public static int TM_UPDATEFAM_INDEX = 1030;               // 修改亲情号码
    public static int TM_CLEARFAM_INDEX = 1031;                   // 清空当前亲情号码
    public static int TM_ALLCONTA_INDEX = 1032;                 // 获取当前所有联系人
    public static int TM_DELETECON_INDEX = 1033;                 // 删除当前单个联系人
    public static int TM_CLEARCON_INDEX = 1034;                   // 清空当前所有联系人
    public static int TM_UPDATECON_INDEX = 1035;                 // 修改当前单个联系人
    public static int TM_SETINGINFO_INDEX = 1036;               // 设置设备信息
    public static int TM_UPDATES_INDEX = 1037;                     // 更新设置设备
    /**
     * Holds 10380, outside the 1000 to 1120 run; 1038 itself belongs to TM_PHONEFEE_INDEX in the
     * next field, and the two values stay distinct.
     */
    public static int TM_PHONE_INDEX = 10380;                       // 获取绑定手机号码
    public static int TM_PHONEFEE_INDEX = 1038;                       // 查询话费
    public static int TM_PHONEFLOW_INDEX = 1039;                     // 查询流量
    public static int TM_CURRLOCATE_INDEX = 1040;                    // 当前位置信息
    /**
     * 1140 lies outside the run, 100 above TM_CURRLOCATE_INDEX's 1040; the two fields share a
     * label but are separate codes, so a comparison against one never matches the other.
     */
    public static int TM_CURRLOCATE_INDEXNUll = 1140;                    // 当前位置信息
    /**
     * Shares its label with TM_DEVICELOCLIST_INDEX, but the values 1041 and 1074 differ, so each
     * is matched on its own.
     */
    public static int TM_ALLLOCATE_INDEX = 1041;                     // 当前设备所有定位信息
    public static int TM_SHARELOCA_INDEX = 1042;                         // 位置分享
    public static int TM_MEMBERLOC_INDEX = 1043;                       // 根据ID获取成员当天定位信息
    public static int TM_CREATEFENCE_INDEX = 1044;                      // 设备新增电子围栏
    public static int TM_EDITFEN_INDEX = 1045;                          //  设备修改电子围栏
    public static int TM_ALLFENCE_INDEX = 1046;                         //  获取设备全部电子围栏
    /**
     * Shares its label with TM_FOOK_INDEX, but 1047 and 1075 are different values and are never
     * equal in a comparison.
     */
    public static int TM_TRACKBY_INDEX = 1047;                           // 轨迹回放
    public static int TM_SPORT_INDEX = 1048;                              // 手表运动步数
    public static int TM_TOPDAY_INDEX = 1049;                            // 手表运动按日查看时间
    public static int TM_DOWNLOA_INDEX = 1050;                            // 铃声下载
    public static int TM_DELETESONG_INDEX = 1051;                        // 手表删除歌曲
    public static int TM_CLEARSONG_INDEX = 1052;                         // 手表清空所有歌曲
    public static int TM_GETSONGS_INDEX = 1053;                          // 获取所有歌曲
    public static int TM_CREAGEHOME_INDEX = 1054;                    // 创建家庭组
    public static int TM_ADDMEMBER_INDEX = 1055;                      // 增加家庭组预留位置
    public static int TM_DEMEMBER_INDEX = 1056;                          // 减少家庭组预留位置
    public static int TM_ALLGROUP_INDEX = 1057;                           // 获取所有群组成员
    public static int TM_DELEGROU_INDEX = 1058;                              // 删除家庭组
    /**
     * Ends in _CODE rather than _INDEX, yet its value 1059 sits in the same consecutive run; the
     * suffix does not change how the value is assigned.
     */
    public static int TM_EDITGROUP_CODE = 1059;                          // 家庭组修改信息
    public static int TM_JOINGROUP_INDEX = 1060;                     // 加入家庭组
    public static int TM_AUTHGROUP_INDEX = 1061;                         // 群组上下分组授权
    public static int TM_DEVICEW_INDEX = 1062;                      // 获取手表使用时间段
    public static int TM_SETDIVF_INDEX = 1063;                      // 手表设置使用时间段
    public static int TM_FIRMINFO_INDEX = 1064;                          // 获取手表固件信息
    public static int TM_FIRMWARE_INDEX = 1065;                          // 升级手表固件
    /**
     * Carries no label; its value 1066 fills the slot between the firmware upgrade code 1065 and
     * the message broadcast code 1067.
     */
    public static int TM_RESOUREIN_INDEX = 1066;
    public static int TM_SENDTCARD_INDEX = 1067;                      // 手表消息群发
    public static int TM_UNDEVBIND_INDEX = 1068;                     // 回收设备
    public static int TM_MANAGEINFO_INDEX = 1069;                        // 设置好友和联系人管理信息
    public static int TM_GETMANAGEINFO_INDEX = 1070;                      // 获取好友隐藏和联系人黑名单设置
    public static int TM_SPORT_WEEK_INDEX = 1071;                       // 手表运动周统计
    public static int TM_SPORT_MONTH_INDEX = 1072;                        // 手表运动月统计
    public static int TM_DELETEFENCE_INDEX = 1073;                       // 设备删除电子围栏
    public static int TM_DEVICELOCLIST_INDEX = 1074;                      // 当前设备所有定位信息
    public static int TM_FOOK_INDEX = 1075;                   // 轨迹回放
    public static int TM_SENDTEXT_INDEX = 1076;                      // 发文本
    public static int TM_GETLISTITEM_INDEX = 1077;                          // 总的文本数据
    public static int TM_LIKE_INDEX = 1078;                    // 点赞
    public static int TM_TEXTCOMM_INDEX = 1079;               // 评论
    public static int TM_DELETESHARE_INDEX = 1080;                 // 删除当前分享动态
    public static int TM_SELECTINFO_INDEX = 1081;                   // 用户的最后登录信息
    public static int TM_GETALLGROUP_INDEX = 1082;                 // 获取全部群组
    public static int TM_RETEXT_INDEX = 1083;                      // 重新发文
    public static int TM_UPDATEVC_INDEX = 1084;                              // 修改群组语音
    public static int TM_ALLGROUP_PR_INDEX = 1085;                       // 获取一个人的所有群
    /**
     * Carries no label; 1086 sits between the all-groups-of-one-person code 1085 and the
     * invitation answer code 1087.
     */
    public static int TM_INVI_INDEX = 1086;
    public static int TM_ACCEPT_INDEX = 1087;                            // 接受或拒绝群邀请呼叫
    public static int TM_BABY_GET_DAYSTEPS = 1088;                 // 获取宝宝每天的计步记录
    public static int TM_GETALL_PAR_INDEX = 1089;                   // 获取所有设备信息
    public static int TM_HANDLER_INDEX = 1090;                          // 消息通信
    public static int TM_GROUP_MANER_INDEX = 1091;                     //执行管理命令
    public static int TM_PHONE_RECORD_CODE = 1092;                     //通话记录
    public static int TM_PHONE_RECORDDEL_CODE = 1093;                     //删除记录
    public static int TM_PHONE_RECORDCLEAN_CODE = 1094;                     //清空记录
    public static int TM_GROUP_DELMEMBER_CODE = 1095;                        // 群组删除成员
    public static int TM_GROUP_EXIT_CODE = 1096;                               // 群组变更或退出
    public static int TM_EDIT_RELATION_CODE = 1097;                               // 编辑关系
    public static int TM_GET_DEVICEID_CODE = 1098;                              //  读取设备IP
    /**
     * Toothbrush codes begin here at 1099 and continue to the end of the table, interleaved with
     * group codes such as 1105 and 1111.
     */
    public static int TM_TOOTH_BIND_CODE = 1099;              // 牙刷绑定接口
    public static int TM_TOOTH_DELETE_CODE = 1100;                   // 牙刷解绑
    public static int TM_TOOTH_GETDATA_CODE = 1101;              // 牙刷信息获取
    public static int TM_TOOTH_SETDATA_CODE = 1102;             // 牙刷信息同步
    public static int TM_TOOTH_GETRECORD_CODE = 1103;                     //牙刷记录获取
    public static int TM_TOOTH_DISTRIBUTION_CODE = 1104;               //牙刷记录分布
    public static int TM_GROUP_GETALLMENBER_CODE = 1105;            //获取群组所有信息
    /**
     * The month and day record codes 1106 and 1107 carry no label and follow straight on from the
     * group member code 1105.
     */
    public static int TM_TOOTH_RECORD_MONTH_CODE = 1106;
    public static int TM_TOOTH_RECORD_DAY_CODE = 1107;
    public static int TM_TOOTH_ACHIEVEMENT_CODE = 1108;            //获取所有成就信息
    public static int TM_TOOTH_SELECINFO_CODE = 1109;              //查询牙刷信息设置
    public static int TM_TOOTH_RESETINFO_CODE = 1110;              //修改牙刷信息设置
    public static int TM_GROUP_JOIN_MESSAGE_CODE = 1111;            //家庭组的邀请信息
    public static int TM_TOOTH_RESET_PARAM_CODE = 1112;            //修改牙刷参数信息设置
    public static int TM_TOOTH_UPDATE_BABYINFO_CODE = 1113;
    /**
     * From here the names drop the TM_ prefix, but the values still follow on from 1113 without a
     * gap.
     */
    public static int TOOTH_START_GAME = 1114;
    public static int TOOTH_START_PLANT_GAME = 1115;            //植物刷牙
    public static int MUSIC_BRUSHING_GAME = 1116;            //音乐刷牙
    public static int TOOTH_UPDATE_DTAE = 1117;             //同步接口
    public static int AR_BRUSHING_GAME = 1118;            //AR刷牙
    public static int TOOTH_START_TEACHER_GAME = 1119;            //老师教刷牙
    /**
     * 1120 is the highest code in the consecutive run; the only larger values in the table are
     * 1140 and 10380.
     */
    public static int TOOTH_BULEBOOTH_GETPIC = 1120;            //蓝牙搜索
}
