/*
 * Holds one comment: its id, text, creation time, the commenting user as a UserMode object and the
 * SKU text of the product commented on. ProductCommentEntity carries a list of these.
 */
package com.android.kangqi.youping.model;

/** 我的商品评论 */
public class ProductCommentModel {
    private String commentId;
    private String commentContent;
    private String createTime;
    /**
     * The user is a nested object, unlike the flat name and photo fields in LastEvaluate, so
     * readers must null-check it before reading user details.
     */
    private UserMode commentUser;
    private String productSkuValue;
    
    public String getCommentId() {
        return commentId;
    }
    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }
    public String getCreateTime() {
        return createTime;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public UserMode getCommentUser() {
        return commentUser;
    }
    public void setCommentUser(UserMode commentUser) {
        this.commentUser = commentUser;
    }
    public String getProductSkuValue() {
        return productSkuValue;
    }
    public void setProductSkuValue(String productSkuValue) {
        this.productSkuValue = productSkuValue;
    }
    public String getCommentContent() {
        return commentContent;
    }
    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }
}
