/*
 * Jackson binds the JSON keys id and name onto chaoWenId and chaoWenName. Unknown keys are
 * ignored, and a missing key leaves its field null.
 */
package com.brareria.ppy.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * description:栏目名ID
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChaoWenClass {

    @JsonProperty(value = "id")
    private String chaoWenId;//栏目ID

    @JsonProperty(value = "name")
    private String chaoWenName; //栏名目名

    public String getChaoWenId() {
        return chaoWenId;
    }

    public void setChaoWenId(String chaoWenId) {
        this.chaoWenId = chaoWenId;
    }

    public String getChaoWenName() {
        return chaoWenName;
    }

    public void setChaoWenName(String chaoWenName) {
        this.chaoWenName = chaoWenName;
    }
}
