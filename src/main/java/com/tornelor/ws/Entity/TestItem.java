/*
 * Serializable record for one test entry: its idx, namex, type, complexity, title, answer and
 * explain text, a list of AnswerItem choices, and the user's own answer held both as me_answer and
 * as the me_more_answer list. Every field except is_explain is a String or a list kept as set, and
 * getters return the stored references without copying.
 */
package com.tornelor.ws.Entity;

import java.io.Serializable;
import java.util.List;

public class TestItem implements Serializable {
    private String idx;
    private String namex;
    private String type;
    private String complexity;
    private String title;
    /**
     * answer and me_answer are separate fields; nothing here compares them.
     */
    private String answer;
    private String explain;
    /**
     * Null until setAnswerItems runs; the getter returns this exact list, so changes a caller
     * makes are shared with this record.
     */
    private List<AnswerItem> answerItems;
    private String is_label;
    private String book_page;
    /**
     * me_answer holds one String while me_more_answer holds several; nothing here keeps the two in
     * step.
     */
    private String me_answer;
    private List<String> me_more_answer;
    /**
     * The only int field, so it reads 0 rather than null when never set.
     */
    private int is_explain;

    public String getBook_page() {
        return book_page;
    }

    public void setBook_page(String book_page) {
        this.book_page = book_page;
    }

    public int getIs_explain() {
        return is_explain;
    }

    public void setIs_explain(int is_explain) {
        this.is_explain = is_explain;
    }

    public List<String> getMe_more_answer() {
        return me_more_answer;
    }

    public void setMe_more_answer(List<String> me_more_answer) {
        this.me_more_answer = me_more_answer;
    }

    public String getMe_answer() {
        return me_answer;
    }

    public void setMe_answer(String me_answer) {
        this.me_answer = me_answer;
    }

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public String getNamex() {
        return namex;
    }

    public void setNamex(String namex) {
        this.namex = namex;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIs_label() {
        return is_label;
    }

    public void setIs_label(String is_label) {
        this.is_label = is_label;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getComplexity() {
        return complexity;
    }

    public void setComplexity(String complexity) {
        this.complexity = complexity;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public List<AnswerItem> getAnswerItems() {
        return answerItems;
    }

    public void setAnswerItems(List<AnswerItem> answerItems) {
        this.answerItems = answerItems;
    }
}
