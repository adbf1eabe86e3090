/*
 * Holds the fields of one upgrade report as a mutable bean: a caller fills it through the setters,
 * reads it back through the getters, and toString renders every field on a single line for
 * logging. No field is validated or defaulted, so unset strings stay null and unset numbers stay
 * zero.
 */
package com.zalrelin.appupgrade.mapping;

public class UpgradeReportData {

    /**
     * 渠道
     */
    private String channel;
    /**
     * App版本名称
     */
    private String versionName;
    /**
     * App版本号code
     */
    private long appVersionCode;
    /**
     * APP包名
     */
    private String packageName;
    /**
     * 选择行为
     */
    private int behavior;
    /**
     * Stays null until setSensorid is called, like every other string field here.
     */
    private String sensorid;
    /**
     * App升级配置ID
     */
    private long updateConfigId;
    /**
     * 设备序列号
     */
    private String deviceSerialNum;
    /**
     * 下载地址
     */
    private String downloadUrl;
    /**
     * 备注
     */
    private String remark;

    public String getChannel() {
        return channel;
    }

    public String getVersionName() {
        return versionName;
    }

    public long getAppVersionCode() {
        return appVersionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Returns the raw int as stored; the class attaches no meaning to particular values and does
     * no range check, so an unset report reads 0.
     */
    public int getBehavior() {
        return behavior;
    }

    public String getSensorid() {
        return sensorid;
    }

    public long getUpdateConfigId() {
        return updateConfigId;
    }

    public String getDeviceSerialNum() {
        return deviceSerialNum;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getRemark() {
        return remark;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setAppVersionCode(long appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setBehavior(int behavior) {
        this.behavior = behavior;
    }

    public void setSensorid(String sensorid) {
        this.sensorid = sensorid;
    }

    public void setUpdateConfigId(long updateConfigId) {
        this.updateConfigId = updateConfigId;
    }

    public void setDeviceSerialNum(String deviceSerialNum) {
        this.deviceSerialNum = deviceSerialNum;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and numbers are not, so a null string prints as
        // 'null' and an unset long prints as 0, and the two can be told apart in logs.
        return "UpgradeReportData{" +
                "channel='" + channel + '\'' +
                ", versionName='" + versionName + '\'' +
                ", appVersionCode=" + appVersionCode +
                ", packageName='" + packageName + '\'' +
                ", behavior=" + behavior +
                ", sensorid='" + sensorid + '\'' +
                ", updateConfigId=" + updateConfigId +
                ", deviceSerialNum='" + deviceSerialNum + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }
}
