/*
 * Holds one grade option as String fields that start as "", with plain getters and setters and no
 * conversion. CreateTime is returned exactly as stored.
 */
package com.torbeno.zhaowj.entity;

public class GradeModel {

    private String Id = "";//id
    private String ChName = "";//中文年级名称
    /**
     * Kept as text, so sorting on it directly compares characters, putting "10" before "2". Parse
     * it to order numerically.
     */
    private String SortNo = "";//排列顺序
    private String EnName = "";//英文
    private String DelFlag = "";//删除标识
    private String CreateMan = "";//创建人
    private String CreateTime = "";//创建时间
    /**
     * Separate from ChName and EnName; nothing in this class fills it from either of them.
     */
    private String Name = "";//名称

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getChName() {
        return ChName;
    }

    public void setChName(String ChName) {
        this.ChName = ChName;
    }

    public String getSortNo() {
        return SortNo;
    }

    public void setSortNo(String SortNo) {
        this.SortNo = SortNo;
    }

    public String getEnName() {
        return EnName;
    }

    public void setEnName(String EnName) {
        this.EnName = EnName;
    }

    public String getDelFlag() {
        return DelFlag;
    }

    public void setDelFlag(String DelFlag) {
        this.DelFlag = DelFlag;
    }

    public String getCreateMan() {
        return CreateMan;
    }

    public void setCreateMan(String CreateMan) {
        this.CreateMan = CreateMan;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
