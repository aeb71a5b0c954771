package com.px.print.common.constant;

/**
 * 打印任务的枚举。Status.valueOf(int) 按值匹配，无匹配返回 null
 */
public class JobEnum {

    public enum Status {
        PRINTING(1, "待打印"), SUCCESS(2, "打印成功"), FAIL(3, "打印失败");
        public int value;
        public String name;

        Status(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return this.value;
        }

        public String getName() {
            return this.name;
        }

        public static Status valueOf(int v) {
            for (Status o : Status.values()) {
                if (o.getValue() == v) return o;
            }
            return null;
        }
    }
}
