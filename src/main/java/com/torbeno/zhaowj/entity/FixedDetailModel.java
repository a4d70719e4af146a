/*
 * Holds one detail entry of a fixed course as String fields that start as "", with plain getters
 * and setters. Only getStarDate and getEndDate transform their data. Each parses a
 * "/Date(millis)/" value as epoch milliseconds, formats it as month.day in the default time zone,
 * and writes it back into the field so later reads return the short form. Unlike DemandModel, this
 * class does not implement Serializable.
 */
package com.torbeno.zhaowj.entity;

import com.torbeno.zhaowj.util.MTextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FixedDetailModel {

    /**
     * Kept separately from StudentNum. Each has its own getter and setter, and nothing in this
     * class keeps the two in step.
     */
    private String EnrolNum = "";//报名人数
    private String Title = "";// 固定课标题
    private String MaxNum = "";//最大人数
    private String HaveClasses = "";//已上课次
    private String ClassTimes = "";//上课时间
    private String PriceHour = "";//每次价格
    private String Id = "";//id
    private String FixedClassId = "";//固定课id
    private String StarDate = "";//开始日期
    private String EndDate = "";//结束
    private String ClassHour = "";//每次课时
    private String CreateTime = "";//创建时间
    private String CreateMan = "";//创建人
    private String CourseNum = "";//课程总数
    private String Address = "";// 地址

    private String StudentNum = "";//报名人数

    public String getEnrolNum() {
        return EnrolNum;
    }

    public void setEnrolNum(String enrolNum) {
        EnrolNum = enrolNum;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getMaxNum() {
        return MaxNum;
    }

    public void setMaxNum(String maxNum) {
        MaxNum = maxNum;
    }

    public String getHaveClasses() {
        return HaveClasses;
    }

    public void setHaveClasses(String haveClasses) {
        HaveClasses = haveClasses;
    }

    public String getClassTimes() {

        return ClassTimes;
    }

    public void setClassTimes(String classTimes) {
        ClassTimes = classTimes;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getFixedClassId() {
        return FixedClassId;
    }

    public void setFixedClassId(String fixedClassId) {
        FixedClassId = fixedClassId;
    }

    public String getClassHour() {
        return ClassHour;
    }

    public void setClassHour(String classHour) {
        ClassHour = classHour;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getCreateMan() {
        return CreateMan;
    }

    public void setCreateMan(String createMan) {
        CreateMan = createMan;
    }

    public String getPriceHour() {
        return PriceHour;
    }

    public void setPriceHour(String priceHour) {
        PriceHour = priceHour;
    }

    /**
     * The "MM.dd" pattern drops the year: "/Date(86400000)/" becomes "01.02" in UTC, so dates a
     * year apart format identically. Values not starting with "/" pass through, and a non-numeric
     * remainder makes Long.parseLong throw NumberFormatException.
     */
    public String getStarDate() {

        if (MTextUtils.isEmpty(StarDate)) {
            // Input that MTextUtils.isEmpty treats as empty is stored back as "", so the field
            // itself is normalized.
            StarDate = "";
        } else {
            if (StarDate.startsWith("/")) {
                StarDate = StarDate.replace("/", "")
                        .replace("Date", "").replace("(", "")
                        .replace(")", "");
                SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
                Long timestamp = Long.parseLong(StarDate);
                // Overwriting the field discards the millisecond value after the first read. A
                // second call finds no leading "/" and returns the cached text.
                StarDate = sdf.format(new Date(timestamp));
            }
        }


        return StarDate;
    }

    public void setStarDate(String starDate) {
        StarDate = starDate;
    }

    /**
     * Mirrors getStarDate with the same "MM.dd" pattern, so a start and end in different years
     * still print only month and day.
     */
    public String getEndDate() {
        if (MTextUtils.isEmpty(EndDate)) {
            EndDate = "";
        } else {
            if (EndDate.startsWith("/")) {
                EndDate = EndDate.replace("/", "")
                        .replace("Date", "").replace("(", "")
                        .replace(")", "");
                SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
                Long timestamp = Long.parseLong(EndDate);
                EndDate = sdf.format(new Date(timestamp));
            }
        }
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getCourseNum() {
        return CourseNum;
    }

    public void setCourseNum(String courseNum) {
        CourseNum = courseNum;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getStudentNum() {
        return StudentNum;
    }

    public void setStudentNum(String studentNum) {
        StudentNum = studentNum;
    }
}
