package com.seltarel.oa.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class UserCommonEntity {
    @Id(autoincrement = true)
    private Long id;


    private int userId;

    /**
     * oa 名称
     */
    private String oaApproveName;
    /**
     * oaId
     */
    private int oaApproveId;
    /**
     * 是否使用
     */
    private String isUse;
    /**
     * 关联企业
     */
    private String oaApproveCompanys;
    /**
     * 说明
     */
    private String remark;
    /**
     * oa的icon名称
     */
    private String oaApproveImg;
    /**
     * 分组Id
     */
    private int oaApproveGroupId;
    /**
     * 多个交接对接人
     */
    private String oaApproveExportUsers;
    /**
     * 多个审批人
     */
    private String oaApproveUsers;
    /**
     * 使用数
     */
    private int count;

    @Generated(hash = 36988493)
    public UserCommonEntity(Long id, int userId, String oaApproveName, int oaApproveId, String isUse, String oaApproveCompanys,
            String remark, String oaApproveImg, int oaApproveGroupId, String oaApproveExportUsers, String oaApproveUsers,
            int count) {
        this.id = id;
        this.userId = userId;
        this.oaApproveName = oaApproveName;
        this.oaApproveId = oaApproveId;
        this.isUse = isUse;
        this.oaApproveCompanys = oaApproveCompanys;
        this.remark = remark;
        this.oaApproveImg = oaApproveImg;
        this.oaApproveGroupId = oaApproveGroupId;
        this.oaApproveExportUsers = oaApproveExportUsers;
        this.oaApproveUsers = oaApproveUsers;
        this.count = count;
    }

    @Generated(hash = 487266233)
    public UserCommonEntity() {
    }

    public int getCount() {
        return this.count;
    }

    public Long getId() {
        return this.id;
    }

    public String getIsUse() {
        return this.isUse;
    }

    public String getOaApproveCompanys() {
        return this.oaApproveCompanys;
    }

    public String getOaApproveExportUsers() {
        return this.oaApproveExportUsers;
    }

    public int getOaApproveGroupId() {
        return this.oaApproveGroupId;
    }

    public int getOaApproveId() {
        return this.oaApproveId;
    }

    public String getOaApproveImg() {
        return this.oaApproveImg;
    }

    public String getOaApproveName() {
        return this.oaApproveName;
    }

    public String getOaApproveUsers() {
        return this.oaApproveUsers;
    }

    public String getRemark() {
        return this.remark;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsUse(String isUse) {
        this.isUse = isUse;
    }

    public void setOaApproveCompanys(String oaApproveCompanys) {
        this.oaApproveCompanys = oaApproveCompanys;
    }

    public void setOaApproveExportUsers(String oaApproveExportUsers) {
        this.oaApproveExportUsers = oaApproveExportUsers;
    }

    public void setOaApproveGroupId(int oaApproveGroupId) {
        this.oaApproveGroupId = oaApproveGroupId;
    }

    public void setOaApproveId(int oaApproveId) {
        this.oaApproveId = oaApproveId;
    }

    public void setOaApproveImg(String oaApproveImg) {
        this.oaApproveImg = oaApproveImg;
    }

    public void setOaApproveName(String oaApproveName) {
        this.oaApproveName = oaApproveName;
    }

    public void setOaApproveUsers(String oaApproveUsers) {
        this.oaApproveUsers = oaApproveUsers;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

 
}
