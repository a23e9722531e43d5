/*
 * Serializable record that holds a list of TestItem entries together with String fields for
 * course_idx, exam_time, is_label and the remaining, status and end time values. All scalars stay
 * Strings as set, and the list reference is stored and returned without copying.
 */
package com.tornelor.ws.Entity;

import java.io.Serializable;
import java.util.List;

public class ExamItem implements Serializable {
    /**
     * Null until setTestItems is called, so callers should check it before iterating.
     */
    private List<TestItem> testItems;
    private String is_label;
    private String course_idx;
    /**
     * exam_time and the other time fields are plain text; any format they follow comes from
     * whoever fills them.
     */
    private String exam_time;
    private String remaining_time;
    private String status_descri;
    private String end_time;

    public String getExam_time() {
        return exam_time;
    }

    public void setExam_time(String exam_time) {
        this.exam_time = exam_time;
    }

    public String getIs_label() {
        return is_label;
    }

    public void setIs_label(String is_label) {
        this.is_label = is_label;
    }

    public String getCourse_idx() {
        return course_idx;
    }

    public void setCourse_idx(String course_idx) {
        this.course_idx = course_idx;
    }

    public String getRemaining_time() { return remaining_time; }

    public void setRemaining_time(String remaining_time) { this.remaining_time = remaining_time; }

    public String getStatus_descri() {
        return status_descri;
    }

    public void setStatus_descri(String status_descri) {
        this.status_descri = status_descri;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public List<TestItem> getTestItems() {
        return testItems;
    }

    public void setTestItems(List<TestItem> testItems) {
        this.testItems = testItems;
    }
}
