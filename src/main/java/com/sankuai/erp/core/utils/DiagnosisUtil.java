package com.sankuai.erp.core.utils;

import com.sankuai.diagnosis.support.DiagnosisConfigVO;
import com.sankuai.erp.core.bean.DiagnosisItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 故障诊断工具
 */
public class DiagnosisUtil {

    /**
     * 加入一条诊断信息，空的或已有的不加
     */
    public static void addInfo(List<String> infos, String info) {
        if (infos == null || StringUtil.isEmpty(info) || infos.contains(info)) {
            return;
        }
        infos.add(info);
    }

    /**
     * 每种诊断（网口、USB、串口、内置、打印APP）一份配置，检测项取自 DiagnosisItemInfo
     */
    public static List<DiagnosisConfigVO> loadDiagnosisConfig() {
        List<DiagnosisConfigVO> configs = new ArrayList<>();
        for (DiagnosisItemInfo info : DiagnosisItemInfo.values()) {
            DiagnosisConfigVO config = new DiagnosisConfigVO();
            config.setConfigId(info.getId());
            DiagnosisConfigVO.ViewShowConfig viewShow = new DiagnosisConfigVO.ViewShowConfig();
            viewShow.setShowName(1);
            viewShow.setShowConnect(1);
            viewShow.setShowCate(1);
            viewShow.setShowDiagnosisInfo(1);
            config.setViewShow(viewShow);
            List<DiagnosisConfigVO.DiagnosisItem> items = new ArrayList<>();
            for (String name : DiagnosisItemInfo.getDiagnosisItem(info)) {
                DiagnosisConfigVO.DiagnosisItem item = new DiagnosisConfigVO.DiagnosisItem();
                item.setDiagnosisItemId(name);
                item.setValue(info.getType() + " " + name);
                items.add(item);
            }
            config.setDiagnosisItem(items);
            configs.add(config);
        }
        return configs;
    }
}
