/*
 * Holds the client's endpoint addresses as public static strings, each built once when the class
 * is initialized. Every address passes through host, either directly or by adding a path to
 * BASE_URL, which has itself been through host. Setting the zhaowj.server system property before
 * the class is first loaded therefore sends all of them to one server, keeping each path and
 * query. That includes the two image addresses, whose host differs from BASE_URL's. The static
 * fields are initialized in the order they are written, so BASE_URL has to stay above every field
 * that concatenates it; a field placed above it would read null and produce a string beginning
 * "null/Service/".
 */
package com.torbeno.zhaowj.util;

/**
 * The property is only read while the static fields are being initialized. Setting or changing
 * zhaowj.server after the class has loaded leaves every field as it was. Assigning a new value to
 * BASE_URL later also leaves the strings already built from it unchanged.
 */
public class UrlUtil {

    // 系统属性 zhaowj.server（如 http://127.0.0.1:8080）替换地址的协议和主机，不设时地址不变
    public static String host(String url) {
        // System.getProperty returns null when the property was never set, so this call throws
        // nothing on a plain run. It is called again for each field that goes through host, so all
        // of those fields see the same value only if the property does not change during class
        // initialization.
        String server = System.getProperty("zhaowj.server");
        // An empty value is treated the same as a missing one, so passing -Dzhaowj.server= with
        // nothing after it keeps the built-in hosts.
        if (server == null || server.length() == 0) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return path < 0 ? server : server + url.substring(path);
    }

// 正式
    public static String BASE_URL = host("http://www.service.example");

    // 获取当前用户
    public static String CURRENT_USER_URL = BASE_URL + "/Service/User/GetCurrentUser";

    // 获取特定用户
    public static String GET_USER_BY_ID = BASE_URL + "/Service/User/GetUserById";

    // 普通用户登录
    public static String LOGIN_URL = BASE_URL + "/Service/User/Login";

    // 老师登录
    public static String TEACHER_LOGIN_URL = BASE_URL + "/Service/User/TeacherLogin";

    //注册
    public static String REGISTER_URL = BASE_URL + "/Service/User/Register";

    //忘记密码
    public static String FORGET_PASSWORD_URL = BASE_URL + "/Service/User/ForgetPassword";

    // 主页教师列表
    public static String MAIN_TEACHER_URL = BASE_URL + "/Service/Demand/GetTeacherList";

    // 查看教师详情
    public static String TEACHER_DETAIL_URL = BASE_URL + "/Service/Demand/GetTeacherDetail";

    // 注册时获取验证码
    public static String VERIFY_URL = BASE_URL + "/Service/User/PhoneValidate";

    // 找回密码
    public static String FIND_VERIFY_URL = BASE_URL + "/Service/User/FindPhoneValidate";

    // 下载用户头像链接
    public static String DOWNLOAD_C_IMG_URL = host("http://file.images.example/Home/CImg?id=");

    // 下载大图链接
    public static String DOWNLOAD_IMG_URL = host("http://file.images.example/Home/Img?id=");

    // 获取版本的url
    public static String VERSION_URL = BASE_URL + "/Service/Version/Index";

    // 获取科目的url
    public static String GET_SUBJECT_LIST_URL = BASE_URL + "/Service/BaseInfo/GetSubjectList";

    // 获取年级的URL
    public static String GET_GRADE_LIST_URL = BASE_URL + "/Service/BaseInfo/GetGradeList";

    // 获取目前学习情况列表
    public static String GET_LEARN_SITUATION_LIST_URL = BASE_URL + "/Service/BaseInfo/GetLearnSituationList";

    // 获取上课地点列表
    public static String GET_CLASS_LOCATION_LIST_URL = BASE_URL + "/Service/BaseInfo/GetClassLocationList";

    // 获取价格区间列表
    public static String GET_PRICE_RANGE_LIST_URL = BASE_URL + "/Service/BaseInfo/GetPriceRangeList";

    // 提交订单
    public static String POST_DEMAND_URL = BASE_URL + "/Service/Demand/NewIndex";

    // 提交需求与伙拼时
    public static String POST_DEMAND_REPLY_URL = BASE_URL + "/Service/Demand/ReplyList";

    // 提交伙拼订单
    public static String POST_PIN_URL = BASE_URL + "/Service/Demand/NewPin";

    // 删除订单
    public static String DELETE_DEMAND_URL = BASE_URL + "/Service/Demand/DeleteDemand";

    // 学生提交伙拼时
    public static String POST_PIN_REPLY_URL = BASE_URL + "/Service/Demand/PinReplyList";

    // 修改密码
    public static String POST_MODIFY_PASSWORD = BASE_URL + "/Service/User/ModifyPassword";

    // 获取修改手机号文本验证码
    public static String POST_MODIFY_MOBILE = BASE_URL + "/Service/User/ModifyPhoneValidate";

    // 邮箱验证
    public static String POST_EMAIL_VALIDATE = BASE_URL + "/Service/User/EmailValidate";

    // 修改邮箱
    public static String POST_MODIFY_EMAIL = BASE_URL + "/Service/User/ModifyEmailValidate";

    //修改用户信息
    public static String POST_MODIFY_INFO = BASE_URL + "/Service/User/StudentInfo";

    //修改教师信息(仅老师)
    public static String POST_TEACHER_INFO = BASE_URL + "/Service/User/TeacherInfo";

    //教师价格信息
    public static String TEACHER_PRICE = BASE_URL + "/Service/User/TeacherPrice";

    // 更新定位信息
    public static String POST_LOCATION_INFO = BASE_URL + "/Service/User/UpdateLocation";

    // 提交问题反馈
    public static String POST_FEED_BACK = BASE_URL + "/Service/User/Feedback";

    // 上传头像
    public static String POST_USER_HEAD = BASE_URL + "/Service/User/UploadHeadPic";

    // 获取约课、按需约课列表
    public static String GET_NEED_LIST = BASE_URL + "/Service/Demand/List";
    // 获取老师的按需约课列表
    public static String GET_TEACHER_NEED_LIST = BASE_URL + "/Service/Demand/TeacherDemandList";

    // 获取伙拼、我要拼课列表
    public static String GET_PIN_LIST = BASE_URL + "/Service/Demand/PinList";
    // 获取老师的伙拼列表
    public static String GET_TEACHER_PIN_LIST = BASE_URL + "/Service/Demand/TeacherPinList";

    // 获取约课新单列表
    public static String GET_NEED_REPLY_LIST = BASE_URL + "/Service/Demand/ReplyList";

    // 获取拼课新单列表
    public static String GET_PIN_REPLY_LIST = BASE_URL + "/Service/Demand/PinReplyList";

    // 获取拼课人列表
    public static String GET_PIN_STUDENT_LIST = BASE_URL + "/Service/Demand/PinStudentList";

    // 获取需求列表
    public static String GET_NEED_ITEM_LIST = BASE_URL + "/Service/BaseInfo/GetNeedList";

    // 删除拼课订单
    public static String DELETE_PIN_ITEM = BASE_URL + "/Service/Demand/DeletePin";

    // 删除约课订单
    public static String DELETE_DEMAND_ITEM = BASE_URL + "/Service/Demand/DeleteDemand";

    // 获取老师空闲时间
    public static String GET_TEACHER_FREE_TIME = BASE_URL + "/Service/User/GetTeacherFreeTime";

    // 提交课程
    public static String POST_APPOINTMENT = BASE_URL + "/Service/Demand/Appointment";

    // 提交伙拼课程
    public static String POST_APPOINTMENT_DEMAND = BASE_URL + "/Service/Demand/AppointmentDemand";

    // 提交课程安排详情
    public static String POST_DEMAND_DETAIL = BASE_URL + "/Service/Demand/AddDemandDetail";

    // 老师结算订单
    public static String TEACHER_END_DEMAND = BASE_URL + "/Service/Demand/EndDemand";

    // 学生确定订单
    public static String STUDENT_CONFIRM_DEMAND = BASE_URL + "/Service/Demand/ConfirmDemand";

    // 老师同意伙拼
    public static String POST_PIN_TEACHER_DETAIL = BASE_URL + "/Service/Demand/AddPinTeacherDetail";

    // 老师拒绝伙拼
    public static String REFUSE_PIN_TEACHER_DETAIL = BASE_URL + "/Service/Demand/RefusePinTeacherDetail";

    // 拼课人拒绝解散伙拼
    public static String REFUSE_PIN_STUDENT_DETAIL = BASE_URL + "/Service/Demand/RefusePinStudentDetail";

    // 拼课人接受解散伙拼
    public static String ACCEPT_PIN_TEACHER_DETAIL = BASE_URL + "/Service/Demand/AcceptPinTeacherDetail";

    // 拼课人加入伙拼邀请
    public static String ADD_PIN_STUDENT_DETAIL = BASE_URL + "/Service/Demand/AddPinStudentDetail";

    // 拼课人退出伙拼邀请
    public static String QUIT_PIN_STUDENT_DETAIL = BASE_URL + "/Service/Demand/QuitPinStudentDetail";
    // 老师结算伙拼
    public static String END_PIN = BASE_URL + "/Service/Demand/EndPin";

    // 学生确认伙拼
    public static String CONFIRM_PIN = BASE_URL + "/Service/Demand/ConfirmPin";

    // 获取地图动态数据
    public static String GET_GAODE_MAP = BASE_URL + "/Service/Map/Index";

    // 获取地图某人的单个动态数据
    public static String GET_GAODE_MAP_DETAIL = BASE_URL + "/Service/Map/Detail";

    // 获取路径规划
    public static String GuiHua = BASE_URL + "/Service/Map/GuiHua";

    // 查看三天或者是七天课程表
    public static String GET_COURSE_TABLE = BASE_URL + "/Service/User/GetCourseTable";

    // 查看特定时间课程表
    public static String GET_COURSE_TABLE_BY_TIME = BASE_URL + "/Service/User/GetCourseTableByTime";

    // 学生订单列表
    public static String STUDENT_ORDER_LIST = BASE_URL + "/Service/Demand/StudentOrderList";

    // 教师订单列表
    public static String TEACHER_ORDER_LIST = BASE_URL + "/Service/Demand/TeacherOrderList";

    // 上课评价列表
    public static String COMMENT_LIST = BASE_URL + "/Service/User/CommentList";

    // 提交上课评价
    public static String SEND_COMMENT = BASE_URL + "/Service/User/Comment";

    // 充值
    public static String RECHARGE = BASE_URL + "/Service/Demand/Recharge";

    // 添加空闲时间
    public static String TEACHER_ARRANGE_ADD = BASE_URL + "/Service/User/TeachFreeAdd";

    // 删除空闲时间
    public static String TEACHER_ARRANGE_DELETE = BASE_URL + "/Service/User/TeachFreeDelete";

    // 获取老师安排列表
    public static String TEACHER_ARRANGE_LIST = BASE_URL + "/Service/User/TeacherArrangeList";

    // 获取老师图片列表
    public static String TEACHER_PIC_LIST = BASE_URL + "/Service/User/TeacherPicList";

    // 老师推送通知列表的详情
    public static String JPUSH_INFO = BASE_URL + "/Service/JPush/TeacherIndex";

    // 获取按需约课未被拒绝的条数
    public static String Teacher_Demand_List_Count = BASE_URL + "/Service/Demand/TeacherDemandListCount";

    // 获取伙拼未被拒绝的条数
    public static String Teacher_Pin_List_Count = BASE_URL + "/Service/Demand/TeacherPinListCount";

    // 获取按约课需求单
    public static String Get_Demand_By_Id = BASE_URL + "/Service/Demand/GetDemandById";

    // 获取按约课老师需求单
    public static String GetTeacherDemandById = BASE_URL + "/Service/Demand/GetTeacherDemandById";

    // 获取伙拼需求单
    public static String Get_Pin_By_Id = BASE_URL + "/Service/Demand/GetPinById";

    // 获取老师伙拼需求单
    public static String GetTeacherPinById = BASE_URL + "/Service/Demand/GetTeacherPinById";

    // 获取课程列表
    public static String Get_Class_List = BASE_URL + "/Service/User/GetClassList";

    // 提现接口
    public static String Withdrawals = BASE_URL + "/Service/Demand/Withdrawals";

    // 收藏或取消收藏老师
    public static String ToggleTeacherCollect = BASE_URL + "/Service/User/ToggleTeacherCollect";

    // 获取收藏状态
    public static String GetTeacherCollectStatus = BASE_URL + "/Service/User/GetTeacherCollectStatus";

    // 获取收藏列表
    public static String GetTeacherCollectList = BASE_URL + "/Service/User/GetTeacherCollectList";

    // 优惠券列表
    public static String GetVoucher = BASE_URL + "/service/Demand/GetVoucher";

    // 激活优惠券
    public static String UpdateVoucher = BASE_URL + "/service/Demand/UpdateVoucher";

    // 获取老师提现记录
    public static String GetWithdrawalsStatic = BASE_URL + "/service/Demand/GetWithdrawalsStatic";

    //老师上课
    public static String AddNeglectOrder = BASE_URL + "/service/Demand/AddNeglectOrder";

    //获取赠送点数及是否可以赠送
    public static String GetRechargeGift = BASE_URL + "/service/Demand/GetRechargeGift";

    //最优优惠券
    public static String GetVoucherList = BASE_URL + "/service/Demand/GetVoucherList";
    //按需约课接单
    public static String AppDemand = BASE_URL + "/Service/Demand/AppDemand";
    /**
     * Built by plain concatenation like the fields above, so it follows BASE_URL whether BASE_URL
     * was redirected or not. Accepting and refusing a demand use separate paths here rather than
     * one path with a status value.
     */
    public static String TeacherAcceptDemand = BASE_URL + "/Service/Demand/TeacherAcceptDemand";
    /**
     * Pairs with TeacherAcceptDemand, with the same "/Service/Demand/" prefix and the same
     * dependence on BASE_URL having been set earlier in the file.
     */
    public static String TeacherRefuseDemand = BASE_URL + "/Service/Demand/TeacherRefuseDemand";

    /**
     * The path segment is "service" in lower case, unlike most entries above. The string is sent
     * exactly as written, because neither host nor the concatenation changes its case.
     */
    public static String InsertVoucher = BASE_URL + "/service/Demand/InsertVoucher";

    //  微信快捷支付
    public static String WXRecharge = BASE_URL + "/service/Demand/WXRecharge";

    //  支付宝快捷支付
    public static String WXRechargeAlopay = BASE_URL + "/service/Demand/WXRechargeAlopay";

    //获取环信用户信息
    public static String GetHxUserInfo = BASE_URL + "/service/User/GetHxUserInfo";

    //补丁升级
    public static String Patch = BASE_URL + "/Service/Version/Patch";

    //获取城市
    public static String GetCity = BASE_URL + "/Service/User/GetCity";

    //提交城市
    public static String UpdateUserCity = BASE_URL + "/Service/User/UpdateUserCity";

    //学生信息(按类型)
    public static String StudentInfoFroType = BASE_URL + "/Service/User/StudentInfoFroType";

    /** 获取城市和id */
    public static String GetCurrentUserById = BASE_URL + "/Service/User/GetCurrentUserById";

    /** 通过城市id获取城市名称 */
    public static String GetCityName = BASE_URL + "/Service/User/GetCityName";

    //通过id获取用户信息
    public static String GetXUserInfo = BASE_URL + "/Service/User/GetXUserInfo";
    /**
     * Starts a group of three order-related paths that carry no comment of their own. Each is
     * BASE_URL plus a fixed path with no query string, so any id or form data has to be added by
     * the code that uses the address.
     */
    public static String InsertOrderComplaint = BASE_URL + "/Service/Demand/InsertOrderComplaint";
    /**
     * Read-side counterpart of InsertOrderComplaint, under the same "/Service/Demand/" prefix.
     */
    public static String GetOrderComplaint = BASE_URL + "/Service/Demand/GetOrderComplaint";
    /**
     * Uses the same controller path as GetShieldTeacher a few fields below, which lists the
     * results. The two strings are independent, so editing one does not change the other.
     */
    public static String ShieldTeacher = BASE_URL + "/Service/Demand/ShieldTeacher";

    //查看拉黑名单
    public static String GetShieldTeacher = BASE_URL + "/Service/Demand/GetShieldTeacher";
    //获取支付接口
    public static String GetRechargeList = BASE_URL + "/Service/Demand/GetRechargeList";
    //能量点
    public static String GetConsumption = BASE_URL + "/service/other/GetConsumption";
    //上课记录
    public static String GetClassRecord = BASE_URL + "/service/Demand/GetClassRecord";
    //上课记录(老师)
    public static String GetClassRecordForTeacher = BASE_URL + "/service/Demand/GetClassRecordForTeacher";
    //邀请老师
    public static String InviteTeacher = BASE_URL + "/service/Demand/InviteTeacher";
    //接受老师
    public static String InviteTeacherAgree = BASE_URL + "/service/Demand/InviteTeacherAgree";
    //拒绝老师
    public static String InviteTeacherRefuse = BASE_URL + "/service/Demand/InviteTeacherRefuse";
    //拒单
    public static String OrderStatusUpdate = BASE_URL + "/service/Demand/OrderStatusUpdate";
    //评价提交
    public static String Comment = BASE_URL + "/service/Other/Comment";
    //评价列表
    public static String GetComment = BASE_URL + "/service/Other/GetCommentList";
    //通过订单id获取老师或者学生信息
    public static String GetOrderUserById = BASE_URL + "/service/User/GetOrderUserById";
    //获取邀请老师列表
    public static String GetInvitationTeacherList = BASE_URL + "/Service/Demand/GetInvitationTeacherList";

    //老师：未读订单数量
    public static String GetTeacherUnreadOrderCount = BASE_URL + "/Service/Other/GetTeacherUnreadOrderCount";
    //老师：从1到3的订单数量
    public static String GetOrderStatusByTeacher = BASE_URL + "/Service/Other/GetOrderStatusByTeacher";

    //学生：未读订单数量
    public static String GetStudentUnreadOrderCount = BASE_URL + "/Service/Other/GetStudentUnreadOrderCount";

    //帮助
    public static String GetHelpTypeList = BASE_URL + "/Service/Other/GetHelpTypeList";
    //帮助列表
    public static String GetHelpList = BASE_URL + "/Service/Other/GetHelpList";

    //通过token获取城市
    public static String GetCityForToken = BASE_URL + "/Service/User/GetCityForToken";
    //设置常用地址
    public static String SetUserCommonAddress = BASE_URL + "/Service/Other/SetUserCommonAddress";
    //获取常用地址
    public static String GetUserCommonAddress = BASE_URL + "/Service/Other/GetUserCommonAddress";
    //更新常用地址
    public static String UpdateUserCommonAddress = BASE_URL + "/Service/Other/UpdateUserCommonAddress";
    //删除常用地址
    public static String DeleteUserCommonAddress = BASE_URL + "/Service/Other/DeleteUserCommonAddress";

    //获取老师上课状态
    public static String GetJpush = BASE_URL + "/Service/Other/GetJpush";
    //编辑老师上课状态
    public static String SetJpush = BASE_URL + "/Service/Other/SetJpush";
    //保存位置信息
    public static String InsertMap = BASE_URL + "/Service/Other/InsertMap";

    //老师上课数量评价
    public static String TeacherClassForMonth = BASE_URL + "/service/other/TeacherClassForMonth";
    //获取教师列表：固定
    public static String GetFixed = BASE_URL + "/service/demand/GetFixed";
    /**
     * Starts a run of "GetFixed" addresses that all use the lower-case "/service/demand/" prefix.
     * Like the rest of the file, these strings hold no parameters.
     */
    public static String GetFixedGrade = BASE_URL + "/service/demand/GetFixedGrade";
    /**
     * Same prefix and construction as GetFixed and GetFixedGrade. It differs only in the final
     * path segment.
     */
    public static String GetFixedTeacher = BASE_URL + "/service/demand/GetFixedTeacher";
    /**
     * The address ends at the path. Unlike the image download addresses, which end in "?id=" so an
     * id can be appended, nothing here reserves a place for the id.
     */
    public static String GetFixedById = BASE_URL + "/service/demand/GetFixedById";
    /**
     * Built the same way as GetFixedById. It also has no query part, so any fixed id has to be
     * passed by whatever code sends the request.
     */
    public static String GetFixedDetailByFixedId = BASE_URL + "/service/demand/GetFixedDetailByFixedId";
    /**
     * The last of the GetFixed group. It still depends on BASE_URL having been initialized earlier
     * in the file, as every concatenated field does.
     */
    public static String GetFixedPicByFixedId = BASE_URL + "/service/demand/GetFixedPicByFixedId";

    /**
     * The booking address for the fixed listings above. It also uses the lower-case
     * "/service/demand/" prefix and is built once from BASE_URL when the class is initialized.
     */
    public static String AppointmentFixed = BASE_URL + "/service/demand/AppointmentFixed";

    //支付方式
    public static String GetRechargeType = BASE_URL + "/service/Other/GetRechargeType";

    //获取广告列表
    public static String GetAppBanner = BASE_URL + "/service/Other/GetAppBanner";
}
