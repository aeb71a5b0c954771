package com.px.module;

import com.chen.db.Manager;
import com.chen.module.Module;
import com.px.credit.Credit;

/**
 * The credit (on-account) customers module of the server, as its wrapper in PxModuleManager
 * hands it on: it finds a credit customer by id or phone and charges a settled bill's credit
 * amount to it.
 */
public interface CreditModule extends Module {

	void UseMoney(Credit credit, float money);

	Credit findById(String id);

	Credit findByPhone(String phone);

	Manager<Credit> getCreditManager();
}
