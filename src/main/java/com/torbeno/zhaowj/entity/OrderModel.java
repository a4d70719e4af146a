/*
 * Carries one order record as a serializable bean of text fields, each starting as empty text.
 * Every accessor stores or returns its field unchanged except getCreateTime. When the stored value
 * is in "/Date(ms)/" form, getCreateTime turns it into formatted local time on the first read and
 * writes the result back into the field. Because of that write-back, the raw value is gone after
 * the first read, and later reads, or a serialized copy taken afterwards, see the formatted text.
 */
package com.torbeno.zhaowj.entity;

import com.torbeno.zhaowj.util.MTextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 订单实体类
 *
 */
public class OrderModel implements Serializable {

	/**
	 * 订单Id
	 */
	private String Id = "";
	/**
	 * 支付宝交易号
	 */
	private String AlipayOrderNo = "";
	/**
	 * 商户订单号
	 */
	private String OutOrderNo = "";
	/**
	 * 商品名称
	 */
	private String Subject = "";
	/**
	 * 商品描述
	 */
	private String Body = "";
	/**
	 * 应收金额 (单位：元)
	 */
	private String AmountReceivable = "";
	/**
	 * 实付金额(单位：元)
	 */
	private String AmountPay = "";
	/**
	 * 支付方式(1-支付宝支付，2-线下支付)
	 */
	private String PayMethod = "";
	/**
	 * 上课状态(1-未上课，2-已上课，3-上课取消，4-上课结束)
	 */
	private String ClassStatus = "";
	/**
	 * 状态（0-待支付，1-已支付，2-申请退款，3-退款中，4-已退款，5-退款失败，6-已过期，7-申请结课，8-取消上课）
	 */
	private String Status = "";
	/**
	 * 家长
	 */
	private String BuyerId = "";
	/**
	 * 机构
	 */
	private String SellerId = "";
	/**
	 * 创建时间
	 */
	private String CreateTime = "";
	/**
	 * 创建人
	 */
	private String CreateMan = "";
	/**
	 * 删除标志(0-正常；1-删除)
	 */
	private String DelFlag = "";

	/**
	 * The fields from here down have no comments or getter logic; like the ones above, they
	 * default to empty text and pass through their accessors untouched.
	 */
	private String NickName = "";

	private String HeadPicId = "";

	private String DemandId = "";

	private String PinId = "";

	private String AppointmentId = "";

	private String ChName = "";

	private String StudentEnName = "";

	private String Balance = "";

	private String OrderType = "";

	/**
	 * ClassHour and ClassTimes are plain text; nothing in this class checks that they parse as
	 * numbers.
	 */
	private String ClassHour = "";

	private String ClassTimes = "";

	private String ClassTime = "";

	private String LengthOfClassTime = "";

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getAlipayOrderNo() {
		return AlipayOrderNo;
	}

	public void setAlipayOrderNo(String alipayOrderNo) {
		AlipayOrderNo = alipayOrderNo;
	}

	public String getOutOrderNo() {
		return OutOrderNo;
	}

	public void setOutOrderNo(String outOrderNo) {
		OutOrderNo = outOrderNo;
	}

	public String getSubject() {
		return Subject;
	}

	public void setSubject(String subject) {
		Subject = subject;
	}

	public String getBody() {
		return Body;
	}

	public void setBody(String body) {
		Body = body;
	}

	public String getAmountReceivable() {
		return AmountReceivable;
	}

	public void setAmountReceivable(String amountReceivable) {
		AmountReceivable = amountReceivable;
	}

	public String getAmountPay() {
		return AmountPay;
	}

	public void setAmountPay(String amountPay) {
		AmountPay = amountPay;
	}

	public String getPayMethod() {
		return PayMethod;
	}

	public void setPayMethod(String payMethod) {
		PayMethod = payMethod;
	}

	public String getClassStatus() {
		return ClassStatus;
	}

	public void setClassStatus(String classStatus) {
		ClassStatus = classStatus;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getBuyerId() {
		return BuyerId;
	}

	public void setBuyerId(String buyerId) {
		BuyerId = buyerId;
	}

	public String getSellerId() {
		return SellerId;
	}

	public void setSellerId(String sellerId) {
		SellerId = sellerId;
	}

	public String getCreateTime() {
		// Only text that MTextUtils.isEmpty does not flag and that begins with "/" is converted;
		// anything else, including text already formatted by an earlier call, is returned as
		// stored.
		if (!MTextUtils.isEmpty(CreateTime)) {
			if (CreateTime.startsWith("/")) {
				// Strips every "/", "Date", "(" and ")" to leave the millisecond count, e.g.
				// "/Date(1500000000000)/" becomes "1500000000000"; any other leftover character,
				// such as an appended "+0800" offset, makes Long.parseLong throw
				// NumberFormatException.
				CreateTime = CreateTime.replace("/", "").replace("Date", "")
						.replace("(", "").replace(")", "");
				SimpleDateFormat sdf;

				// A new formatter is built on each call because SimpleDateFormat is not
				// thread-safe; it formats in the JVM's default time zone, so the same timestamp
				// can produce different text on different machines.
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Long timestamp = Long.parseLong(CreateTime);
				// Overwrites the field, so the conversion runs once; the next call skips it
				// because the text no longer starts with "/".
				CreateTime = sdf.format(new Date(timestamp));
			}
		}
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		// Storing a new "/Date(...)/" value here makes the next getCreateTime call convert it
		// again.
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

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getHeadPicId() {
		return HeadPicId;
	}

	public void setHeadPicId(String headPicId) {
		HeadPicId = headPicId;
	}

	public String getDemandId() {
		return DemandId;
	}

	public void setDemandId(String demandId) {
		DemandId = demandId;
	}

	public String getPinId() {
		return PinId;
	}

	public void setPinId(String pinId) {
		PinId = pinId;
	}

	public String getAppointmentId() {
		return AppointmentId;
	}

	public void setAppointmentId(String appointmentId) {
		AppointmentId = appointmentId;
	}

	public String getChName() {
		return ChName;
	}

	public void setChName(String chName) {
		ChName = chName;
	}

	public String getStudentEnName() {
		return StudentEnName;
	}

	public void setStudentEnName(String studentEnName) {
		StudentEnName = studentEnName;
	}

	public String getBalance() {
		return Balance;
	}

	public void setBalance(String balance) {
		Balance = balance;
	}

	public String getOrderType() {
		return OrderType;
	}

	public void setOrderType(String orderType) {
		OrderType = orderType;
	}

	public String getClassHour() {
		return ClassHour;
	}

	public void setClassHour(String classHour) {
		ClassHour = classHour;
	}

	public String getClassTimes() {
		return ClassTimes;
	}

	public void setClassTimes(String classTimes) {
		ClassTimes = classTimes;
	}

	public String getClassTime() {
		return ClassTime;
	}

	public void setClassTime(String classTime) {
		ClassTime = classTime;
	}

	public String getLengthOfClassTime() {
		return LengthOfClassTime;
	}

	public void setLengthOfClassTime(String lengthOfClassTime) {
		LengthOfClassTime = lengthOfClassTime;
	}
}
