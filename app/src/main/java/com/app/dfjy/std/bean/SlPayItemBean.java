/*
 * Holds one selectable item with a name, a String price, three id strings and a boolean chcek
 * flag, each behind a plain getter and setter.
 */
package com.app.dfjy.std.bean;

public class SlPayItemBean {
    private String name;
    /**
     * price is text, so adding two prices as strings concatenates them: "9.9" plus "0.1" gives
     * "9.90.1", not 10.0.
     */
    private String price;
    private String essayQuestionId;
    private String essayStudentDetailId;
    private String essayId;
    /**
     * A primitive boolean, so chcek reads false until setChcek(true) runs; its getter takes the
     * is-prefix form, isChcek.
     */
    private boolean chcek;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getEssayQuestionId() {
        return essayQuestionId;
    }

    public void setEssayQuestionId(String essayQuestionId) {
        this.essayQuestionId = essayQuestionId;
    }

    public String getEssayStudentDetailId() {
        return essayStudentDetailId;
    }

    public void setEssayStudentDetailId(String essayStudentDetailId) {
        this.essayStudentDetailId = essayStudentDetailId;
    }

    public String getEssayId() {
        return essayId;
    }

    public void setEssayId(String essayId) {
        this.essayId = essayId;
    }

    public boolean isChcek() {
        return chcek;
    }

    public void setChcek(boolean chcek) {
        this.chcek = chcek;
    }
}
