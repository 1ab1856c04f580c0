/*
 * Holds a stored contact's id, name and avatar address behind plain getters and setters; the alias
 * accessors below read and write the same three fields, so a value given to setUserId is what
 * getId returns.
 */
package app.contact;

/**
 * A stored contact (greenDAO entity of table CONTACT_USER_DTO, see ContactUserDtoDao).
 */
public class ContactInfo {
    private Long id;
    private String name;
    private String headImg;

    /**
     * id is a boxed Long and may stay null, so getId and getUserId can return null and unboxing
     * that would throw.
     */
    public ContactInfo(Long id, String name, String headImg) {
        this.id = id;
        this.name = name;
        this.headImg = headImg;
    }

    public ContactInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    // Other names the callers use for the same fields.
    public Long getUserId() { return id; }
    public void setUserId(Long userId) { this.id = userId; }
    public String getUserName() { return name; }
    public void setUserName(String userName) { this.name = userName; }
    public String getHeadUrl() { return headImg; }
    public String getAvatarUrl() { return headImg; }
    public String getAvatar() { return headImg; }
}
