/*
 * Plain data holder for one socket message: an SDK version, an integer action code, a content
 * string and a uuid. All four fields are public and also have getters and setters. The int action
 * can be turned into a named action with SocketActionEnum.fromAction. toString prints every field,
 * with the string fields in single quotes.
 */
package com.sankuai.data;

public class SocketMessage {

    public String sdkVersion;

    public int action;

    public String content;

    public String uuid;


    public int getAction() {
        return action;
    }

    public String getContent() {
        return content;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return "SocketMessage{" +
                "sdkVersion='" + sdkVersion + '\'' +
                ", action=" + action +
                ", content='" + content + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
