/*
 * Serializable holder for a list of string-to-string maps, with Lombok-generated accessors.
 */
package com.melnerio.easyhelp.ybs.dto.record;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class SettingItems implements Serializable {
    private List<Map<String, String>> param;
}
