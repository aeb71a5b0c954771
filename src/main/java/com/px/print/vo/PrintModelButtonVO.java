/*
 * Describes a named button group as a tree: each ButtonContent child holds ids, ids_anti, flags, a
 * group name and RelatedId entries.
 */
package com.px.print.vo;

import java.util.List;

import lombok.Data;

@Data
public class PrintModelButtonVO {
    public String name;
    public List<ButtonContent> children;

    /**
     * A RelatedId ties one id to its ids_overlap list.
     */
    @Data
    static public class ButtonContent {
        public String id;
        public String name;
        public List<String> ids;
        public List<String> ids_anti;
        public boolean selected;
        public boolean image;
        public String group;
        public List<RelatedId> id_related;

        @Data
        static public class RelatedId {
            public String id;
            public List<String> ids_overlap;
        }
    }
}
