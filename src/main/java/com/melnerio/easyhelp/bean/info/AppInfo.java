/*
 * A plain data holder of five values with getters, setters and a readable toString; it does no
 * validation or conversion.
 */
package com.melnerio.easyhelp.bean.info;

public class AppInfo {
    /**
     * Boxed Long, so an unset id stays null rather than 0.
     */
    private Long id;
    private String phone_ver;
    private int vercode;
    private String url;
    private String phone_path;

    public AppInfo(Long id, String phone_ver, int vercode, String url, String phone_path) {
        this.id = id;
        this.phone_ver = phone_ver;
        this.vercode = vercode;
        this.url = url;
        this.phone_path = phone_path;
    }

    /**
     * Leaves every reference field null and vercode 0 until the setters run.
     */
    public AppInfo() {
    }

    /**
     * String fields are wrapped in quotes, so a null one prints as 'null'.
     */
    @Override
    public String toString() {
        return "AppInfo{" +
                "id=" + id +
                ", phone_ver='" + phone_ver + '\'' +
                ", vercode=" + vercode +
                ", url='" + url + '\'' +
                ", phone_path='" + phone_path + '\'' +
                '}';
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPhone_ver() {
        return this.phone_ver;
    }

    public void setPhone_ver(String phone_ver) {
        this.phone_ver = phone_ver;
    }

    public int getVercode() {
        return this.vercode;
    }

    public void setVercode(int vercode) {
        this.vercode = vercode;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPhone_path() {
        return this.phone_path;
    }

    public void setPhone_path(String phone_path) {
        this.phone_path = phone_path;
    }
}
