/*
 * Represents one row of a sectioned list: either a header row with a group id and group name, or a
 * child row that wraps an OaApproveChild holding one approval's details. isHeader returns the
 * header flag, which the JSectionEntity base uses to tell the two kinds of row apart.
 */
package com.seltarel.oa.bean;

import com.chad.library.adapter.base.entity.JSectionEntity;

public class ApprovesSectionDto extends JSectionEntity {
    /**
     * Set only by the header constructor or setHeader; it stays false for the child constructor
     * and the no-argument constructor.
     */
    public boolean header;
    public String oaApproveGroupName;
    private int id = 0;
    private OaApproveChild oaApproveChild;
    /**
     * Builds a header row when isHeader is true; oaApproveChild stays null here.
     */
    public ApprovesSectionDto(boolean isHeader, int id,String text) {
        header = isHeader;
        oaApproveGroupName = text;
        this.id = id;
    }
    /**
     * Leaves header false and both the group name and the child null, so setters must fill them
     * in.
     */
    public ApprovesSectionDto(){

    }
    public int getId() {
        return id;
    }

    public ApprovesSectionDto.OaApproveChild getOaApproveChild() {
        return oaApproveChild;
    }

    public String getOaApproveGroupName() {
        return oaApproveGroupName;
    }

    @Override
    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOaApproveChild(ApprovesSectionDto.OaApproveChild oaApproveChild) {
        this.oaApproveChild = oaApproveChild;
    }

    public void setOaApproveGroupName(String oaApproveGroupName) {
        this.oaApproveGroupName = oaApproveGroupName;
    }

    /**
     * Builds a child row: header stays false and the group name stays null.
     */
    public ApprovesSectionDto(OaApproveChild oaApproveChild) {
        this.oaApproveChild = oaApproveChild;
    }
    /**
     * Holds one approval entry's fields; every string field starts as an empty string and id
     * starts at 0.
     */
    public static class OaApproveChild {
        /**
         * Unlike the other fields, id is private and can be reached only through getId and setId.
         */
        private int id = 0;
        public String isUse = "";
        public String oaApproveCompanys = "";
        public String oaApproveName = "";
        public String remark = "";
        public String oaApproveImg = "";
        public String oaApproveExportUsers = "";
        public String oaApproveUsers = "";

        public int getId() {
            return id;
        }

        public String getIsUse() {
            return isUse;
        }

        public String getOaApproveCompanys() {
            return oaApproveCompanys;
        }

        public String getOaApproveExportUsers() {
            return oaApproveExportUsers;
        }

        public String getOaApproveImg() {
            return oaApproveImg;
        }

        public String getOaApproveName() {
            return oaApproveName;
        }

        public String getOaApproveUsers() {
            return oaApproveUsers;
        }

        public String getRemark() {
            return remark;
        }

        public void setId(int id) {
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
    }
}
