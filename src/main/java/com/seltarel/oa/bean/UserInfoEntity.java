package com.seltarel.oa.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class UserInfoEntity {


    @Id(autoincrement=true)
    private Long id;
    /**
     * 昵称
     */
    private String name;
    /**
     * 角色权限码
     */
    private String roleModels;
    /**
     * 头像图片路径
     */
    private String headImg;
    /**
     * 部门名称
     */
    private String deptName;
    /**
     * 微信id
     */
    private String wxOpenid;
    /**
     * 职务
     */
    private String duty;
    /**
     * 账号
     */
    private String account;
    /**
     * 用户编号
     */
    private int userId;
    @Generated(hash = 446420137)
    public UserInfoEntity(Long id, String name, String roleModels, String headImg,
            String deptName, String wxOpenid, String duty, String account, int userId) {
        this.id = id;
        this.name = name;
        this.roleModels = roleModels;
        this.headImg = headImg;
        this.deptName = deptName;
        this.wxOpenid = wxOpenid;
        this.duty = duty;
        this.account = account;
        this.userId = userId;
    }
    @Generated(hash = 1976245627)
    public UserInfoEntity() {
    }
    public String getAccount() {
        return this.account;
    }
    public String getDeptName() {
        return this.deptName;
    }
    public String getDuty() {
        return this.duty;
    }
    public String getHeadImg() {
        return this.headImg;
    }
    public Long getId() {
        return this.id;
    }
    public String getName() {
        return this.name;
    }
    public String getRoleModels() {
        return this.roleModels;
    }
    public int getUserId() {
        return this.userId;
    }
    public String getWxOpenid() {
        return this.wxOpenid;
    }
    public void setAccount(String account) {
        this.account = account;
    }
    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }
    public void setDuty(String duty) {
        this.duty = duty;
    }
    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setRoleModels(String roleModels) {
        this.roleModels = roleModels;
    }
    public void setUserId(int userId) {
        this.userId = userId;
    }
    public void setWxOpenid(String wxOpenid) {
        this.wxOpenid = wxOpenid;
    }

}
