package com.seltarel.oa.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class FormValueEntity {


    @Id(autoincrement=true) private Long id;
    /**
     * 流程id
     */
    private int oaApproveId;

    /**
     * 用户Id
     */
    private int userId;
    /**
     * 表单值
     */
    private String formValue;
    @Generated(hash = 129739407)
    public FormValueEntity(Long id, int oaApproveId, int userId, String formValue) {
        this.id = id;
        this.oaApproveId = oaApproveId;
        this.userId = userId;
        this.formValue = formValue;
    }
    @Generated(hash = 1023901257)
    public FormValueEntity() {
    }
    public String getFormValue() {
        return this.formValue;
    }
    public Long getId() {
        return this.id;
    }
    public int getOaApproveId() {
        return this.oaApproveId;
    }
    public int getUserId() {
        return this.userId;
    }
    public void setFormValue(String formValue) {
        this.formValue = formValue;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setOaApproveId(int oaApproveId) {
        this.oaApproveId = oaApproveId;
    }
    public void setUserId(int userId) {
        this.userId = userId;
    }
}
