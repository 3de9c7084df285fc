/*
 * Carries a selected menu index as an event object; Lombok generates equals, hashCode and toString
 * from that single field.
 */
package com.pelnemex.wds.Event;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class MenuEvent {
    private int selectIndex;

    public MenuEvent(int index) {
        selectIndex = index;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }
}
