/*
 * Holds one fixed course listing as String fields that start as "", plus a list of detail entries
 * whose element type is set by the generic parameter T. Every getter returns the stored value
 * without conversion, so StarDate and EndDate stay in whatever form they were set, unlike the
 * converting getters of FixedDetailModel. The list starts as null rather than empty, so callers
 * must check it before iterating. setFixedDetailModel stores the reference it receives.
 */
package com.torbeno.zhaowj.entity;

import java.util.List;

public class FixedModel<T> {
    /**
     * Inside this class, the bare name FixedDetailModel in an expression means this field, because
     * Java lets a variable obscure the same-named class in this package. T is unbounded, so
     * nothing here ties the elements to that class.
     */
    private List<T> FixedDetailModel = null;
    private String TeacherEnName = "";//老师英文名
    private String TeacherChName = "";//老师中文名
    private String StudentNum = "";//报名人数
    private String Score = "";//评分
    private String ClassHover = "";
    private String HidePic = "";
    private String Country = "";//国家
    private String CountryImg = "";//国家缩写
    private String Id = "";//id
    private String Title = "";// 固定课标题
    private String TeacherId = "";//老师id
    private String MaxNum = "";//最大人数
    private String PriceHour = "";//时价
    private String Detail = "";//该课程描述
    private String TeachAddresser = "";// 老师开课地址
    private String Locotion = "";// 老师开课地址经纬度
    private String StarDate = "";// 开始时间
    private String EndDate = "";// 最终时间
    private String Age = ""; //老师年龄
    private String ClassDate = ""; // 上课时间
    private String ClassTimes = ""; // 上课时间
    private String Status = "";
    private String Address = "";
    /**
     * Kept as text, so code that checks these codes must compare strings such as "0" and "1", not
     * ints.
     */
    private String Sex = "";// 性别 0:男 1：女
    private String DetailId = "";// 固定课明细id
    /**
     * Also text, so the "0" and "1" codes need string comparison; nothing here checks them against
     * MaxNum or StudentNum.
     */
    private String StudentNumStatus = "";// 人数限制0:无限制 1：有限制
    private String SignUpStatus = "";// 报名状态
    private String MoneySum = "";// 金额
    private String ClassHour = "";// 课时
    private String NumStatus = "";// 人数是否达标
    /**
     * Stored as text like MaxNum and StudentNum. A caller must parse them before any numeric
     * comparison, e.g. as text "10" sorts before "9".
     */
    private String MinNum = "";// 最低开课人数

    public String getTeacherEnName() {
        return TeacherEnName;
    }

    public void setTeacherEnName(String teacherEnName) {
        TeacherEnName = teacherEnName;
    }

    public String getTeacherChName() {
        return TeacherChName;
    }

    public void setTeacherChName(String teacherChName) {
        TeacherChName = teacherChName;
    }

    public String getStudentNum() {
        return StudentNum;
    }

    public void setStudentNum(String studentNum) {
        StudentNum = studentNum;
    }

    public String getScore() {
        return Score;
    }

    public void setScore(String score) {
        Score = score;
    }

    public String getClassHover() {
        return ClassHover;
    }

    public void setClassHover(String classHover) {
        ClassHover = classHover;
    }

    public String getHidePic() {
        return HidePic;
    }

    public void setHidePic(String hidePic) {
        HidePic = hidePic;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getCountryImg() {
        return CountryImg;
    }

    public void setCountryImg(String countryImg) {
        CountryImg = countryImg;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getTeacherId() {
        return TeacherId;
    }

    public void setTeacherId(String teacherId) {
        TeacherId = teacherId;
    }

    public String getMaxNum() {
        return MaxNum;
    }

    public void setMaxNum(String maxNum) {
        MaxNum = maxNum;
    }

    public String getPriceHour() {
        return PriceHour;
    }

    public void setPriceHour(String priceHour) {
        PriceHour = priceHour;
    }

    public String getDetail() {
        return Detail;
    }

    public void setDetail(String detail) {
        Detail = detail;
    }

    public String getTeachAddresser() {
        return TeachAddresser;
    }

    public void setTeachAddresser(String teachAddresser) {
        TeachAddresser = teachAddresser;
    }

    public String getLocotion() {
        return Locotion;
    }

    public void setLocotion(String locotion) {
        Locotion = locotion;
    }

    /**
     * Returns the raw stored text, with no "/Date(millis)/" conversion, in contrast to
     * FixedDetailModel.getStarDate.
     */
    public String getStarDate() {
        return StarDate;
    }

    public void setStarDate(String starDate) {
        StarDate = starDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    /**
     * Returns the live list reference, possibly null. Changes made through it are seen by every
     * holder of this object.
     */
    public List<T> getFixedDetailModel() {
        return FixedDetailModel;
    }

    public void setFixedDetailModel(List<T> fixedDetailModel) {
        FixedDetailModel = fixedDetailModel;
    }

    public String getAge() {
        return Age;
    }

    public void setAge(String age) {
        Age = age;
    }

    public String getClassDate() {
        return ClassDate;
    }

    public void setClassDate(String classDate) {
        ClassDate = classDate;
    }

    public String getClassTimes() {
        return ClassTimes;
    }

    public void setClassTimes(String classTimes) {
        ClassTimes = classTimes;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public String getDetailId() {
        return DetailId;
    }

    public void setDetailId(String detailId) {
        DetailId = detailId;
    }

    public String getStudentNumStatus() {
        return StudentNumStatus;
    }

    public void setStudentNumStatus(String studentNumStatus) {
        StudentNumStatus = studentNumStatus;
    }

    public String getSignUpStatus() {
        return SignUpStatus;
    }

    public void setSignUpStatus(String signUpStatus) {
        SignUpStatus = signUpStatus;
    }

    public String getMoneySum() {
        return MoneySum;
    }

    public void setMoneySum(String moneySum) {
        MoneySum = moneySum;
    }

    public String getClassHour() {
        return ClassHour;
    }

    public void setClassHour(String classHour) {
        ClassHour = classHour;
    }

    public String getMinNum() {
        return MinNum;
    }

    public void setMinNum(String minNum) {
        MinNum = minNum;
    }

    public String getNumStatus() {
        return NumStatus;
    }

    public void setNumStatus(String numStatus) {
        NumStatus = numStatus;
    }
}
