/*
 * Holds one code record tied to a user as String fields that start as "", read and written through
 * plain getters and setters with no conversion of any value.
 */
package com.torbeno.zhaowj.entity;

public class HongBaoModel {
    private String Id = "";//id
    private String UserId = "";//用户id

    /**
     * Stored as text, so leading zeros and non-digit characters survive unchanged.
     */
    private String CodeNumber = "";//红包码
    private String Position = "";//红包位置
    private String CreateMan = "";//创建人
    private String CreateTime = "";//创建时间
    /**
     * Only stored here; nothing in this class hides or filters a record based on it.
     */
    private String DelFlag = "";//删除标识


    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getCodeNumber() {
        return CodeNumber;
    }

    public void setCodeNumber(String codeNumber) {
        CodeNumber = codeNumber;
    }

    public String getPosition() {
        return Position;
    }

    public void setPosition(String position) {
        Position = position;
    }

    public String getCreateMan() {
        return CreateMan;
    }

    public void setCreateMan(String createMan) {
        CreateMan = createMan;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getDelFlag() {
        return DelFlag;
    }

    public void setDelFlag(String delFlag) {
        DelFlag = delFlag;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }
}
