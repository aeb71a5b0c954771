/*
 * Serializable record of one module that needs an update: its name, the version installed on the
 * system and the version to update to. toString renders it as a small XML-like block.
 */
package vellerel;

import java.io.Serializable;

public class UpdateInfo implements Serializable {
    private String module;
    /**
     * Set to an empty string by UpdateChecker when the module has no installed version.
     */
    private String systemVersion;
    private String updateVersion;

    /**
     * 返回需要更新的模块名称。
     *
     * @return 需要更新的模块名称
     */
    @SuppressWarnings("unused")
    public String getModule() {
        return module;
    }

    /**
     * 设置需要更新的模块名称。
     *
     * @param updateModule 需要更新的模块名称
     */
    public void setModule(String updateModule) {
        module = updateModule;
    }

    /**
     * 返回需要更新的模块当前系统版本号。
     *
     * @return 当前系统中模块的版本号
     */
    @SuppressWarnings("unused")
    public String getSystemVersion() {
        return systemVersion;
    }

    /**
     * 设置当前系统中需要更新的模块版本号。
     * @param systemVersion 当前系统中模块的版本号
     */
    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    /**
     * 返回模块版本通知要更新到的版本号。
     * @return 模块需要更新到的版本号
     */
    @SuppressWarnings("unused")
    public String getUpdateVersion() {
        return updateVersion;
    }

    /**
     * 设置模块更新通知需要更新到的版本号。
     * @param updateVersion 模块需要更新到的版本号
     */
    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    /**
     * Values are appended raw without escaping, and a null field prints as the text null. For
     * example, module a, updateTo 2 and systemVersion 1 give an update element with three
     * tab-indented child lines.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("<update>").append("\n");
        sb.append("\t<module>").append(module).append("</module>").append("\n");
        sb.append("\t<updateTo>").append(updateVersion).append("</updateTo>").append("\n");
        sb.append("\t<systemVersion>").append(systemVersion).append("</systemVersion>").append("\n");
        sb.append("</update>");
        return sb.toString();
    }
}
