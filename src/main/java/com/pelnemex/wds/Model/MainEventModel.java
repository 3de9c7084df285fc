/*
 * Holds one user event as plain strings, filled field by field from an MUserEvent element by
 * MainInfoDataModel.
 */
package com.pelnemex.wds.Model;

import lombok.Data;

@Data
public class MainEventModel {
    private String Id;
    private String Name;
    private String EventTypeName;
    private String EventColor;
    private String EventTimeType;
    private String EventTypeId;
    private String EventDate;
    private String LuckValue;
    private String IsRemind;

}
