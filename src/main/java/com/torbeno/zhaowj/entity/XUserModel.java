/*
 * A serializable data holder for one user record: several dozen String fields plus a boolean, an
 * id string and a Float, each with a getter and setter. Most accessors only read or write their
 * field. Three getters, for CreateTime, IntoTime and StudentIntoTime, are the exception. When the
 * stored text begins with "/", they strip the wrapper characters, read the rest as epoch
 * milliseconds and overwrite the field with a "yyyy-MM-dd HH:mm" string in the JVM's default time
 * zone. Because the converted value is written back, later reads and any later serialization see
 * the formatted text, not the original number.
 */
package com.torbeno.zhaowj.entity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class XUserModel implements Serializable {

	/**
	 * A fixed serialVersionUID lets Java serialization accept streams written by compatible
	 * versions of the class rather than relying on a value computed from its structure.
	 */
	private static final long serialVersionUID = 1013043015691063932L;
	private boolean isDemand = false;// 用于老师中心搜索需求用户中标识是哪个需求的函数

	private String demandId = "";// 用于老师中心搜索需求用户中标识是哪个需求的id

	/**
	 * Unlike the String fields, this is a boxed Float. setHour(null) therefore stores null, and
	 * any caller that unboxes getHour() to a primitive would then get a NullPointerException.
	 */
	private Float hour = 0f;// 扣时长用

	/**
	 * Each String field from here on starts as "". The date getters below rely on this default: ""
	 * does not begin with "/", so it is returned unchanged without parsing.
	 */
	private String Id = "";
	private String No = "";
	private String NickName = "";
	private String Email = "";
	private String Mobile = "";
	/**
	 * The field is not transient, so Java serialization of this object writes it out along with
	 * every other field.
	 */
	private String Password = "";
	private String Sex = "";// 1：男 0：女
	private String UserType = "";
	private String LastLocation = "";
	/**
	 * Coordinates are held as text; no conversion to a number or range check happens in this
	 * class.
	 */
	private String Longitude = "";
	private String Latitude = "";
	private String AreaName = "";
	private String StudentSchoolName = "";
	private String StudentGrade = "";
	private String PricePerHour = "";
	private String MainSubjectName = "";
	private String SuccessRate = "";
	private String ContinueRate = "";
	private String TotalCourseHour = "";
	private String StudentNum = "";
	private String HeadPicId = "";
	private String TeacherIdCardCert = "";
	private String TeacherAge = "";
	private String TeacherCert = "";
	private String TotalScore = "";
	private String TotalScoreNum = "";
	private String Intro = "";
	private String Experience = "";
	private String Idea = "";
	private String Skill = "";
	private String Achievement = "";
	private String Hobby = "";
	private String RemainAmount = "";
	private String AlipayAccount = "";
	private String AlipayName = "";
	private String Remark = "";
	/**
	 * May hold either display text or a raw value of the form "/Date(millis)/". Only getCreateTime
	 * turns the raw form into display text.
	 */
	private String CreateTime = "";
	private String CreateMan = "";
	private String Country = "";
	private String DelFlag = "";

	private String LockPrice = "";// 锁定的课时费展示
	private String Age = "";
	private String RealNameAuth = "";// 实名认证状态，0未认证1正经认证2认证不通过
	private String TeacherAuth = "";// 教师资格认证状态，0未认证1正经认证2认证不通过
	private String DegreeAuth = "";// 学历材料，0未认证1正经认证2认证不通过
	private String TeachDirect = "";// 授课方向
	private String TeachUserGroup = "";// 授课对象；1：小学；2：初中；3：高中；4：大学；5：个人；6：中小学；7：全部；
	private String ChName = "";// 学生真实姓名

	private String InvitationCode = "";// 学生的邀请码
	private String Loginname = "";// 用户名，主要指学生

	private String CityName = "";// 所在城市名。
	private String VoucherCount = "";// 奖学金

	private String StudentHobby = "";// 学生爱好
	private String City = "";// 老师教学所在城市

	/**
	 * Same dual form as CreateTime; getIntoTime converts it on read.
	 */
	private String IntoTime = "";// 学生注册日期
	private String StudentIntoTime = "";// 学生报名日期
	private String IsComm = "";// 老师发帖评论状态，true，暂时禁止，false，允许评论
	private String CommContent = "";// 老师发帖评论虚拟提交内容
	private String CommScore = "";// 老师发帖评论虚拟提交内容分数
	private String PlaceOfBirth = "";// 多与别人相关的联系;出生地
	private String Shield = "";// 老师中心 如果是老师角色,代表学生部分情况
	private String CountryImg = "";// 图片路径

	private String Push = "";// 推送开关 1关 其他开
	private String Shock = "";// 推送开关 1关 其他开
	private String Voice = "";// 推送开关 1关 其他开

	private String UserId = "";//用户id, 来自于IM聊天中用户ID(本地唯一)
	private String Status = "";// 是否在线
	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getNo() {
		return No;
	}

	public void setNo(String no) {
		No = no;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getUserType() {
		return UserType;
	}

	public void setUserType(String userType) {
		UserType = userType;
	}

	public String getLastLocation() {
		return LastLocation;
	}

	public void setLastLocation(String lastLocation) {
		LastLocation = lastLocation;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getAreaName() {
		return AreaName;
	}

	public void setAreaName(String areaName) {
		AreaName = areaName;
	}

	public String getStudentSchoolName() {
		return StudentSchoolName;
	}

	public void setStudentSchoolName(String studentSchoolName) {
		StudentSchoolName = studentSchoolName;
	}

	public String getStudentGrade() {
		return StudentGrade;
	}

	public void setStudentGrade(String studentGrade) {
		StudentGrade = studentGrade;
	}

	public String getPricePerHour() {
		return PricePerHour;
	}

	public void setPricePerHour(String pricePerHour) {
		PricePerHour = pricePerHour;
	}

	public String getMainSubjectName() {
		return MainSubjectName;
	}

	public void setMainSubjectName(String mainSubjectName) {
		MainSubjectName = mainSubjectName;
	}

	public String getSuccessRate() {
		return SuccessRate;
	}

	public void setSuccessRate(String successRate) {
		SuccessRate = successRate;
	}

	public String getContinueRate() {
		return ContinueRate;
	}

	public void setContinueRate(String continueRate) {
		ContinueRate = continueRate;
	}

	public String getTotalCourseHour() {
		return TotalCourseHour;
	}

	public void setTotalCourseHour(String totalCourseHour) {
		TotalCourseHour = totalCourseHour;
	}

	public String getStudentNum() {
		return StudentNum;
	}

	public void setStudentNum(String studentNum) {
		StudentNum = studentNum;
	}

	public String getHeadPicId() {
		return HeadPicId;
	}

	public void setHeadPicId(String headPicId) {
		HeadPicId = headPicId;
	}

	public String getTeacherIdCardCert() {
		return TeacherIdCardCert;
	}

	public void setTeacherIdCardCert(String teacherIdCardCert) {
		TeacherIdCardCert = teacherIdCardCert;
	}

	public String getTeacherAge() {
		return TeacherAge;
	}

	public void setTeacherAge(String teacherAge) {
		TeacherAge = teacherAge;
	}

	public String getTeacherCert() {
		return TeacherCert;
	}

	public void setTeacherCert(String teacherCert) {
		TeacherCert = teacherCert;
	}

	public String getTotalScore() {
		return TotalScore;
	}

	public void setTotalScore(String totalScore) {
		TotalScore = totalScore;
	}

	public String getTotalScoreNum() {
		return TotalScoreNum;
	}

	public void setTotalScoreNum(String totalScoreNum) {
		TotalScoreNum = totalScoreNum;
	}

	public String getIntro() {
		return Intro;
	}

	public void setIntro(String intro) {
		Intro = intro;
	}

	public String getExperience() {
		return Experience;
	}

	public void setExperience(String experience) {
		Experience = experience;
	}

	public String getIdea() {
		return Idea;
	}

	public void setIdea(String idea) {
		Idea = idea;
	}

	public String getSkill() {
		return Skill;
	}

	public void setSkill(String skill) {
		Skill = skill;
	}

	public String getAchievement() {
		return Achievement;
	}

	public void setAchievement(String achievement) {
		Achievement = achievement;
	}

	public String getHobby() {
		return Hobby;
	}

	public void setHobby(String hobby) {
		Hobby = hobby;
	}

	public String getRemainAmount() {
		return RemainAmount;
	}

	public void setRemainAmount(String remainAmount) {
		RemainAmount = remainAmount;
	}

	public String getAlipayAccount() {
		return AlipayAccount;
	}

	public void setAlipayAccount(String alipayAccount) {
		AlipayAccount = alipayAccount;
	}

	public String getAlipayName() {
		return AlipayName;
	}

	public void setAlipayName(String alipayName) {
		AlipayName = alipayName;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	/**
	 * The result is computed lazily: the raw value stays in the field until the first call, then
	 * that call replaces it. A second call returns the stored text directly, so the conversion
	 * runs at most once per value set.
	 */
	public String getCreateTime() {
		// Only a leading "/" triggers conversion; any other text is returned as stored. If a
		// setter stored null, this startsWith call throws NullPointerException.
		if (CreateTime.startsWith("/")) {

			// Each replace removes every occurrence, not just the first. Trace: "/Date(60000)/"
			// becomes "Date(60000)", then "(60000)", then "60000)" and finally "60000".
			CreateTime = CreateTime.replace("/", "");
			CreateTime = CreateTime.replace("Date", "");
			CreateTime = CreateTime.replace("(", "");
			CreateTime = CreateTime.replace(")", "");

			// A new formatter is built on every call, so no SimpleDateFormat instance is shared
			// between calls. It uses the JVM default time zone and locale, so the same millis can
			// print differently on differently configured machines.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// Anything left besides an optional leading sign and digits, such as "123+0800", makes
			// Long.parseLong throw NumberFormatException. Nothing here catches it, so it reaches
			// the caller and the field keeps its stripped text.
			Long timestamp = Long.parseLong(CreateTime);
			// Trace continued: 60000 ms is one minute after the epoch, which formats as
			// "1970-01-01 00:01" under a UTC default zone. The formatted text replaces the field,
			// so the millisecond value is no longer held anywhere in the object.
			CreateTime = sdf.format(new Date(timestamp));

		}
		return CreateTime;
	}

	/**
	 * Stores the text as given. Any conversion is deferred to the next getCreateTime call, so a
	 * new raw "/Date(...)/" value set here is converted again on read.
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

	public String getCountry() {
		return Country;
	}

	public void setCountry(String country) {
		Country = country;
	}

	public String getDelFlag() {
		return DelFlag;
	}

	public void setDelFlag(String delFlag) {
		DelFlag = delFlag;
	}

	/**
	 * Following the JavaBeans boolean pattern, isDemand() paired with setDemand() exposes a
	 * property named "demand", not "isDemand", to bean introspection.
	 */
	public boolean isDemand() {
		return isDemand;
	}

	public void setDemand(boolean isDemand) {
		this.isDemand = isDemand;
	}

	public String getDemandId() {
		return demandId;
	}

	public void setDemandId(String demandId) {
		this.demandId = demandId;
	}

	public String getLockPrice() {
		return LockPrice;
	}

	public void setLockPrice(String lockPrice) {
		LockPrice = lockPrice;
	}

	public String getAge() {
		return Age;
	}

	public void setAge(String age) {
		Age = age;
	}

	public String getRealNameAuth() {
		return RealNameAuth;
	}

	public void setRealNameAuth(String realNameAuth) {
		RealNameAuth = realNameAuth;
	}

	public String getTeacherAuth() {
		return TeacherAuth;
	}

	public void setTeacherAuth(String teacherAuth) {
		TeacherAuth = teacherAuth;
	}

	public String getDegreeAuth() {
		return DegreeAuth;
	}

	public void setDegreeAuth(String degreeAuth) {
		DegreeAuth = degreeAuth;
	}

	public String getTeachDirect() {
		return TeachDirect;
	}

	public void setTeachDirect(String teachDirect) {
		TeachDirect = teachDirect;
	}

	public String getTeachUserGroup() {
		return TeachUserGroup;
	}

	public void setTeachUserGroup(String teachUserGroup) {
		TeachUserGroup = teachUserGroup;
	}

	public String getChName() {
		return ChName;
	}

	public void setChName(String chName) {
		ChName = chName;
	}

	/**
	 * May return null if setHour was given null; the field itself is initialised to 0f.
	 */
	public Float getHour() {
		return hour;
	}

	public void setHour(Float hour) {
		this.hour = hour;
	}

	public String getInvitationCode() {
		return InvitationCode;
	}

	public void setInvitationCode(String invitationCode) {
		InvitationCode = invitationCode;
	}

	public String getLoginname() {
		return Loginname;
	}

	public void setLoginname(String loginname) {
		Loginname = loginname;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public String getVoucherCount() {
		return VoucherCount;
	}

	public void setVoucherCount(String voucherCount) {
		VoucherCount = voucherCount;
	}

	public String getStudentHobby() {
		return StudentHobby;
	}

	public void setStudentHobby(String studentHobby) {
		StudentHobby = studentHobby;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	/**
	 * Uses the same strip, parse and write-back steps as getCreateTime, with the same format and
	 * default time zone. It acts only on IntoTime, so each date field is converted on its own
	 * first read.
	 */
	public String getIntoTime() {
		if (IntoTime.startsWith("/")) {

			IntoTime = IntoTime.replace("/", "");
			IntoTime = IntoTime.replace("Date", "");
			IntoTime = IntoTime.replace("(", "");
			IntoTime = IntoTime.replace(")", "");

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// Throws NumberFormatException on any non-numeric remainder, exactly as in
			// getCreateTime.
			Long timestamp = Long.parseLong(IntoTime);
			IntoTime = sdf.format(new Date(timestamp));

		}
		return IntoTime;
	}

	public void setIntoTime(String intoTime) {
		IntoTime = intoTime;
	}

	/**
	 * Same lazy conversion for StudentIntoTime. A raw value here stays raw until this getter is
	 * called, even if the other date getters have already run.
	 */
	public String getStudentIntoTime() {
		if (StudentIntoTime.startsWith("/")) {

			StudentIntoTime = StudentIntoTime.replace("/", "");
			StudentIntoTime = StudentIntoTime.replace("Date", "");
			StudentIntoTime = StudentIntoTime.replace("(", "");
			StudentIntoTime = StudentIntoTime.replace(")", "");

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Long timestamp = Long.parseLong(StudentIntoTime);
			// Overwrites the field, so later calls skip the branch because the text now starts
			// with a digit.
			StudentIntoTime = sdf.format(new Date(timestamp));

		}
		return StudentIntoTime;
	}

	public void setStudentIntoTime(String studentIntoTime) {
		StudentIntoTime = studentIntoTime;
	}

	public String getIsComm() {
		return IsComm;
	}

	public void setIsComm(String isComm) {
		IsComm = isComm;
	}

	public String getCommContent() {
		return CommContent;
	}

	public void setCommContent(String commContent) {
		CommContent = commContent;
	}

	public String getCommScore() {
		return CommScore;
	}

	public void setCommScore(String commScore) {
		CommScore = commScore;
	}

	public String getPlaceOfBirth() {
		return PlaceOfBirth;
	}

	public void setPlaceOfBirth(String placeOfBirth) {
		PlaceOfBirth = placeOfBirth;
	}

	public String getShield() {
		return Shield;
	}

	public void setShield(String shield) {
		Shield = shield;
	}

	public String getCountryImg() {
		return CountryImg;
	}

	public void setCountryImg(String countryImg) {
		CountryImg = countryImg;
	}

	public String getPush() {
		return Push;
	}

	public void setPush(String push) {
		Push = push;
	}

	public String getShock() {
		return Shock;
	}

	public void setShock(String shock) {
		Shock = shock;
	}

	public String getVoice() {
		return Voice;
	}

	public void setVoice(String voice) {
		Voice = voice;
	}


	/**
	 * Held separately from Id; nothing in this class keeps the two values in step.
	 */
	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	/**
	 * Returned exactly as stored; this class gives the text no meaning of its own.
	 */
	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}
}
