package com.evnotro.rdm.jdbc;

/*
 * SettingsRow
 * 
 * One row of a SettingsResultSet: a setting's name, the length of its longest value, its default
 * and its description.
 */
class SettingsRow {

    private String name;
    private int length;
    private String defaultValue;
    private String description;

    SettingsRow(String name, int length, String defaultValue, String description) {
        this.name = name;
        this.length = length;
        this.defaultValue = defaultValue;
        this.description = description;
    }

    String getName() {
        return name;
    }

    int getLength() {
        return length;
    }

    String getDefault() {
        return defaultValue;
    }

    String getDescription() {
        return description;
    }
}
