/*
 * Mutable holder for one pay request, filled by the game through setters and read by the pay flow.
 * Nothing is validated here; the amount and login checks happen in the pay call, as PayTest shows.
 */
package com.multi.sdk;

/**
 * What the game pays for. money is a whole amount as text; orderId is set from the order server's
 * answer before the pay component runs.
 */
public class PayParams {

    private String productId;
    private String productName;
    /**
     * The pay call accepts "6", shows a refusal toast for "", "6.5" and "0", and starts no pay
     * dialog for them.
     */
    private String money;
    private String serverId;
    private String roleId;
    private String roleName;
    /**
     * Stays null unless the game sets it. An order answer with ext "x" then leaves "_x" here.
     */
    private String extString;
    private String orderId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getExtString() {
        return extString;
    }

    public void setExtString(String extString) {
        this.extString = extString;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
