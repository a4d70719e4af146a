/*
 * Carries one record as a serializable bean of text fields, each starting as empty text. Most
 * accessors store and return their field unchanged. The exceptions are getClassTime,
 * getCreateTime, getClassEndTime, getOrderPayTime, getDepartTime, getArriveTime and
 * getClassFinishTime, which recognize a "/Date(ms)/" value, turn the milliseconds into local time
 * text and write that text back into the field. After that first conversion the field holds
 * formatted text, so later reads return it directly and a serialized copy carries it instead of
 * the raw value. The time getters differ in output pattern and in how they treat empty or null
 * fields.
 */
package com.torbeno.zhaowj.entity;

import com.torbeno.zhaowj.util.MTextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PinModel implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable across builds while the field layout stays
	 * compatible; changing it makes earlier serialized forms fail to load.
	 */
	private static final long serialVersionUID = 6159813753403138412L;

	/**
     * 拼课id
     */
    private String Id = "";
    /**
     * 地点
     */
    private String Address = "";
    /**
     * 上课时间
     */
    private String ClassTime = "";
    /**
     * 上课时间（新）
     */
    private String ClassTimeText = "";
    /**
     * 最大人数
     */
    private String MaxNum = "";
    /**
     * 课时
     */
    private String ClassHour = "";
    /**
     * 中文能力
     */
    private String ChineseAbility = "";
    /**
     * 擅长领域
     */
    private String GoodAt = "";
    /**
     * 学习情况
     */
    private String LearnSituation = "";
    /**
     * 是否需要一对一
     */
    private String OneClass = "";
    /**
     * 0-待审核，1-招聘中，2-已下架，3-已结束
     */
    private String Status = "";
    /**
     * 老师id
     */
    private String TeacherId = "";

    /**
     * 老师名称
     */
    private String TeacherName = "";
    /**
     * 老师个数
     */
    private String TeacherCount = "";
    /**
     * 创建时间
     */
    private String CreateTime = "";
    /**
     * 创建人
     */
    private String CreateMan = "";
    /**
     * 创建人名称
     */
    private String CreateManName = "";
    /**
     * 创建人昵称
     */
    private String CreateManChName = "";
    /**
     * 删除标志(0-正常；1-删除)
     */
    private String DelFlag = "";
    
    /**
                     * 用户头像id
     */
    private String HeadPicId ="";

    /**
     * These four fields, like every field in the class, start as empty text and pass through their
     * accessors unchanged.
     */
    private String TeacherStatus = "";

    private String StudentStatus = "";

    private String AddressPoint = "";

    private String LastLocation = "";

    /**
     * 每课价格
     */
    private String PricePerHour = "";
    /**
     * 上课时间（新）
     */
    private String EnClassTimeText = "";
    /**
     * 招聘老师的人数
     */
    private String TeacherNum = "";
    /**
     * 每小时薪资
     */
    private String TeacherPricePerHour = "";
    /**
     * 预计上课总时间
     */
    private String ExpectedClassTime = "";
 
    /**
     * StudentNum and AmountPay are kept as text; nothing here parses or checks them.
     */
    private String StudentNum = "";

    private String AmountPay = "";

    /**
     * 结课时间
     */
    private String ClassEndTime = "";

	/**
	 * 年龄段(1-6y,5-7y)
	 */
    private String AgeRange = "";


    /**
     * 订单支付时间
     */
    private String OrderPayTime = "";

    /**
     * 是否邀请，path，参加：true，谢绝1，谢绝2：false
     */
    private String Invitation = "";

    /**
     * 用来标识是否完成评论
     */
    private String IsComment = "";

    /**
     * 是否允许老师上课
     */
    private String Allow = "";

    /**
     * 课时数(上课课时数)
     */
    private String Trip = "";

    /**
     * 出发时间
     */
    private String DepartTime = "";

    /**
     * 到达时间
     */
    private String ArriveTime = "";

    /**
     * 上课时长
     */
    private String LengthOfClassTime = "";

    /**
     * 结课时间
     */
    private String ClassFinishTime = "";

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getClassTime() {
        // Skips conversion for anything MTextUtils.isEmpty flags and for text not starting with
        // "/", so a value already formatted by an earlier call comes back unchanged.
        if (!MTextUtils.isEmpty(ClassTime)) {
            if (ClassTime.startsWith("/")) {
                // Removing "/", "Date", "(" and ")" turns "/Date(1500000000000)/" into
                // "1500000000000"; a leftover character such as an appended "+0800" offset makes
                // Long.parseLong throw NumberFormatException.
                ClassTime = ClassTime.replace("/", "").replace("Date", "").replace("(", "").replace(")", "");
                // A new formatter is built on each call because SimpleDateFormat is not
                // thread-safe; the output has minute precision, with no seconds, in the JVM's
                // default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Long timestamp = Long.parseLong(ClassTime);
                // Writes the formatted text back, so each stored raw value is converted at most
                // once.
                ClassTime = sdf.format(new Date(timestamp));
            }
        }
        return ClassTime;
    }

    /**
     * A new "/Date(...)/" value stored here is converted again on the next getClassTime call; text
     * that is already formatted is kept as is.
     */
    public void setClassTime(String classTime) {
        ClassTime = classTime;
    }

    public String getMaxNum() {
        return MaxNum;
    }

    public void setMaxNum(String maxNum) {
        MaxNum = maxNum;
    }

    public String getClassHour() {
        return ClassHour;
    }

    public void setClassHour(String classHour) {
        ClassHour = classHour;
    }

    public String getChineseAbility() {
        return ChineseAbility;
    }

    public void setChineseAbility(String chineseAbility) {
        ChineseAbility = chineseAbility;
    }

    public String getGoodAt() {
        return GoodAt;
    }

    public void setGoodAt(String goodAt) {
        GoodAt = goodAt;
    }

    public String getLearnSituation() {
        return LearnSituation;
    }

    public void setLearnSituation(String learnSituation) {
        LearnSituation = learnSituation;
    }

    public String getOneClass() {
        return OneClass;
    }

    public void setOneClass(String oneClass) {
        OneClass = oneClass;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getTeacherId() {
        return TeacherId;
    }

    public void setTeacherId(String teacherId) {
        TeacherId = teacherId;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public void setTeacherName(String teacherName) {
        TeacherName = teacherName;
    }

    public String getCreateTime() {
        // Unlike most other time getters, there is no empty check here: a null stored through
        // setCreateTime makes startsWith throw NullPointerException, while empty text fails the
        // prefix test and is returned.
        if (CreateTime.startsWith("/")) {
            CreateTime = CreateTime.replace("/", "").replace("Date", "").replace("(", "").replace(")", "");
            // The pattern puts the full weekday name, in the default locale's language, between
            // the date and the time, giving year-month-day, weekday, then hours:minutes.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd EEEE HH:mm");
            Long timestamp = Long.parseLong(CreateTime);
            // Overwrites the raw value; a second call finds no leading "/" and returns this text.
            CreateTime = sdf.format(new Date(timestamp));
        }
        return CreateTime;
    }

    /**
     * Stores the value as given, including null, which getCreateTime then dereferences without a
     * check.
     */
    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getCreateMan() {
        return CreateMan;
    }

    public void setCreateMan(String createMan) {
        CreateMan = createMan;
    }

    public String getDelFlag() {
        return DelFlag;
    }

    public void setDelFlag(String delFlag) {
        DelFlag = delFlag;
    }

    public String getHeadPicId() {
        return HeadPicId;
    }

    public void setHeadPicId(String headPicId) {
        HeadPicId = headPicId;
    }

    public String getCreateManName() {
        return CreateManName;
    }

    public void setCreateManName(String createManName) {
        CreateManName = createManName;
    }

    public String getTeacherStatus() {
        return TeacherStatus;
    }

    public void setTeacherStatus(String teacherStatus) {
        TeacherStatus = teacherStatus;
    }

    public String getAddressPoint() {
        return AddressPoint;
    }

    public void setAddressPoint(String addressPoint) {
        AddressPoint = addressPoint;
    }

    /**
     * Returned as stored; unlike ClassTime, this field and EnClassTimeText get no date conversion.
     */
    public String getClassTimeText() {
        return ClassTimeText;
    }

    public void setClassTimeText(String classTimeText) {
        ClassTimeText = classTimeText;
    }

    public String getStudentStatus() {
        return StudentStatus;
    }

    public void setStudentStatus(String studentStatus) {
        StudentStatus = studentStatus;
    }

    public String getLastLocation() {
        return LastLocation;
    }

    public void setLastLocation(String lastLocation) {
        LastLocation = lastLocation;
    }

    /**
     * Kept as text, like TeacherPricePerHour; no amount arithmetic is done in this class.
     */
    public String getPricePerHour() {
        return PricePerHour;
    }

    public void setPricePerHour(String pricePerHour) {
        PricePerHour = pricePerHour;
    }

    public String getEnClassTimeText() {
        return EnClassTimeText;
    }

    public void setEnClassTimeText(String enClassTimeText) {
        EnClassTimeText = enClassTimeText;
    }

    public String getTeacherNum() {
        return TeacherNum;
    }

    public void setTeacherNum(String teacherNum) {
        TeacherNum = teacherNum;
    }

    public String getTeacherPricePerHour() {
        return TeacherPricePerHour;
    }

    public void setTeacherPricePerHour(String teacherPricePerHour) {
        TeacherPricePerHour = teacherPricePerHour;
    }

    public String getExpectedClassTime() {
        return ExpectedClassTime;
    }

    public void setExpectedClassTime(String expectedClassTime) {
        ExpectedClassTime = expectedClassTime;
    }

    public String getStudentNum() {
        return StudentNum;
    }

    public void setStudentNum(String studentNum) {
        StudentNum = studentNum;
    }

    public String getAmountPay() {
        return AmountPay;
    }

    public void setAmountPay(String amountPay) {
        AmountPay = amountPay;
    }

    public String getTeacherCount() {
        return TeacherCount;
    }

    public void setTeacherCount(String teacherCount) {
        TeacherCount = teacherCount;
    }

    public String getCreateManChName() {
        return CreateManChName;
    }

    public void setCreateManChName(String createManChName) {
        CreateManChName = createManChName;
    }

    public String getClassEndTime() {
        // Whatever MTextUtils.isEmpty flags is replaced with empty text before returning, so
        // callers get "" for it; only text starting with "/" is converted.
        if (MTextUtils.isEmpty(ClassEndTime)) {
            ClassEndTime = "";
        } else if (ClassEndTime.startsWith("/")) {
            ClassEndTime = ClassEndTime.replace("/", "").replace("Date", "").replace("(", "").replace(")", "");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Long timestamp = Long.parseLong(ClassEndTime);
            // Same conversion and write-back as getClassTime, so the result has minute precision
            // in the default time zone.
            ClassEndTime = sdf.format(new Date(timestamp));
        }
        return ClassEndTime;
    }

    /**
     * Whatever is stored, the getter may later replace it with empty text or a formatted time.
     */
    public void setClassEndTime(String classEndTime) {
        ClassEndTime = classEndTime;
    }

    public String getAgeRange() {
        return AgeRange;
    }

    public void setAgeRange(String ageRange) {
        AgeRange = ageRange;
    }

    public String getOrderPayTime() {
        // Same empty handling and conversion as getClassEndTime; a pay time stored as
        // "/Date(1500000000000)/" is read once as milliseconds and kept afterwards as formatted
        // text.
        if (MTextUtils.isEmpty(OrderPayTime)) {
            OrderPayTime = "";
        } else if (OrderPayTime.startsWith("/")) {
            OrderPayTime = OrderPayTime.replace("/", "").replace("Date", "").replace("(", "").replace(")", "");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Long timestamp = Long.parseLong(OrderPayTime);
            OrderPayTime = sdf.format(new Date(timestamp));
        }
        return OrderPayTime;
    }

    public void setOrderPayTime(String orderPayTime) {
        OrderPayTime = orderPayTime;
    }

    /**
     * Trip is plain text with no parsing, and it is not derived from DepartTime or ArriveTime.
     */
    public String getTrip() {
        return Trip;
    }

    public void setTrip(String trip) {
        Trip = trip;
    }


    public String getDepartTime() {
        // getDepartTime and getArriveTime run identical steps, so both times come out in the same
        // minute-precision form.
        if (MTextUtils.isEmpty(DepartTime)) {
            DepartTime = "";
        } else if (DepartTime.startsWith("/")) {
            DepartTime = DepartTime.replace("/", "").replace("Date", "").replace("(", "").replace(")", "");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Long timestamp = Long.parseLong(DepartTime);
            DepartTime = sdf.format(new Date(timestamp));
        }
        // Returns empty text, the stored text, or the newly formatted time.
        return DepartTime;
    }

    public void setDepartTime(String departTime) {
        DepartTime = departTime;
    }

    public String getArriveTime() {
        if (MTextUtils.isEmpty(ArriveTime)) {
            ArriveTime = "";
        } else if (ArriveTime.startsWith("/")) {
            ArriveTime = ArriveTime.replace("/", "").replace("Date", "").replace("(", "").replace(")", "");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Long timestamp = Long.parseLong(ArriveTime);
            ArriveTime = sdf.format(new Date(timestamp));
        }
        return ArriveTime;
    }

    public void setArriveTime(String arriveTime) {
        ArriveTime = arriveTime;
    }

    /**
     * Returned as stored text; no mapping to a boolean happens here.
     */
    public String getInvitation() {
        return Invitation;
    }

    public void setInvitation(String invitation) {
        Invitation = invitation;
    }

    public String getIsComment() {
        return IsComment;
    }

    public void setIsComment(String isComment) {
        IsComment = isComment;
    }

    public String getAllow() {
        return Allow;
    }

    public void setAllow(String allow) {
        Allow = allow;
    }

    public String getLengthOfClassTime() {
        return LengthOfClassTime;
    }

    public void setLengthOfClassTime(String lengthOfClassTime) {
        LengthOfClassTime = lengthOfClassTime;
    }

    public String getClassFinishTime() {
        // Same steps as getClassEndTime, applied to a separate field; a conversion in one of the
        // two end-time getters leaves the other field untouched.
        if (MTextUtils.isEmpty(ClassFinishTime)) {
            ClassFinishTime = "";
        } else if (ClassFinishTime.startsWith("/")) {
            ClassFinishTime = ClassFinishTime.replace("/", "").replace("Date", "").replace("(", "").replace(")", "");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Long timestamp = Long.parseLong(ClassFinishTime);
            ClassFinishTime = sdf.format(new Date(timestamp));
        }
        return ClassFinishTime;
    }

    /**
     * Stores raw text; any conversion happens only on the next getClassFinishTime call.
     */
    public void setClassFinishTime(String classFinishTime) {
        ClassFinishTime = classFinishTime;
    }
}
