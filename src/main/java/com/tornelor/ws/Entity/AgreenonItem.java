/*
 * Serializable wrapper around a list of CurseItem, so a whole list can travel as one intent extra
 * between the activities.
 */
package com.tornelor.ws.Entity;

import java.io.Serializable;
import java.util.List;

public class AgreenonItem implements Serializable {
    private List<CurseItem> datas;

    public List<CurseItem> getDatas() {
        return datas;
    }

    public void setDatas(List<CurseItem> datas) {
        this.datas = datas;
    }


}
