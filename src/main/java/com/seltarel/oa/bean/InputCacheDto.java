package com.seltarel.oa.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class InputCacheDto {


    @Id(autoincrement = true)
    private Long id;

    /**
     * 表单标题
     */
    private String formTitle;
    /**
     * 用户Id
     */
    private int userId;

    /**
     * 输入内容
     */
    private String inputContent;

    @Generated(hash = 98604947)
    public InputCacheDto(Long id, int userId, String formTitle, String inputContent) {
        this.id = id;
        this.userId = userId;
        this.formTitle = formTitle;
        this.inputContent = inputContent;
    }

    @Generated(hash = 70445958)
    public InputCacheDto() {
    }

    public String getFormTitle() {
        return this.formTitle;
    }

    public Long getId() {
        return this.id;
    }

    public String getInputContent() {
        return this.inputContent;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setFormTitle(String formTitle) {
        this.formTitle = formTitle;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInputContent(String inputContent) {
        this.inputContent = inputContent;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
