/*
 * Payment request built by the game and serialised by Gson in DefaultPayStrategy.doPay. Each field
 * name becomes the parameter name sent to the order endpoint.
 */
package com.evvenia.gup.payment.bean;

/**
 * 支付请求，字段名即下单接口的参数名（Gson 序列化，null 字段不发送）
 */
public class GiantPayReq {
    private String appid;
    private String pid;
    private String timestamp;
    private String ext;
    private String notify;
    private String uid;
    private String fee;
    private String order3rd;
    private String viewtype;
    private String v;
    private String sign;
    private String subject;
    private String paypeople;
    private String product_id;
    private String product_name;

    public GiantPayReq() {
    }

    /**
     * This constructor leaves subject, paypeople, product_id and product_name null, so they are
     * left out of the order request unless their setters are called.
     */
    public GiantPayReq(String appid, String pid, String timestamp, String ext, String notify, String uid, String fee,
                       String order3rd, String viewtype, String v, String sign) {
        this.appid = appid;
        this.pid = pid;
        this.timestamp = timestamp;
        this.ext = ext;
        this.notify = notify;
        this.uid = uid;
        this.fee = fee;
        this.order3rd = order3rd;
        this.viewtype = viewtype;
        this.v = v;
        this.sign = sign;
    }

    /**
     * The setter names use camel case, but the parameter sent is still product_id, because Gson
     * uses the field name.
     */
    public void setProductId(String productId) {
        this.product_id = productId;
    }

    public void setProductName(String productName) {
        this.product_name = productName;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getOrder3rd() {
        return order3rd;
    }

    public void setOrder3rd(String order3rd) {
        this.order3rd = order3rd;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setPaypeople(String paypeople) {
        this.paypeople = paypeople;
    }
}
