/*
 * Holds one request record as mutable String fields, each starting as "", read and written through
 * paired getters and setters. Most getters return the stored value as is. The getters for
 * CreateTime, ClassEndTime, OrderPayTime, DepartTime, ArriveTime and ClassFinishTime instead turn
 * a "/Date(millis)/" string into a formatted local date-time and write the result back into the
 * field, so the conversion runs at most once per stored value. Because those getters change state,
 * reading them before the object is serialized or copied changes what is carried along.
 */
package com.torbeno.zhaowj.entity;

import com.torbeno.zhaowj.util.MTextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DemandModel implements Serializable {

    /**
     * Fixed version id for Java serialization. While it stays unchanged, previously serialized
     * instances still deserialize after compatible field edits; a mismatch makes deserialization
     * fail with InvalidClassException.
     */
    private static final long serialVersionUID = 6159058169601116061L;

    /**
     * Every String field starts as "", so getters return an empty string rather than null until a
     * setter stores something else. Setters accept null as given.
     */
    private String Id = "";//id
    private String Address = "";//地点
    private String AddressPoint = "";//地点坐标
    private String ClassHours = "";//课时
    private String ClassTimes = "";//上课时间
    private String ChineseAbility = "";//汉语水平 chineseability
    private String AgeRange = "";//学生年龄范围
    private String LearnSituation = "";//学情  learnsituation
    private String PriceRange = "";//价格范围
    private String OtherDemand = "";//其他需求
    private String Remark = "";//备注
    private String Status = "";//状态
    private String TeacherId = "";//指定某个老师时传老师的id
    private String TeacherName = "";//老师姓名
    private String CreateTime = "";//创建时间
    private String CreateMan = "";//创建人
    private String DelFlag = "";//删除标识
    private String HeadPicId = "";// 头像
    private String NickName = "";// 昵称
    private String ChName = "";// 中文名
    private String Mobile = "";//手机号
    private String DetailStatus = "";//我的详情中需要显示的文字
    private String PricePerHour = "";//每小时价格
    /**
     * Unlike the other fields this one is public, so code can assign it directly without going
     * through setEnClassTimes.
     */
    public String EnClassTimes = "";//上课时间(英文字段)
    private String TeacherNum = "";//老师编号
    private String ExpectedClassTime = "";//上课时间
    private String AmountPay = "";//支付金额
    private String TeacherCount = "";//老师数量
    private String CreateManChName = "";//创建人中文名
    private String ClassEndTime = "";//上课结束时间
    private String OrderPayTime = "";//OrderPayTime  支付时间（订单支付时间）
    private String Trip = "";//Trip  往返接送,
    private String DepartTime = "";//Departime   出发时间,
    private String ArriveTime = "";//ArrieTime   到达时间,
    private String Invitation = "";//Invitation   邀请码,
    private String IsComment = "";//IsComment   是否评论过,
    private String LengthOfClassTime = "";//LengthOfClassTime   上课时长
    private String ClassFinishTime = "";//上课完成时间  ClassFinishTime,

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getClassHours() {
        return ClassHours;
    }

    public void setClassHours(String ClassHours) {
        this.ClassHours = ClassHours;
    }

    public String getChineseAbility() {
        return ChineseAbility;
    }

    public void setChineseAbility(String ChineseAbility) {
        this.ChineseAbility = ChineseAbility;
    }

    public String getAgeRange() {
        return AgeRange;
    }

    public void setAgeRange(String AgeRange) {
        this.AgeRange = AgeRange;
    }

    public String getLearnSituation() {
        return LearnSituation;
    }

    public void setLearnSituation(String LearnSituation) {
        this.LearnSituation = LearnSituation;
    }

    public String getPriceRange() {
        return PriceRange;
    }

    public void setPriceRange(String PriceRange) {
        this.PriceRange = PriceRange;
    }

    public String getOtherDemand() {
        return OtherDemand;
    }

    public void setOtherDemand(String OtherDemand) {
        this.OtherDemand = OtherDemand;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getTeacherId() {
        return TeacherId;
    }

    public void setTeacherId(String TeacherId) {
        this.TeacherId = TeacherId;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public void setTeacherName(String TeacherName) {
        this.TeacherName = TeacherName;
    }

    /**
     * Unlike the other converting getters, this checks for null directly instead of calling
     * MTextUtils.isEmpty. Null is returned as null, and "" is returned unchanged because it does
     * not start with "/".
     */
    public String getCreateTime() {
        // Only values in the "/Date(millis)/" shape are converted. Anything else, including an
        // already formatted result, is returned as stored.
        if (CreateTime != null && CreateTime.startsWith("/")) {
            // Removing every "/", "Date", "(" and ")" leaves the inner number, e.g.
            // "/Date(86400000)/" becomes "86400000". Any other leftover text makes Long.parseLong
            // throw NumberFormatException out to the caller.
            CreateTime = CreateTime.replace("/", "")
                    .replace("Date", "").replace("(", "")
                    .replace(")", "");
            // EEEE inserts the full weekday name in the default locale, and formatting uses the
            // default time zone. For example, 86400000 ms in UTC with an English locale gives
            // "1970-01-02 Friday 00:00".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd EEEE HH:mm");
            Long timestamp = Long.parseLong(CreateTime);
            // Writing the formatted text back caches it, so later calls skip parsing. After the
            // first read the raw millisecond value is no longer available from this object.
            CreateTime = sdf.format(new Date(timestamp));
        }
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getCreateMan() {
        return CreateMan;
    }

    public void setCreateMan(String CreateMan) {
        this.CreateMan = CreateMan;
    }

    public String getDelFlag() {
        return DelFlag;
    }

    public void setDelFlag(String DelFlag) {
        this.DelFlag = DelFlag;
    }

    public String getHeadPicId() {
        return HeadPicId;
    }

    public void setHeadPicId(String headPicId) {
        HeadPicId = headPicId;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getChName() {
        return ChName;
    }

    public void setChName(String chName) {
        ChName = chName;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }


    public String getDetailStatus() {
        return DetailStatus;
    }

    public void setDetailStatus(String detailStatus) {
        DetailStatus = detailStatus;
    }

    public String getAddressPoint() {
        return AddressPoint;
    }

    public void setAddressPoint(String addressPoint) {
        AddressPoint = addressPoint;
    }

    public String getClassTimes() {
        return ClassTimes;
    }

    public void setClassTimes(String classTimes) {
        ClassTimes = classTimes;
    }

    public String getPricePerHour() {
        return PricePerHour;
    }

    public void setPricePerHour(String pricePerHour) {
        PricePerHour = pricePerHour;
    }

    public String getEnClassTimes() {
        return EnClassTimes;
    }

    public void setEnClassTimes(String enClassTimes) {
        EnClassTimes = enClassTimes;
    }

    public String getTeacherNum() {
        return TeacherNum;
    }

    public void setTeacherNum(String teacherNum) {
        TeacherNum = teacherNum;
    }

    public String getExpectedClassTime() {
        return ExpectedClassTime;
    }

    public void setExpectedClassTime(String expectedClassTime) {
        ExpectedClassTime = expectedClassTime;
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

    /**
     * Empty values are normalized to "", and a "/Date(millis)/" value is formatted as "yyyy-MM-dd"
     * plus hours and minutes, with no weekday. For example, 86400000 in UTC gives "1970-01-02
     * 00:00".
     */
    public String getClassEndTime() {
        if (MTextUtils.isEmpty(ClassEndTime)) {
            // Whatever MTextUtils.isEmpty treats as empty is replaced by "" and stored back, so
            // the field itself is normalized, not just the returned value.
            ClassEndTime = "";
        } else {
            if (ClassEndTime.startsWith("/")) {
                ClassEndTime = ClassEndTime.replace("/", "")
                        .replace("Date", "").replace("(", "")
                        .replace(")", "");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // Long.parseLong accepts a leading minus sign, so a negative millisecond count
                // formats as a date before 1970.
                Long timestamp = Long.parseLong(ClassEndTime);
                ClassEndTime = sdf.format(new Date(timestamp));
            }
        }
        return ClassEndTime;
    }

    public void setClassEndTime(String classEndTime) {
        ClassEndTime = classEndTime;
    }

    /**
     * Follows the same steps as getClassEndTime. Empty values become "", "/Date(millis)/" values
     * are parsed as epoch milliseconds and replaced by their minute-precision form in the default
     * time zone, and other text is returned untouched.
     */
    public String getOrderPayTime() {
        if (MTextUtils.isEmpty(OrderPayTime)) {
            OrderPayTime = "";
        } else {
            if (OrderPayTime.startsWith("/")) {
                OrderPayTime = OrderPayTime.replace("/", "")
                        .replace("Date", "").replace("(", "")
                        .replace(")", "");
                // The pattern omits seconds, so two payment instants within the same minute format
                // identically.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Long timestamp = Long.parseLong(OrderPayTime);
                OrderPayTime = sdf.format(new Date(timestamp));
            }
        }

        return OrderPayTime;
    }

    public void setOrderPayTime(String orderPayTime) {
        OrderPayTime = orderPayTime;
    }

    public String getTrip() {
        return Trip;
    }

    public void setTrip(String trip) {
        Trip = trip;
    }

    /**
     * Applies the same empty normalization and one-time "/Date(millis)/" conversion as
     * getClassEndTime, writing the formatted value back into DepartTime.
     */
    public String getDepartTime() {
        if (MTextUtils.isEmpty(DepartTime)) {
            DepartTime = "";
        } else {
            if (DepartTime.startsWith("/")) {
                DepartTime = DepartTime.replace("/", "")
                        .replace("Date", "").replace("(", "")
                        .replace(")", "");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Long timestamp = Long.parseLong(DepartTime);
                DepartTime = sdf.format(new Date(timestamp));
            }
        }
        return DepartTime;
    }

    public void setDepartTime(String departTime) {
        DepartTime = departTime;
    }

    /**
     * Applies the same empty normalization and one-time "/Date(millis)/" conversion as
     * getClassEndTime, storing the result in ArriveTime.
     */
    public String getArriveTime() {
        if (MTextUtils.isEmpty(ArriveTime)) {
            ArriveTime = "";
        } else {
            if (ArriveTime.startsWith("/")) {
                ArriveTime = ArriveTime.replace("/", "")
                        .replace("Date", "").replace("(", "")
                        .replace(")", "");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Long timestamp = Long.parseLong(ArriveTime);
                ArriveTime = sdf.format(new Date(timestamp));
            }
        }


        return ArriveTime;
    }

    public void setArriveTime(String arriveTime) {
        ArriveTime = arriveTime;
    }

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

    public String getLengthOfClassTime() {
        return LengthOfClassTime;
    }

    public void setLengthOfClassTime(String lengthOfClassTime) {
        LengthOfClassTime = lengthOfClassTime;
    }

    /**
     * Applies the same empty normalization and one-time "/Date(millis)/" conversion as
     * getClassEndTime, storing the result in ClassFinishTime. A second call sees no leading "/"
     * and returns the cached text.
     */
    public String getClassFinishTime() {
        if (MTextUtils.isEmpty(ClassFinishTime)) {
            ClassFinishTime = "";
        } else {
            if (ClassFinishTime.startsWith("/")) {
                ClassFinishTime = ClassFinishTime.replace("/", "")
                        .replace("Date", "").replace("(", "")
                        .replace(")", "");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Long timestamp = Long.parseLong(ClassFinishTime);
                ClassFinishTime = sdf.format(new Date(timestamp));
            }
        }


        return ClassFinishTime;
    }

    public void setClassFinishTime(String classFinishTime) {
        ClassFinishTime = classFinishTime;
    }
}
