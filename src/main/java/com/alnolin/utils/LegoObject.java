/*
 * Plain holder for one client log record. Every field is a String, stored without validation or
 * conversion and null until set, and getMarking joins the page type and action type into one tag.
 * The three deprecated fields cookieid, userid and backup start as "-" and have getters but no
 * setters, so every instance reports "-" for them.
 */
package com.alnolin.utils;

/**
 * 用于上传Lego日志的数据结构
 * 
 * 
 */
public class LegoObject {

    private String clientip;
    // 日志id
    private String log_id;
    // 日志的版本号
    private String log_v;
    // 时间戳
    private String timestamp;
    // 类别
    private String cate;
    // 城市
    private String city;
    /**
     * Deprecated, yet still read through getCookieid; the "-" default keeps that getter from
     * returning null.
     */
    @Deprecated
    private String cookieid = "-";
    @Deprecated
    // 用户id
    private String userid = "-";
    // 产品标识
    private String pagetype;
    // 动作标识
    private String actiontype;
    // 来源
    private String source;

    private String idpool;
    // 动作数据
    private String datapool;

    // 分标
    private String appid;
    // 设备ID
    private String devid;
    // 产品码
    private String productorid;
    // 下载渠道号
    private String channelid;
    // UA
    private String ua;
    // 软件版本信息
    private String version;
    // 系统
    private String os;
    // 系统版本
    private String osv;
    // 定位控制
    private String coord;
    // 经度
    private String lon;
    // 纬度
    private String lat;
    // 分辨率
    private String resolution;
    // UUID
    private String ak47;

    /**
     * 产品标识+动作标识
     */
    public String getMarking() {
        // StringBuilder.append writes "null" for a null String, so the result is never null.
        // pagetype "list" with actiontype "click" gives "list_click"; when both are unset it gives
        // "null_null".
        return new StringBuilder().append(pagetype).append("_").append(actiontype).toString();
    }

    public String getCookieid() {
        return cookieid;
    }

    public String getUserid() {
        return userid;
    }

    /**
     * Reads a field that is declared further down; its initializer still runs at construction, so
     * this getter always returns "-".
     */
    public String getBackup() {
        return backup;
    }

    // 备份参数
    @Deprecated
    private String backup = "-";

    public String getClientip() {
        return clientip;
    }

    /**
     * Each setter stores the reference exactly as given, so null, empty or badly formatted values
     * pass through unchecked.
     */
    public void setClientip(String clientip) {
        this.clientip = clientip;
    }

    public String getLog_id() {
        return log_id;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public String getLog_v() {
        return log_v;
    }

    public void setLog_v(String log_v) {
        this.log_v = log_v;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPagetype() {
        return pagetype;
    }

    public void setPagetype(String pagetype) {
        this.pagetype = pagetype;
    }

    public String getActiontype() {
        return actiontype;
    }

    public void setActiontype(String actiontype) {
        this.actiontype = actiontype;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getIdpool() {
        return idpool;
    }

    public void setIdpool(String idpool) {
        this.idpool = idpool;
    }

    public String getDatapool() {
        return datapool;
    }

    public void setDatapool(String datapool) {
        this.datapool = datapool;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getDevid() {
        return devid;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public String getProductorid() {
        return productorid;
    }

    public void setProductorid(String productorid) {
        this.productorid = productorid;
    }

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getUa() {
        return ua;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsv() {
        return osv;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    /**
     * Stored separately from lon and lat; nothing in this class keeps the three consistent.
     */
    public String getCoord() {
        return coord;
    }

    public void setCoord(String coord) {
        this.coord = coord;
    }

    /**
     * Coordinates are held as strings, so their format, such as sign and decimal places, is
     * whatever the caller passed.
     */
    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getAk47() {
        return ak47;
    }

    public void setAk47(String ak47) {
        this.ak47 = ak47;
    }

}
