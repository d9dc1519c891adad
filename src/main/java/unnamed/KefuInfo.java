/*
 * Plain holder for two contact strings filled through setters; both stay null until set.
 */
package unnamed;

/**
 * Customer-service contact from the init answer.
 */
public class KefuInfo {
    private String qq;
    private String tel;

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
