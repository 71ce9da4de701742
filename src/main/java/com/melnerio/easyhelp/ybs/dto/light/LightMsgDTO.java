/*
 * Holds light state whose zone selector defaults to UNIFIED. Brightness and mode start at zero,
 * colors at white hex, and the switch is off; chained setters override single fields.
 */
package com.melnerio.easyhelp.ybs.dto.light;

import com.melnerio.easyhelp.ybs.enums.LightAreaEnum;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class LightMsgDTO {

    private LightAreaEnum lightAreaEnum = LightAreaEnum.UNIFIED;
    private Integer upBrightness = 0;

    private Integer upMode = 0;
    private String upColor = "#FFFFFF";

    private Integer downBrightness = 0;

    private Integer downMode = 0;
    private String downColor = "#FFFFFF";

    private Boolean lightSwitch = false;

    /**
     * Unlike every other field, micSen has no default and starts null.
     */
    private Integer micSen;


}
