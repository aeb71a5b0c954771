package com.px.client.module;

import com.chen.module.Module;
import unnamed.ElementFactory;
import unnamed.StatusListener;
import unnamed.Credit;
import unnamed.DataAccessor;
import com.px.vip.Vip;
import java.util.List;

/**
 * The client's members and credit accounts, kept in step with the server, and the card reader.
 */
public interface ClientVipModule extends Module {

    void readCardId(StatusListener readCallBack, long timeOut);

    void writeCardId(String cardId, StatusListener callBack, long timeOut);

    Vip[] getVips();

    Credit[] getCredits();

    List<Vip> listVip(String id, List<Vip> vips, boolean expire, StringBuilder errRet);

    List<Credit> listCredit(String id, List<Credit> credits);

    List<Vip> findVip(String id, List<Vip> vips, int limit, boolean expire, boolean idOnly);

    List<Credit> findCredit(String id, List<Credit> credits, int limit, boolean expire, boolean phoneOnly);

    void updateVipData(ElementFactory pc, DataAccessor dataGroup);

    void updateVipData(ElementFactory pc, int option);

    String[] getVipTypes();

    Vip findVipByPhone(String phone);

    Vip findVipByPid(long pid);

    Vip findVipById(String cardId);

    Credit findCreditById(String id);

    Credit findCreditByPhone(String phone);
}

