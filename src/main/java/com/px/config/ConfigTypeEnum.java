/*
 * Names a configuration type by the string key returned from getConfigType.
 */
package com.px.config;

public enum ConfigTypeEnum {

    DESENSITIZE_SETTINGS("desensitizeSettings");

    public String configType;

    ConfigTypeEnum(String type){
        this.configType = type;
    }

    public String getConfigType(){
        return this.configType;
    }

}
