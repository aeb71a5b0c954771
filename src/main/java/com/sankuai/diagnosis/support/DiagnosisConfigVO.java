/*
 * Holds one diagnosis configuration: an id, photo bytes, a set of int display switches, a list of
 * diagnosis items, a list of SOP entries and a default SOP result list. Each diagnosis item and
 * the default list point into trees of DiagnosisSop nodes, which nest through childSop to any
 * depth. Only DiagnosisSop defines equality and hashing; the other classes here compare by
 * identity.
 */
package com.sankuai.diagnosis.support;

import java.util.List;
import java.util.Objects;

public class DiagnosisConfigVO {
    public String configId;
    /**
     * Stored and returned as the same array reference, and null until set.
     */
    public byte[] photo;
    public ViewShowConfig viewShow;
    public List<DiagnosisItem> diagnosisItem;
    public List<Sop> sopList;
    /**
     * Top-level DiagnosisSop nodes, each of which may carry its own child nodes.
     */
    public List<DiagnosisSop> sopResultDefault;

    public String getConfigId() {
        return configId;
    }

    public List<DiagnosisItem> getDiagnosisItem() {
        return diagnosisItem;
    }

    public byte[] getPhoto() {
        return photo;
    }

    public List<Sop> getSopList() {
        return sopList;
    }

    public List<DiagnosisSop> getSopResultDefault() {
        return sopResultDefault;
    }

    public ViewShowConfig getViewShow() {
        return viewShow;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public void setDiagnosisItem(List<DiagnosisItem> diagnosisItem) {
        this.diagnosisItem = diagnosisItem;
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    public void setSopList(List<Sop> sopList) {
        this.sopList = sopList;
    }

    public void setSopResultDefault(List<DiagnosisSop> sopResultDefault) {
        this.sopResultDefault = sopResultDefault;
    }

    public void setViewShow(ViewShowConfig viewShow) {
        this.viewShow = viewShow;
    }


    @Override
    public String toString() {
        // The label reads id rather than configId, and photo prints the array's type-and-hash
        // text, such as [B@ followed by hex digits, not its bytes.
        return "DiagnosisConfigVO{" +
                "id='" + configId + '\'' +
                ", photo=" + photo +
                ", viewShow=" + viewShow +
                ", diagnosisItem=" + diagnosisItem +
                ", sopList=" + sopList +
                ", sopResultDefault=" + sopResultDefault +
                '}';
    }

    /**
     * A flat pair of an id and a text value; getSop and setSop read and write sopValue, so bean
     * tools see a property named sop, not sopValue.
     */
    public static class Sop {
        public String sopId;
        public String sopValue;

        public String getSop() {
            return sopValue;
        }

        public String getSopId() {
            return sopId;
        }

        public void setSop(String sop) {
            this.sopValue = sop;
        }

        public void setSopId(String sopId) {
            this.sopId = sopId;
        }

        @Override
        public String toString() {
            return "Sop{" +
                    "sopId='" + sopId + '\'' +
                    ", sopValue='" + sopValue + '\'' +
                    '}';
        }
    }

    /**
     * One diagnosis item with an id, a string value and the SOP trees listed for failure;
     * sopForFail is null until set.
     */
    public static class DiagnosisItem {
        public String diagnosisItemId;
        public String value;
        public List<DiagnosisSop> sopForFail;

        public String getDiagnosisItemId() {
            return diagnosisItemId;
        }

        public List<DiagnosisSop> getSopForFail() {
            return sopForFail;
        }

        public String getValue() {
            return value;
        }

        public void setDiagnosisItemId(String diagnosisItemId) {
            this.diagnosisItemId = diagnosisItemId;
        }

        public void setSopForFail(List<DiagnosisSop> sopForFail) {
            this.sopForFail = sopForFail;
        }

        public void setValue(String value) {
            this.value = value;
        }


        @Override
        public String toString() {
            return "DiagnosisItem{" +
                    "diagnosisItemId='" + diagnosisItemId + '\'' +
                    ", value='" + value + '\'' +
                    ", sopForFail=" + sopForFail +
                    '}';
        }
    }

    /**
     * Display switches kept as ints rather than booleans, each 0 until set; nothing in this class
     * assigns meaning to their values.
     */
    public static class ViewShowConfig {

        public int showCate;

        public int showConnect;

        public int showDiagnosisInfo;

        public int showName;

        public int showPhoto;

        public int getShowCate() {
            return showCate;
        }

        public int getShowConnect() {
            return showConnect;
        }

        public int getShowDiagnosisInfo() {
            return showDiagnosisInfo;
        }

        public int getShowName() {
            return showName;
        }

        public int getShowPhoto() {
            return showPhoto;
        }

        public void setShowCate(int showCate) {
            this.showCate = showCate;
        }

        public void setShowConnect(int showConnect) {
            this.showConnect = showConnect;
        }

        public void setShowDiagnosisInfo(int showDiagnosisInfo) {
            this.showDiagnosisInfo = showDiagnosisInfo;
        }

        public void setShowName(int showName) {
            this.showName = showName;
        }

        public void setShowPhoto(int showPhoto) {
            this.showPhoto = showPhoto;
        }

        @Override
        public String toString() {
            return "ViewShowConfig{" +
                    "showPhoto=" + showPhoto +
                    ", showName=" + showName +
                    ", showConnect=" + showConnect +
                    ", showCate=" + showCate +
                    '}';
        }
    }

    /**
     * A tree node made of an id plus child nodes of the same type. equals and hashCode cover both
     * fields and recurse through the child lists, so two trees match only when their ids and whole
     * child structure match in order.
     */
    public static class DiagnosisSop {
        public String sopId;
        public List<DiagnosisSop> childSop;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Exact class comparison, so an instance of a subclass never equals a plain
            // DiagnosisSop, even when the fields are the same.
            if (o == null || DiagnosisSop.class != o.getClass()) return false;
            DiagnosisSop that = (DiagnosisSop) o;
            // Objects.equals treats two null fields as equal; List.equals then compares children
            // pairwise, calling this method again at each level. A tree that contains itself would
            // recurse without end.
            return Objects.equals(sopId, that.sopId) &&
                    Objects.equals(childSop, that.childSop);
        }

        public List<DiagnosisSop> getChildSop() {
            return childSop;
        }

        public String getSopId() {
            return sopId;
        }

        @Override
        public int hashCode() {
            // Consistent with equals. With both fields null, Objects.hash gives 31 * (31 * 1 + 0)
            // + 0 = 961. Changing sopId or childSop while the node is a HashSet element or HashMap
            // key changes this value and strands the entry.
            return Objects.hash(sopId, childSop);
        }

        public void setChildSop(List<DiagnosisSop> childSop) {
            this.childSop = childSop;
        }

        public void setSopId(String sopId) {
            this.sopId = sopId;
        }

        @Override
        public String toString() {
            return "DiagnosisSop{" +
                    "sopId='" + sopId + '\'' +
                    ", childSop=" + childSop +
                    '}';
        }
    }
}
