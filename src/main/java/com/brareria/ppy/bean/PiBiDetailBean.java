/*
 * One line of the coin ledger: an item name, a time, a sign and an amount, all held as Strings.
 * The sign sits apart from the amount. For example, operator "-" with p_money "10" stands for
 * minus ten, so any total must combine both fields.
 */
package com.brareria.ppy.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * description: 皮币明细
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PiBiDetailBean implements Serializable {

    private String project_name;
    private String create_time;
    // + or -
    private String operator;
    private String p_money;

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * Only "+" and "-" are expected.
     */
    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getP_money() {
        return p_money;
    }

    public void setP_money(String p_money) {
        this.p_money = p_money;
    }
}
