package com.px.module;

import com.chen.module.Module;
import com.chen.db.Manager;
import com.px.Session;
import com.px.duty.Duty;
import java.util.Map;
import unnamed.User;

/**
 * The duty module of the server, as its wrapper in PxModuleManager hands it on.
 */
public interface DutyModule extends Module {

    void autoEndDuty(Duty duty);

    String getAutoDutyId(User loginUser);

    Duty getDuty(User loginUser);

    Duty getDuty(long startTime, long endTime);

    String getDutyId(User loginUser);

    Manager<Duty> getDutyManager();

    Map<String, Duty> getDutyMap();

    Duty getLastLoginMainDuty();

    Duty[] listDuty(long sartTime, long endTime);

    int startDuty(Session session, String dutyId,String memo, double money, double imprestMoney);

    int endDuty(Session session, String dutyId, String toPoint, float money, float imprestMoney,
			float ulessImprestMoney, String roomService, boolean checkPrinter);

    void modifyShiftDutyInfo(Duty duty);
}

