/*
 * Pairs a mapping id with the path of an image resource. The constructor sets both fields, and
 * both stay public and changeable through setters.
 */
package com.sankuai.erp.core.bean;

/**
 * <p>图片资源映射对象</P>
 */
public class LocalImageMapping {

    /**
     * <p>映射id</P>
     */
    public String mappingId;

    /**
     * <p>图片资源路径</P>
     */
    public String url;

    public LocalImageMapping(String mappingId, String url) {
        this.mappingId = mappingId;
        this.url = url;
    }

    public String getMappingId() {
        return mappingId;
    }

    public String getUrl() {
        return url;
    }

    public void setMappingId(String mappingId) {
        this.mappingId = mappingId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Quotes both values so empty strings stay visible; null fields print as null.
        return "LocalImageMapping{" +
                "mappingId='" + mappingId + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
