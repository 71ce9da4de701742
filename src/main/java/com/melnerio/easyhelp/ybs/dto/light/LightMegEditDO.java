/*
 * Groups settings for an upper and a lower light zone, plus lightSwitch and micSen. Every field
 * starts null, and Lombok's chained setters return the object.
 */
package com.melnerio.easyhelp.ybs.dto.light;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class LightMegEditDO {


    private Integer upBrightness;

    private Integer upMode;

    private String upColor;

    private Integer downBrightness;

    private Integer downMode;

    private String downColor;

    private Boolean lightSwitch;

    private Integer micSen;
}
