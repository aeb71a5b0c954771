/*
 * Declares a module for activity certification records: adding, modifying, deleting, finding by
 * id, paged listing, bulk update, add-or-modify, counting and access to the backing Manager.
 */
package com.px.module;

import com.chen.db.Manager;
import com.px.cloud.db.activity.ActivityCertifyBaseDTO;

import java.util.List;

public interface ActivityModule extends com.chen.module.Module {

    int addActivityCertify(ActivityCertifyBaseDTO dis);

    int del(long id);

    ActivityCertifyBaseDTO find(long id);

    int modifyActivityCertify(ActivityCertifyBaseDTO dis);

    Manager<ActivityCertifyBaseDTO> getActivityManager();

    ActivityCertifyBaseDTO[] list(int start, int size);

    void addOrModify(ActivityCertifyBaseDTO activityCertify);

    void update(List<ActivityCertifyBaseDTO> datas);

    int size();
}
